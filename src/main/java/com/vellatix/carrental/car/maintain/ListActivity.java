/*
 * Lists the maintenance records of one car page by page, filling in the overridable hooks of
 * SimpleRecordListActivity. requestData fetches one page for the car id and appends it to the list
 * it is given. getView binds one row and getId gives each record's key. showDetailView opens
 * DetailActivity for a chosen record. The toolbar title is the car number followed by the
 * maintenance-record label.
 */
package com.vellatix.carrental.car.maintain;

import android.view.View;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.car.SimpleRecordListActivity;
import com.vellatix.carrental.common.views.CommonToolbar;
import com.vellatix.carrental.data.MaintainData;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetMaintainListResponse;
import com.ralledex.annotation.Actionbar;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@Actionbar(R.id.toolbar)
@EActivity(R.layout.activity_simple_list)
public class ListActivity extends SimpleRecordListActivity<MaintainData> {

    @Extra String ExtraCarNumber = "";

    /**
     * Car whose records are listed, sent with every page request.
     */
    @Extra int ExtraCarId;

    @AfterViews
    void onInit() {
        CommonToolbar toolbar = (CommonToolbar)(findViewById(R.id.tool_bar));
        toolbar.getTitleView().setText(ExtraCarNumber + getString(R.string.maintain_record));
    }

    @Override
    protected void clickHeadView() {
    }

    @Override
    protected void showDetailView(MaintainData data) {
        // Passes the record id along with the car model and number, so the detail screen can fill
        // its header before its own fetch returns.
        DetailActivity_.intent(this)
                .ExtraId(data.id)
                .ExtraCarName(data.carModels)
                .ExtraCarNumber(data.carNumber)
                .start();
    }

    @Override
    protected BaseResponse requestData(List<MaintainData> outDataList, int pageNumber, int pageSize) {
        GetMaintainListResponse response = mRestClient.getMaintainList(token, ExtraCarId, pageNumber, pageSize);
        if (response.dataList != null) {
            outDataList.addAll(response.dataList);
        }
        return response;
    }

    @Override
    protected View getView(View convertView, MaintainData item) {
        ViewHolder holder;
        // Only a freshly inflated row gets a new holder stored as its tag. A recycled convertView
        // already carries one, so the findViewById lookups happen once per row view.
        if (convertView == null) {
            convertView = View.inflate(this, R.layout.list_item_maintain, null);
            holder = new ViewHolder();
            holder.date = (TextView)convertView.findViewById(R.id.date);
            holder.mile = (TextView)convertView.findViewById(R.id.mile);
            holder.price = (TextView)convertView.findViewById(R.id.price);
            holder.address = (TextView)convertView.findViewById(R.id.address);
            holder.name = (TextView)convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }

        holder = (ViewHolder)convertView.getTag();
        holder.date.setText(item.maintainTime);
        holder.mile.setText(getString(R.string.mile_format, item.maintainMileage));
        // The price is in hundredths, so 2550 is shown from 25.5.
        holder.price.setText(getString(R.string.price_format, item.price / 100.0f));
        holder.address.setText(item.maintainAddress);
        holder.name.setText(item.managers);
        return convertView;
    }

    @Override
    protected long getId(MaintainData maintainData) {
        // Returns the record's own id as the long key the base class asks for.
        return maintainData.id;
    }

    static class ViewHolder {
        TextView date;
        TextView mile;
        TextView price;
        TextView address;
        TextView name;
    }
}
