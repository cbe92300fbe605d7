/*
 * Shows a vehicle report screen: driver counts with a driver pie chart, loan repayment amounts and
 * progress, traffic violation totals, and car GPS coverage. initView sets up the toolbar, shows a
 * loading dialog and starts two independent background requests. Each request hands its result to
 * a UI-thread method that checks for errors and fills its part of the layout. The dialog is
 * dismissed only when the GPS request returns, whether or not the overview request has finished. A
 * Google API client for App Indexing is built in onCreate, then connected in onStart and
 * disconnected in onStop.
 */
package com.vellatix.carrental.homepage;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.car.PeccancySummaryActivity_;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.data.DriverPieChartData;
import com.vellatix.carrental.data.LoanPieChartData;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GpsNumResponse;
import com.vellatix.carrental.data.response.OverViewResponse;
import com.vellatix.carrental.utils.CommonUtils;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 车辆报表.
 */

@EActivity(R.layout.activity_car_report)
public class CarReportActivity extends BaseActivity {

    @ViewById(R.id.pie_diver)
    PieChart pieDriver;

    @ViewById(R.id.car_first_pr)
    ProgressBar car_first_pr;

    @ViewById(R.id.car_second_pr)
    ProgressBar car_second_pr;

    @ViewById(R.id.car_third_pr)
    ProgressBar car_third_pr;

    @ViewById(R.id.pay_for_pr)
    ProgressBar pay_for_pr;

    @ViewById(R.id.tv_wired_gps_num)
    TextView tv_wired_gps_num;

    @ViewById(R.id.tv_wifi_gps_num)
    TextView tv_wifi_gps_num;

    @ViewById(R.id.peccancy_count)
    TextView peccancyCountTv;

    @ViewById(R.id.processed)
    TextView processedTv;

    @ViewById(R.id.wait_refund_amount)
    TextView waitRefundAmountTv;

    @ViewById(R.id.remain_refund_amount)
    TextView remainRefundAmountTv;

    @ViewById(R.id.wait_process)
    TextView waitProcessTv;

    @ViewById(R.id.degree)
    TextView degreeTv;

    @ViewById(R.id.refunded_amount)
    TextView refundedAmountTv;

    @ViewById(R.id.fines)
    TextView finesTv;

    @ViewById(R.id.loan_count)
    TextView loanTV;

    @ViewById(R.id.rent_count)
    TextView rentTV;

    @ViewById(R.id.hire_count)
    TextView hireTV;

    @ViewById(R.id.other_count)
    TextView otherTV;


    @ViewById(R.id.car_all_num)
    TextView car_all_num;

    @ViewById(R.id.toolbar)
    Toolbar toolbar;


    /**
     * App Indexing client; it is created in onCreate, so it already exists when onStart and onStop
     * use it.
     */
    private GoogleApiClient client;

    /**
     * Tapping the violation block opens the violation summary screen, the same target the homepage
     * uses.
     */
    @Click(R.id.peccancy_layout)
    void carPeccancy() {
        PeccancySummaryActivity_.intent(this).start();
    }

