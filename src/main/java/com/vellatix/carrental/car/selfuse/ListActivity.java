/*
 * Shows a paged list of one car's self-use records on top of SimpleRecordListActivity. requestData
 * receives a page number and size, fetches that page for ExtraCarId, appends its rows to the given
 * list and returns the response. getView draws each row into the lease row layout. showDetailView
 * opens DetailActivity with the chosen record's id, car name and plate.
 */
package com.vellatix.carrental.car.selfuse;

import android.view.View;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.car.SimpleRecordListActivity;
import com.vellatix.carrental.common.views.CommonToolbar;
import com.vellatix.carrental.data.CarSelfUseData;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetCarSelfUseListResponse;
import com.ralledex.annotation.Actionbar;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_simple_list)
@Actionbar(R.id.toolbar)
public class ListActivity extends SimpleRecordListActivity<CarSelfUseData> {
    @Extra
    int ExtraCarId;

    /**
     * The empty default keeps the title from starting with the text null when no plate is passed.
     */
    @Extra
    String ExtraCarNumber = "";

    @AfterViews
    void onInit() {
        CommonToolbar toolbar = (CommonToolbar) findViewById(R.id.tool_bar);
        // The title is the plate followed by the record label.
        String title = ExtraCarNumber + getString(R.string.self_use_record);

        toolbar.getTitleView().setText(title);
    }

    @Override
    protected void showDetailView(CarSelfUseData data) {
        // The generated DetailActivity_ builder puts the three extras on the intent before
        // starting.
        DetailActivity_.intent(this)
                .ExtraId(data.id)
                .ExtraCarName(data.carModels)
                .ExtraCarNumber(data.carNumber)
                .start();
    }

    @Override
    protected BaseResponse requestData(List<CarSelfUseData> outDataList, int pageNumber, int pageSize) {
        GetCarSelfUseListResponse response = mRestClient.getCarSelfUseList(token, ExtraCarId, pageNumber, pageSize);

        // A null row list adds nothing, but the response is still returned so its error state can
        // be read.
        if (response.dataList != null) {
            outDataList.addAll(response.dataList);
        }

        return response;
    }

    @Override
    protected View getView(View convertView, CarSelfUseData data) {
        // A row view is built only when none is recycled; later calls reuse the holder stored in
        // its tag.
        if (convertView == null) {
            convertView = View.inflate(this, R.layout.list_item_lease, null);

            ViewHolder holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.endDate = (TextView) convertView.findViewById(R.id.end_date);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.name = (TextView) convertView.findViewById(R.id.name);

            // The price slot is never filled here. INVISIBLE rather than GONE keeps its space, so
            // the shared row layout keeps its shape.
            holder.price.setVisibility(View.INVISIBLE);

            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.date.setText(data.takeCarTime);
        holder.endDate.setText(data.returnCarTime);
        // The address slot of the shared layout shows the car model here.
        holder.address.setText(data.carModels);
        holder.name.setText(data.userName);

        return convertView;
    }

    @Override
    protected long getId(CarSelfUseData data) {
        // The record's server id serves as the row id.
        return data.id;
    }

    @Override
    protected void clickHeadView() {
    }

    /**
     * Caches a row's views so reused rows skip findViewById.
     */
    static class ViewHolder {
        TextView date;
        TextView name;
        TextView price;
        TextView address;
        TextView endDate;
    }
}
