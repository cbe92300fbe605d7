/*
 * Lists lease records for the car ExtraCarId on top of SimpleRecordListActivity. requestData
 * fetches one page from getLeaseList into the given list, getView binds each row through a tagged
 * holder, and getId supplies the record id. showDetailView opens DetailActivity with the record's
 * id, car model and number. The toolbar title is the car number followed by the lease_record
 * string.
 */
package com.vellatix.carrental.car.lease;

import android.view.View;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.car.SimpleRecordListActivity;
import com.vellatix.carrental.common.views.CommonToolbar;
import com.vellatix.carrental.data.LeaseData;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetLeaseListResponse;
import com.ralledex.annotation.Actionbar;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@Actionbar(R.id.toolbar)
@EActivity(R.layout.activity_simple_list)
public class ListActivity extends SimpleRecordListActivity<LeaseData> {

  /**
   * Used only as the prefix of the toolbar title.
   */
  @Extra
  String ExtraCarNumber = "";

  @Extra
  int ExtraCarId;

  /**
   * Stored on each row view as its tag, so findViewById runs only when a row is first inflated and
   * reused rows are just rebound.
   */
  static class ViewHolder {

    TextView date;
    TextView endDate;
    TextView name;
    TextView address;
  }

  @AfterViews
  void onInit() {
    CommonToolbar toolbar = (CommonToolbar) findViewById(R.id.tool_bar);
    toolbar.getTitleView().setText(ExtraCarNumber + getString(R.string.lease_record));
  }

  @Override
  protected void showDetailView(LeaseData data) {
    // DetailActivity fetches the full record by ExtraId; the model and number only fill its header
    // until then.
    DetailActivity_.intent(this)
        .ExtraId(data.id)
        .ExtraCarName(data.carModels)
        .ExtraCarNumber(data.carNumber)
        .start();
  }

  @Override
  protected void clickHeadView() {

  }

  @Override
  protected BaseResponse requestData(List<LeaseData> outDataList, int pageNumber, int pageSize) {
    GetLeaseListResponse response = mRestClient.getLeaseList(token, ExtraCarId, pageNumber, pageSize);

    // A null dataList adds no rows, but the response is still returned so its status can be
    // checked.
    if (response.dataList != null) {
      outDataList.addAll(response.dataList);
    }

    return response;
  }

  @Override
  protected View getView(View view, LeaseData data) {
    if (view == null) {
      view = View.inflate(this, R.layout.list_item_lease, null);
      ViewHolder holder = new ViewHolder();
      holder.date = (TextView) view.findViewById(R.id.date);
      holder.endDate = (TextView) view.findViewById(R.id.end_date);
      holder.address = (TextView) view.findViewById(R.id.address);
      holder.name = (TextView) view.findViewById(R.id.name);

      view.setTag(holder);
    }
    // Reads the holder attached either just above or when this recycled view was first inflated.
    ViewHolder holder = (ViewHolder) view.getTag();
    holder.date.setText(data.startTime);
    holder.endDate.setText(data.endTime);
    holder.address.setText(data.name);
    holder.name.setText(data.managers);

    return view;
  }

  @Override
  protected long getId(LeaseData data) {
    // The lease record's id is used as the row id.
    return data.id;
  }
}