    /**
     * Runs once the layout's views are bound, so the toolbar and every injected view are non-null
     * here. The navigation arrow simply finishes the activity.
     */
    @AfterViews
    void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This dialog is dismissed only in setGpsNum; finishing the overview request does not
        // close it.
        showProgressDialog("加载中...");
        // Both requests run in the background, so their results may arrive in either order.
        fetchData();
        getGpsNumData();
    }

    /**
     * Runs off the UI thread and passes the overview result to finishFetch, which runs on the UI
     * thread because views can only be changed there.
     */
    @Background
    void fetchData() {
        OverViewResponse response = mRestClient.getOverView(token);
        finishFetch(response);
    }

    @UiThread
    void finishFetch(OverViewResponse response) {
        // Each of the three sections is filled only when its part of the response is present, so a
        // missing section leaves its views as laid out.
        if (!BaseResponse.hasErrorWithOperation(response, this)) {
            if (response.data.driver != null) {
                setDriverData(response.data.driver);
            }
            if (response.data.loan != null) {
                setRefundData(response.data.loan);
            }
            if (response.data.peccancy != null) {
                setPeccancyData(response);
            }
        }
    }

    @Background
    void getGpsNumData() {
        GpsNumResponse response = mRestClient.getGPSCount(token);
        setGpsNum(response);
    }

    @UiThread
    void setGpsNum(GpsNumResponse response) {
        // Dismissing before the error check means a failed GPS request still closes the loading
        // dialog.
        dismissProgressDialog();
        if (!BaseResponse.hasErrorWithOperation(response, this)) {
            if (response.data != null) {
                setGpsData(response.data);
            }
        }
    }

    private void setGpsData(GpsNumResponse.DataBean data) {
        car_all_num.setText(data.car + "辆");
        tv_wired_gps_num.setText(data.wiredGPS + "台");
        tv_wifi_gps_num.setText(data.wirelessGPS + "台");
        // With zero cars the bars are left unchanged and no division happens. The first bar is set
        // full as the 100% reference. Adding 0.5 before the int cast rounds to the nearest
        // percent: 7 wired of 9 cars gives 77.78 + 0.5 = 78.28, shown as 78.
        if (data.car > 0) {
            car_first_pr.setProgress(100);
            double wiredPercent = ((double) data.wiredGPS / ((double) data.car) * 100.0) + 0.5;
            car_second_pr.setProgress((int) wiredPercent);
            double wirelessPercent = ((double) data.wirelessGPS / ((double) data.car) * 100.0) + 0.5;
            car_third_pr.setProgress((int) wirelessPercent);
        }
    }

    /**
     * Writes the four driver category counts, then draws the pie from the same four categories in
     * the order loan, lease, other, labour.
     */
    private void setDriverData(DriverPieChartData driverData) {
        loanTV.setText(driverData.loanDriverCount + "人");
        rentTV.setText(driverData.leaseDriverCount + "人");
        otherTV.setText(driverData.otherRealDriverCount + "人");
        hireTV.setText(driverData.labourDriverCount + "人");
        showDriverPie(4, driverData);
    }

    private void setRefundData(LoanPieChartData loanData) {
        // Amounts are formatted by CommonUtils.getUnitYUAN; only the total line gets the 元 suffix.
        waitRefundAmountTv.setText("￥" + CommonUtils.getUnitYUAN(loanData.loanTotal) + "元");
        refundedAmountTv.setText("￥" + CommonUtils.getUnitYUAN(loanData.refundLoanAmount));
        remainRefundAmountTv.setText("￥" + CommonUtils.getUnitYUAN(loanData.remainLoanAmount));

        // When nothing has been refunded the bar keeps its layout value. Otherwise the ratio
        // refundLoanAmount / waitPayLoanAmount is rounded up to two decimals and scaled to a
        // percent: 333 / 1000 = 0.333, which becomes 0.34 and then 34.
        int compareResult = loanData.refundLoanAmount.compareTo(BigDecimal.ZERO);
        if (compareResult != 0) {
            BigDecimal divide = loanData.refundLoanAmount.divide(loanData.waitPayLoanAmount, 2, BigDecimal.ROUND_CEILING);
            int progress = divide.movePointRight(2).intValue();
            pay_for_pr.setProgress(progress);
        }
    }

    /**
     * Fills the violation block from response.data.peccancy; the fine total goes through
     * CommonUtils.getUnitYUAN before 元 is appended.
     */
    private void setPeccancyData(OverViewResponse response) {
        peccancyCountTv.setText(response.data.peccancy.peccancyCount + "个");
        degreeTv.setText(response.data.peccancy.degreeTotal + "分");
        waitProcessTv.setText(response.data.peccancy.waitProcessCount + "个");
        processedTv.setText(response.data.peccancy.processedCount + "个");
        finesTv.setText(CommonUtils.getUnitYUAN(response.data.peccancy.fineCount) + "元");
    }

    /**
     * count is the number of slices drawn and must not exceed 4, the length of both arrays. Each
     * share is its category count over driverCount, so 3 of 12 drivers gives 0.25.
     */
    private void showDriverPie(int count, DriverPieChartData driverdata) {

        String[] driverX = {"", "", "", ""};
        float[] driverPercent;
        // With zero drivers, the values {1, 1, 0, 0} drawn in one gray colour give an even grey
        // ring instead of an empty chart.
        if (driverdata.driverCount == 0) {
            driverPercent = new float[]{1, 1, 0, 0};
        } else {
            driverPercent = new float[]{(float) driverdata.loanDriverCount / driverdata.driverCount,
                    (float) driverdata.leaseDriverCount / driverdata.driverCount,
                    (float) driverdata.otherRealDriverCount / driverdata.driverCount,
                    (float) driverdata.labourDriverCount / driverdata.driverCount};
        }
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();

        for (int xi = 0; xi < count; xi++) {
            xVals.add(xi, driverX[xi]);
            // The second Entry argument is the x index that ties each slice to its label in xVals.
            yVals.add(new Entry(driverPercent[xi], xi));
        }
        PieDataSet yDataSet = new PieDataSet(yVals, "");
        // The red, yellow, green and blue colours map to the slices in the same order as
        // driverPercent.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(getResources().getColor(R.color.pie_red));
        colors.add(getResources().getColor(R.color.pie_yellow));
        colors.add(getResources().getColor(R.color.pie_green));
        colors.add(getResources().getColor(R.color.pie_blue));

        if (driverdata.driverCount == 0) {
            yDataSet.setColor(getResources().getColor(R.color.light_gray));
        } else {
            yDataSet.setColors(colors);
        }
        PieData data = new PieData(xVals, yDataSet);
        // A value text size of 0 hides the numbers on the slices; the counts are shown in the text
        // views instead.
        data.setValueTextSize(0);

        pieDriver.getLegend().setEnabled(false);
        // Percent mode makes the chart scale each slice by the sum of all values, so the shares
        // need not add up to exactly 1.
        pieDriver.setUsePercentValues(true);
        pieDriver.setCenterText("司机\n" + driverdata.driverCount + "人");
        pieDriver.setCenterTextColor(getResources().getColor(R.color.center_text_blue));
        pieDriver.setCenterTextSize(15f);
        pieDriver.setDescription("");
        pieDriver.setNoDataText(getString(R.string.no_data));
        pieDriver.animateX(1000);
        // The data is set after the animation is configured, and invalidate forces a redraw with
        // it.
        pieDriver.setData(data);
        pieDriver.invalidate();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Client for the App Indexing API.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Builds a new Action on every call; onStart and onStop each build one that describes the same
     * page.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("CarReport Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder("http://schema.org/ViewAction")
                .setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        // The client is connected before indexing starts, and onStop mirrors this by ending
        // indexing before disconnecting.
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
