/*
 * Shows one driver's monthly refund records as a single unpaged list, with a header of total,
 * refunded and remaining amounts. requestData fetches the whole financial detail in one call,
 * keeps it in response, fills the list and posts the header update to the UI thread. getHeaderView
 * builds the header, and ExtraLaunchType decides whether the amount breakdown is shown. The
 * repayment menu item opens AddRefundActivity with the loaded detail, and a successful result
 * reloads the list.
 */
package com.vellatix.carrental.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.car.SimpleRecordListActivity;
import com.vellatix.carrental.data.DriverDetails;
import com.vellatix.carrental.data.FinancialAffairData.MonthRefundData;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetFinancialAffairDetailResponse;
import com.ralledex.annotation.Actionbar;

import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;

@Actionbar(R.id.toolbar)
@EActivity(R.layout.activity_simple_list)
public class RefundDetailActivity extends SimpleRecordListActivity<MonthRefundData> {
    /**
     * Values for ExtraLaunchType; in this class only LOAN changes the header title and shows the
     * amount breakdown.
     */
    public static final int RENT = 2;
    public static final int LOAN = 3;

    @Extra
    DriverDetails ExtraDriverDetails;
    @Extra
    int ExtraDriverId;
    @Extra
    int ExtraLaunchType;

    /**
     * Request code for AddRefundActivity, matched again in onActivityResult.
     */
    public static final int ADD_REFUND_REQUEST_CODE = 12;

    TextView remainAmount, refundAmount, totalAmount;
    /**
     * Last detail fetched by requestData; the header and the repayment menu item read it, and it
     * stays null until the first fetch finishes.
     */
    private GetFinancialAffairDetailResponse response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 不分页请求
        setPageSize(Integer.MAX_VALUE);
    }

    @Override
    protected BaseResponse requestData(List<MonthRefundData> outDataList, int pageNumber, int pageSize) {
        // pageNumber and pageSize are not sent, so every call returns the full record list for the
        // driver.
        response = mRestClient.getFinancialAffairDetail(token, ExtraDriverId);

        if(response.data != null) {
            if(response.data.monthRefundDetailList != null) {
                outDataList.addAll(response.data.monthRefundDetailList);
            }
        }

        // Header amounts come from the same response as the list, so they refresh together on each
        // fetch.
        setupHeaderView();

        return response;
    }

    @UiThread
    void setupHeaderView() {
        // The header may be built before any fetch has finished; the null checks then leave the
        // text views empty until requestData calls this again.
        if(response != null) {
            if(response.data != null) {
                // Amounts are divided by 100 before formatting, so a stored 12345 becomes 123.45
                // through price_format.
                remainAmount.setText(getString(R.string.price_format, response.data.remain_amount/100.0f));
                refundAmount.setText(getString(R.string.price_format, response.data.refund_amount/100.0f));
                totalAmount.setText(getString(R.string.price_format, response.data.total_amount/100.0f));
            }
        }
    }

    @Override
    protected View getHeaderView() {
        View headerView = View.inflate(this, R.layout.list_head_auditing, null);

        remainAmount = (TextView) headerView.findViewById(R.id.remain_amount);
        refundAmount = (TextView) headerView.findViewById(R.id.refund_amount);
        totalAmount = (TextView) headerView.findViewById(R.id.total_amount);

        // Fills the amounts at once when a response was already loaded, for example when the
        // header is rebuilt after a fetch.
        setupHeaderView();

        TextView ammountTitle = (TextView) headerView.findViewById(R.id.ammount_title);
        View infoLayout = headerView.findViewById(R.id.amount_info_layout);

        // LOAN shows the remaining-amount title together with the breakdown layout; any other
        // launch type shows the monthly title and hides the breakdown.
        if(ExtraLaunchType == LOAN) {
            ammountTitle.setText(R.string.remain_amount_no_colon);
            infoLayout.setVisibility(View.VISIBLE);
        } else {
            ammountTitle.setText(R.string.month_amount);
            infoLayout.setVisibility(View.GONE);
        }

        return headerView;
    }

    @Override
    protected View getView(View convertView, MonthRefundData itemData) {
        ViewHolder holder;

        // Inflates a row and caches its views in the tag only for a new row; recycled rows reuse
        // the holder.
        if(convertView == null) {
            convertView = View.inflate(this, R.layout.list_item_auditing, null);
            holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.price = (TextView) convertView.findViewById(R.id.money);

            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();

        holder.date.setText(itemData.refundDateStr);
        holder.price.setText(getString(R.string.price_format, itemData.refund_amount/100.0f));

        return convertView;
    }

    @Override
    protected long getId(MonthRefundData item) {
        // Each row's id comes from its refund date string, so records sharing a date string get
        // the same id.
        return item.refundDateStr.hashCode();
    }

    static class ViewHolder {
        TextView date;
        TextView price;
    }

    @Override
    protected void showDetailView(MonthRefundData item) {
    }

    @Override
    protected void clickHeadView() {}

    @Override
    protected void finishDataFetch(BaseResponse _response, List<MonthRefundData> dataList, boolean refresh) {
        super.finishDataFetch(_response, dataList, refresh);

        // Runs after the base handling so the empty view stays hidden even when no records came
        // back, leaving the header visible.
        getEmptyView().setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_repayment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.repayment:
                // Repayment opens only after a detail has loaded and driver details were passed
                // in; otherwise the tap does nothing.
                if(ExtraDriverDetails != null && response != null) {
                    AddRefundActivity_.intent(this)
                            .ExtraDriverId(ExtraDriverId)
                            .ExtraDriverDetails(ExtraDriverDetails)
                            .FinancialAffairDetail(response)
                            .startForResult(ADD_REFUND_REQUEST_CODE);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ADD_REFUND_REQUEST_CODE:
                // A cancelled or failed add leaves the current data in place; RESULT_OK reloads it
                // through loadMore(true).
                if(resultCode == RESULT_OK)
                    loadMore(true);
                break;
        }
    }
}
