/*
 * Lists the yearly inspection records of one car, page by page, on top of
 * SimpleRecordListActivity. This subclass supplies the overrides for fetching a page through the
 * REST client, binding a row and giving its id, and opening a record in DetailActivity. The car id
 * and number come in as extras: the id scopes each page request, and the number prefixes the
 * toolbar title.
 */
package com.vellatix.carrental.car.yearlyinspection;

import android.view.View;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.car.SimpleRecordListActivity;
import com.vellatix.carrental.common.views.CommonToolbar;
import com.vellatix.carrental.data.YearlyInspectionData;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetYearlyInspectionListResponse;
import com.ralledex.annotation.Actionbar;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_simple_list)
@Actionbar(value = R.id.toolbar)
public class ListActivity extends SimpleRecordListActivity<YearlyInspectionData> {

    @Extra
    String ExtraCarNumber = "";
    @Extra
    int ExtraCarId;

    @AfterViews
    void onInit(){
        CommonToolbar toolbar = (CommonToolbar) findViewById(R.id.tool_bar);
        // The title is the car number followed by the record-list label.
        toolbar.getTitleView().setText(ExtraCarNumber + getString(R.string.yearly_inspection_record));
    }

    @Override
    protected void showDetailView(YearlyInspectionData data) {
        // Only the id is needed to fetch the detail; the model and number are passed so the detail
        // header is filled before the fetch returns.
        DetailActivity_.intent(this)
                .ExtraId(data.id)
                .ExtraCarName(data.carModels)
                .ExtraCarNumber(data.carNumber)
                .start();
    }

    @Override
    protected BaseResponse requestData(List<YearlyInspectionData> outDataList, int pageNumber, int pageSize) {
        GetYearlyInspectionListResponse response = mRestClient.getYearlyInspectionList(token, ExtraCarId, pageNumber, pageSize);
        // A page without a list adds nothing, but the response is still returned whole, error
        // fields included.
        if (response.dataList != null) {
            outDataList.addAll(response.dataList);
        }
        return response;
    }

    @Override
    protected void clickHeadView() {

    }

    @Override
    protected View getView(View view, YearlyInspectionData data) {
        ViewHolder holder = null;

        // Rows are recycled: a row is inflated and given a ViewHolder only when view is null, and
        // a reused row brings its holder back through its tag.
        if (view == null) {
            view = View.inflate(this, R.layout.list_item_lease, null);

            holder = new ViewHolder();
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.to = view.findViewById(R.id.to);
            holder.endDate = (TextView) view.findViewById(R.id.end_date);
            holder.price = (TextView) view.findViewById(R.id.price);
            holder.address = (TextView) view.findViewById(R.id.address);
            holder.name = (TextView) view.findViewById(R.id.name);

            // The shared lease row shows a date range, but an inspection has one date, so the "to"
            // marker and end date are hidden while still keeping their space.
            holder.to.setVisibility(View.INVISIBLE);
            holder.endDate.setVisibility(View.INVISIBLE);
            view.setTag(holder);
        }
        holder = (ViewHolder) view.getTag();

        holder.date.setText(data.yInsTime);
        // Price arrives in hundredths: 9900 reaches price_format as 99.0.
        holder.price.setText(getString(R.string.price_format, (float) data.price / 100));
        holder.address.setText(data.address);
        holder.name.setText(data.managers);
        return view;
    }

    @Override
    protected long getId(YearlyInspectionData data) {
        return data.id;
    }

    static class ViewHolder {
        TextView date;
        TextView endDate;
        TextView price;
        TextView address;
        TextView name;
        View to;
    }

}
