/*
 * Lists the repair records of one car, page by page, on top of SimpleRecordListActivity, which
 * drives paging and row display through the overridden hooks. requestData loads one page for
 * ExtraCarId and appends it to the caller's list, and getView binds each record into a reused
 * list_item_lease row. showDetailView opens DetailActivity for a tapped record, passing its id,
 * model and number.
 */
package com.vellatix.carrental.car.repair;

import android.view.View;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.car.SimpleRecordListActivity;
import com.vellatix.carrental.common.views.CommonToolbar;
import com.vellatix.carrental.data.RepairData;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetRepairListResponse;
import com.ralledex.annotation.Actionbar;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_simple_list)
@Actionbar(R.id.toolbar)
public class ListActivity extends SimpleRecordListActivity<RepairData> {

    @Extra
    int ExtraCarId;

    /**
     * Empty default that serves as the title prefix when no car number is set.
     */
    @Extra
    String ExtraCarNumber = "";

    @AfterViews
    void onInit() {
        CommonToolbar toolbar = (CommonToolbar)findViewById(R.id.tool_bar);
        // The title is the car number followed by the repair_record string.
        toolbar.getTitleView().setText(ExtraCarNumber + getString(R.string.repair_record));
    }

    @Override
    protected void showDetailView(RepairData data) {
        // DetailActivity_ is the generated intent builder. DetailActivity reloads the full record
        // by id and shows the model and number in the meantime.
        DetailActivity_.intent(this).ExtraId(data.id)
                .ExtraCarName(data.carModels)
                .ExtraCarNumber(data.carNumber)
                .start();
    }

    @Override
    protected BaseResponse requestData(List<RepairData> outDataList, int pageNumber, int pageSize) {
        GetRepairListResponse response = mRestClient.getRepairList(token, ExtraCarId,
                pageNumber, pageSize);

        // A page with no list leaves outDataList untouched. The response is still returned so the
        // caller can check its status.
        if (response.dataList != null) {
            outDataList.addAll(response.dataList);
        }

        return response;
    }

    @Override
    protected void clickHeadView() {

    }

    @Override
    protected View getView(View convertView, RepairData data) {
        // Holder pattern: the child views are looked up once when a row is inflated, then reached
        // through the tag for recycled rows.
        if (convertView == null) {
            convertView = View.inflate(this, R.layout.list_item_lease, null);
            ViewHolder holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.endDate = (TextView) convertView.findViewById(R.id.end_date);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder)convertView.getTag();
        holder.date.setText(data.startTime);
        holder.endDate.setText(data.endTime);
        // The price arrives in cents and is shown as a float amount, so 9900 becomes 99.0.
        holder.price.setText(getString(R.string.price_format, data.price / 100.0f));
        holder.address.setText(data.repairAddress);
        holder.name.setText(data.managers);
        return convertView;
    }

    @Override
    protected long getId(RepairData data) {
        // The record id is what the base list uses as the row id.
        return data.id;
    }

    static class ViewHolder {
        TextView date;
        TextView endDate;
        TextView price;
        TextView address;
        TextView name;
    }
}
