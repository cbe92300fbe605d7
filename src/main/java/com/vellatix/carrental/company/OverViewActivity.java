/*
 * Loads and shows a company overview screen. After the views are bound, it shows a progress dialog
 * and fetches an overview response on a background thread, then passes it to the UI thread. There
 * it writes the car count and fills each of four sections (drivers, monthly income, loan
 * repayment, violations) only when that part of the response is non-null. The driver and repayment
 * sections also draw pie charts, and the income section draws a bar chart; each chart helper
 * builds labels, entries and colors from a count that its setter passes in. Clicking the violation
 * area opens the violation summary screen.
 */
package com.vellatix.carrental.company;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.car.PeccancySummaryActivity_;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.data.DriverPieChartData;
import com.vellatix.carrental.data.IncomeBarChartData;
import com.vellatix.carrental.data.LoanPieChartData;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.OverViewResponse;
import com.vellatix.carrental.utils.CommonUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The generated subclass of this activity inflates activity_overview and injects the ViewById
 * fields before the AfterViews method runs, so no field may be touched earlier.
 */
@EActivity(R.layout.activity_overview)
public class OverViewActivity extends BaseActivity {

    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.car_sum)
    TextView carsumTV;
    /**
     * The driver pie chart, drawn by showDriverPie with one slice per driver category.
     */
    @ViewById(R.id.pie_diver)
    PieChart pieDriver;
    @ViewById(R.id.loan_count)
    TextView loanTV;
    @ViewById(R.id.rent_count)
    TextView rentTV;
    @ViewById(R.id.other_count)
    TextView otherTV;
    @ViewById(R.id.hire_count)
    TextView hireTV;
    //总收入金额
    @ViewById(R.id.total_income)
    TextView totalIncomeTv;
    //上月收入金额
    @ViewById(R.id.last_month_amount)
    TextView lastAmountTv;
    //本月收入金额
    @ViewById(R.id.current_month_amount)
    TextView currentAmountTv;
    //柱状图
    @ViewById(R.id.bar_income)
    BarChart barIncome;
    //饼状图
    @ViewById(R.id.pie_refund)
    PieChart pieRefund;
    //待还款金额
    @ViewById(R.id.wait_refund_amount)
    TextView waitRefundAmountTv;
    //已还款金额
    @ViewById(R.id.refunded_amount)
    TextView refundedAmountTv;
    //剩余还款金额
    @ViewById(R.id.remain_refund_amount)
    TextView remainRefundAmountTv;

    /**
     * These violation fields are written only by setPeccancyData, so they keep their layout text
     * when the response has no violation data.
     */
    @ViewById(R.id.peccancy_count)
    TextView peccancyCountTv;
    @ViewById(R.id.degree)
    TextView degreeTv;
    @ViewById(R.id.fines)
    TextView finesTv;
    @ViewById(R.id.wait_process)
    TextView waitProcessTv;
    @ViewById(R.id.processed)
    TextView processedTv;


    /**
     * Uses the generated intent builder of the summary activity, so the target must be started
     * through its underscore class.
     */
    @Click(R.id.car_peccancy)
    void carPeccancy() {
        PeccancySummaryActivity_.intent(this).start();
    }

    /**
     * Runs once after view injection. The progress dialog is shown before fetchData starts because
     * finishFetch dismisses it whatever the result.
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
        showProgressDialog("加载中...");
        fetchData();
    }

    /**
     * Runs off the main thread so the blocking REST call does not freeze the UI. mRestClient and
     * token come from BaseActivity, and the result is handed straight to finishFetch.
     */
    @Background
    void fetchData() {
        OverViewResponse response = mRestClient.getOverView(token);
        finishFetch(response);
    }

    /**
     * Dismisses the dialog before the error check so it also closes on a failed response. The
     * fields are filled only when hasErrorWithOperation returns false.
     */
    @UiThread
    void finishFetch(OverViewResponse response) {
        dismissProgressDialog();
        if (!BaseResponse.hasErrorWithOperation(response, this)) {
            carsumTV.setText(response.data.car.carCount + "辆");
            if (response.data.driver != null)
                setDriverData(response.data.driver);
            if (response.data.incomeData != null)
                setIncomeData(response.data.incomeData);
            if (response.data.loan != null)
                setRefundData(response.data.loan);
            if (response.data.peccancy != null) {
                setPeccancyData(response);
            }
        }

    }

    /**
     * Each slice value is a category count divided by driverCount; for example, 10 drivers with 4
     * on loan give 0.4. With setUsePercentValues the chart labels each slice by its share of the
     * sum, so 0.4 shows as 40%. When there are no drivers, the placeholder {1, 1, 0, 0} draws two
     * gray halves instead of dividing by zero.
     */
    private void showDriverPie(int count, DriverPieChartData driverdata) {
        String[] driverX = {"", "", "", ""};
        float[] drivery;
        if (driverdata.driverCount == 0) {
            drivery = new float[]{1, 1, 0, 0};
        } else {
            drivery = new float[]{
                    (float) driverdata.loanDriverCount / (float) driverdata.driverCount,
                    (float) driverdata.leaseDriverCount / (float) driverdata.driverCount,
                    (float) driverdata.otherRealDriverCount / (float) driverdata.driverCount,
                    (float) driverdata.labourDriverCount / (float) driverdata.driverCount
            };
        }

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<>();
        // count must not exceed the four entries in driverX and drivery, otherwise an index error
        // is thrown. Each Entry takes its value first and its slice index second.
        for (int xi = 0; xi < count; xi++) {
            xVals.add(xi, driverX[xi]);
            yVals.add(new Entry(drivery[xi], xi));
        }
        PieDataSet yDataSet = new PieDataSet(yVals, "");

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.pie_red));
        colors.add(getResources().getColor(R.color.pie_yellow));
        colors.add(getResources().getColor(R.color.pie_green));
        colors.add(getResources().getColor(R.color.pie_blue));

        // In the empty case every slice and the value text use light gray, so the placeholder
        // halves read as an inactive chart rather than real data.
        if (driverdata.driverCount == 0) {
            yDataSet.setColor(getResources().getColor(R.color.light_gray));
        } else {
            yDataSet.setColors(colors);
        }

        PieData data = new PieData(xVals, yDataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(12f);

        if (driverdata.driverCount == 0) {
            data.setValueTextColor(getResources().getColor(R.color.light_gray));
        }

        pieDriver.getLegend().setEnabled(false);
        pieDriver.setUsePercentValues(true);
        pieDriver.setCenterText("司机\n" + driverdata.driverCount + "人");
        pieDriver.setCenterTextColor(getResources().getColor(R.color.center_text_blue));
        pieDriver.setCenterTextSize(12f);
        pieDriver.setDescription("");
        pieDriver.setNoDataText(getString(R.string.no_data));

        pieDriver.animateX(1000);
        pieDriver.setData(data);
        // 更新绘图
        pieDriver.invalidate();
    }

    /**
     * Builds one bar per month for the first count entries of monthData, so monthData must hold at
     * least count items. Each income is passed through CommonUtils.getUnitYUAN and then to a
     * float.
     */
    private void showIncomeBar(int count, IncomeBarChartData incomeData) {
        ArrayList<String> xValues = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            xValues.add(incomeData.monthData.get(i).month);
        }

        ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();
        for (int i = 0; i < count; i++) {
            BigDecimal income = incomeData.monthData.get(i).income;
            float value = CommonUtils.getUnitYUAN(income).floatValue();
            yValues.add(new BarEntry(value, i));
        }

        BarDataSet barDataSet = new BarDataSet(yValues, "");

        ArrayList<Integer> colors = new ArrayList<>();
        // The first count minus one bars are yellow and the last bar is blue; with count 12 that
        // gives 11 yellow bars and one blue bar, which sets off the latest month in the list.
        for (int i = 0; i < count - 1; i++) {
            colors.add(getResources().getColor(R.color.pie_yellow));
        }
        colors.add(getResources().getColor(R.color.pie_blue));
        barDataSet.setColors(colors);

        ArrayList<IBarDataSet> iBarDataSets = new ArrayList<IBarDataSet>();
        iBarDataSets.add(barDataSet);

        BarData barData = new BarData(xValues, iBarDataSets);
        barIncome.getLegend().setEnabled(false);
        barIncome.setTouchEnabled(true);
        barIncome.setDragEnabled(true);
        barIncome.setScaleEnabled(true);
        barIncome.setDescription("");
        barIncome.setNoDataText(getString(R.string.no_data));
        barIncome.getXAxis().setDrawGridLines(false);
        barIncome.getAxisRight().setEnabled(false);
        // Fixes the left axis at zero so bar heights stay proportional; the right axis is disabled
        // so there is only one scale.
        barIncome.getAxisLeft().setStartAtZero(true);
        barIncome.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        barIncome.animateX(1000);
        barIncome.setData(barData);
        barIncome.invalidate();
    }

    /**
     * Slices are the repaid and remaining amounts as fractions of the total loan. The
     * divide(BigDecimal, int) overload reads 2 as a rounding mode and keeps the dividend's scale,
     * so the precision of each fraction depends on what getUnitYUAN returns. A zero total instead
     * shows two equal gray halves.
     */
    private void showRefundPie(int count, LoanPieChartData loanData) {
        String[] refundX = {"", ""};
        BigDecimal totalLoan = CommonUtils.getUnitYUAN(loanData.loanTotal);
        BigDecimal refundloan = CommonUtils.getUnitYUAN(loanData.refundLoanAmount);
        BigDecimal remainFund = CommonUtils.getUnitYUAN(loanData.remainLoanAmount);
        float[] refundy;
        if (loanData.loanTotal.equals(BigDecimal.ZERO)) {
            refundy = new float[]{
                    1f,
                    1f,
            };
        } else {
            refundy = new float[]{
                    refundloan.divide(totalLoan, 2).floatValue(),
                    remainFund.divide(totalLoan, 2).floatValue()
            };
        }

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<>();
        // count must not exceed the two entries in refundX and refundy.
        for (int xi = 0; xi < count; xi++) {
            xVals.add(xi, refundX[xi]);
            yVals.add(new Entry(refundy[xi], xi));
        }

        PieDataSet yDataSet = new PieDataSet(yVals, "");

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.pie_yellow));
        colors.add(getResources().getColor(R.color.pie_blue));

        if (loanData.loanTotal.equals(BigDecimal.ZERO)) {
            yDataSet.setColor(getResources().getColor(R.color.light_gray));
        } else {
            yDataSet.setColors(colors);
        }

        PieData data = new PieData(xVals, yDataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(12f);

        if (loanData.loanTotal.equals(BigDecimal.ZERO)) {
            data.setValueTextColor(getResources().getColor(R.color.light_gray));
        }

        pieRefund.getLegend().setEnabled(false);
        pieRefund.setUsePercentValues(true);
        // The center label shows the converted loan total, while the slices split it into repaid
        // and remaining parts.
        pieRefund.setCenterText("总还款金额\n" + CommonUtils.getUnitYUAN(loanData.loanTotal) + "元");
        pieRefund.setCenterTextColor(getResources().getColor(R.color.center_text_blue));
        pieRefund.setCenterTextSize(12f);
        pieRefund.setDescription("");
        pieDriver.setNoDataText(getString(R.string.no_data));

        pieRefund.animateX(1000);
        pieRefund.setData(data);
        // 更新绘图
        pieRefund.invalidate();
    }

    /**
     * Writes the four category counts with a person suffix, then draws the pie with count 4 to
     * match the four-slot arrays in showDriverPie.
     */
    private void setDriverData(DriverPieChartData driverData) {
        loanTV.setText(driverData.loanDriverCount + "人");
        rentTV.setText(driverData.leaseDriverCount + "人");
        otherTV.setText(driverData.otherRealDriverCount + "人");
        hireTV.setText(driverData.labourDriverCount + "人");
        showDriverPie(4, driverData);

    }

    /**
     * Writes the total, last-month and current-month income, then requests 12 bars, so the
     * response must carry at least twelve monthly entries.
     */
    private void setIncomeData(IncomeBarChartData incomeData) {
        totalIncomeTv.setText(CommonUtils.getUnitYUAN(incomeData.total) + "元");
        lastAmountTv.setText(CommonUtils.getUnitYUAN(incomeData.lastMonthIncome) + "元");
        currentAmountTv.setText(CommonUtils.getUnitYUAN(incomeData.currentMonthIncome) + "元");
        barIncome.setNoDataText(getString(R.string.no_data));
        showIncomeBar(12, incomeData);
    }

    /**
     * The waiting-to-pay amount is only shown as text; the pie uses the repaid and remaining
     * amounts against the total, with count 2 matching the two-slot arrays.
     */
    private void setRefundData(LoanPieChartData loanData) {
        waitRefundAmountTv.setText(CommonUtils.getUnitYUAN(loanData.waitPayLoanAmount) + "元");
        refundedAmountTv.setText(CommonUtils.getUnitYUAN(loanData.refundLoanAmount) + "元");
        remainRefundAmountTv.setText(CommonUtils.getUnitYUAN(loanData.remainLoanAmount) + "元");
        showRefundPie(2, loanData);
    }


    /**
     * Takes the whole response because the violation block is read from response.data.peccancy.
     * Counts and points get unit suffixes, and the fine amount is converted with getUnitYUAN like
     * the other money fields.
     */
    private void setPeccancyData(OverViewResponse response) {
        peccancyCountTv.setText(response.data.peccancy.peccancyCount + "个");
        degreeTv.setText(response.data.peccancy.degreeTotal + "分");
        waitProcessTv.setText(response.data.peccancy.waitProcessCount + "个");
        processedTv.setText(response.data.peccancy.processedCount + "个");
        finesTv.setText(CommonUtils.getUnitYUAN(response.data.peccancy.fineCount) + "元");
    }
}
