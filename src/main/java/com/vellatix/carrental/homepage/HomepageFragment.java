/*
 * Shows the home page: a rotating ad banner, an operations summary and click handlers that open
 * other screens. The summary covers driver categories, car and GPS counts, expiring insurance,
 * loan repayment and violation figures. initView shows the host MainActivity's loading dialog and
 * starts two background requests, for ads and for the overview, whose results come back on the UI
 * thread. Five setters write the overview result into the views, and all of them read the same
 * DataBean. The ads result fills the banner and is kept in a field, so banner clicks can look up
 * each ad's link. The loading dialog closes only when the ads answer arrives.
 */
package com.vellatix.carrental.homepage;

import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellatix.carrental.MainActivity;
import com.vellatix.carrental.R;
import com.vellatix.carrental.car.CarActivity_;
import com.vellatix.carrental.car.PeccancySummaryActivity_;
import com.vellatix.carrental.common.BaseFragment;
import com.vellatix.carrental.common.GlideImageLoader;
import com.vellatix.carrental.data.response.AdsResponse;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.OperationOverviewResponse;
import com.vellatix.carrental.driver.DriverActivity_;
import com.vellatix.carrental.sendorders.SendOrdersActivity_;
import com.vellatix.carrental.utils.StringUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 首页的fragment.
 */
@EFragment(R.layout.fragment_homepage)
public class HomepageFragment extends BaseFragment implements OnBannerClickListener {

    @ViewById(R.id.banner)
    Banner banner;

    @ViewById(R.id.insurance_for_traffic_pro)
    ProgressBar insurance_for_traffic_pro;

    @ViewById(R.id.commercial_insurance_pro)
    ProgressBar commercial_insurance_pro;

    @ViewById(R.id.processed)
    TextView processed;

    @ViewById(R.id.peccancy_count)
    TextView peccancy_count;

    @ViewById(R.id.wait_process)
    TextView wait_process;

    @ViewById(R.id.degree)
    TextView degree;

    @ViewById(R.id.refunded_amount)
    TextView refunded_amount;

    @ViewById(R.id.remain_refund_amount)
    TextView remain_refund_amount;

    @ViewById(R.id.wait_refund_amount)
    TextView wait_refund_amount;

    @ViewById(R.id.refunded_amount_pro)
    ProgressBar refunded_amount_pro;

    @ViewById(R.id.remain_refund_amount_pro)
    ProgressBar remain_refund_amount_pro;

    @ViewById(R.id.tv_wired_gps_num)
    TextView tv_wired_gps_num;

    @ViewById(R.id.tv_wifi_gps_num)
    TextView tv_wifi_gps_num;

    @ViewById(R.id.wifi_gps_pro)
    ProgressBar wifi_gps_pro;

    @ViewById(R.id.wired_gps_pro)
    ProgressBar wired_gps_pro;

    @ViewById(R.id.car_all_num)
    TextView car_all_num;

    @ViewById(R.id.driver_num)
    TextView driver_num;

    @ViewById(R.id.loan_count)
    TextView loan_count;

    @ViewById(R.id.loan_count_pro)
    ProgressBar loan_count_pro;

    @ViewById(R.id.rent_count)
    TextView rent_count;

    @ViewById(R.id.rent_count_pro)
    ProgressBar rent_count_pro;

    @ViewById(R.id.hire_count)
    TextView hire_count;

    @ViewById(R.id.hire_count_pro)
    ProgressBar hire_count_pro;

    @ViewById(R.id.other_count)
    TextView other_count;

    @ViewById(R.id.other_count_pro)
    ProgressBar other_count_pro;

    @ViewById(R.id.tv_insurance_for_traffic_num)
    TextView tv_insurance_for_traffic_num;

    @ViewById(R.id.tv_commercial_insurance_num)
    TextView tv_commercial_insurance_num;

    @ViewById(R.id.fines)
    TextView fines;

    /**
     * Set on the background thread by getAds and read by OnBannerClick. The banner gets its click
     * listener only after a successful ads answer, so a click always finds this field filled.
     */
    private AdsResponse response;

    /**
     * Formats with exactly two decimals and at least one integer digit: 1234.5 becomes 1234.50,
     * and 0.05 stays 0.05.
     */
    DecimalFormat df = new DecimalFormat("0.00");

    @Click(R.id.carDistribution)
    void carDistribution() {
        CarDistributionActivity_.intent(this).start();
    }

    @Click(R.id.carcenter)
    void carcenter() {
        CarActivity_.intent(this).start();
    }

    @Click(R.id.drivercenter)
    void drivercenter() {
        DriverActivity_.intent(this).start();
    }

    @Click(R.id.peccancywarning)
    void peccancywarning() {
        PeccancySummaryActivity_.intent(this).start();
    }


    @Click(R.id.sendOrders)
    void sendOrders() {
        SendOrdersActivity_.intent(this).start();
    }

    @Click(R.id.outRangeTotal)
    void outRangeTotal() {
        // The URL comes from the play_item_url string resource and is passed under the "url"
        // extra, the same key OnBannerClick uses.
        String linkUrl = getString(R.string.play_item_url);
        playItemActivity_.intent(this).extra("url", linkUrl).start();
    }

    @Click(R.id.peccancy_layout)
    void carPeccancy() {
        PeccancySummaryActivity_.intent(this).start();
    }

    @Click(R.id.mileageTop5)
    void mileageTop5() {
        MileageTop5Activity_.intent(this).start();
    }

    /**
     * The cast requires this fragment to be hosted by MainActivity. Both requests run in the
     * background in no fixed order, and only afterGetAds closes the dialog.
     */
    @AfterViews
    void initView() {
        ((MainActivity) getActivity()).showProgressDialog("加载中...");
        getAds(token);
        fetchData();
    }

    @Background
    void fetchData() {
        OperationOverviewResponse response = mRestClient.getOperationOverview(token);
        finishFetch(response);
    }

    @UiThread
    void finishFetch(OperationOverviewResponse response) {
        // The fragment may have left its activity before the answer came.
        if (getActivity() == null) {
            return;
        }
        // Views are filled only when no error is reported and data is present; the setters then
        // run in a fixed order over the same DataBean.
        if (!BaseResponse.hasErrorWithOperation(response, getActivity())) {
            if (response.data != null) {
                OperationOverviewResponse.DataBean data = response.data;
                setDriverData(data);//司机数据
                setCarGpsData(data);// 车gps数据
                setInsuranceData(data);// 保险过期数据
                setwaitRefundData(data);// 待还数据
                setPeccancyData(data);// 违章数据

            }
        }
    }

    /**
     * fine_count is divided by 100 to give yuan, so 12345 shows as 123.45元.
     */
    private void setPeccancyData(OperationOverviewResponse.DataBean data) {
        peccancy_count.setText(data.peccancy_count + "个");
        degree.setText(data.degree_total + "分");
        wait_process.setText(data.wait_process_count + "个");
        processed.setText(data.processed_count + "个");
        fines.setText(df.format((data.fine_count / 100.0)) + "元");
    }

    /**
     * Amounts are divided by 100 to give yuan. loan_total is divided by 1,000,000, which is 10,000
     * of those yuan, to show 万元: 250000000 shows as 250.00 万元. Each bar is its amount's share of
     * loan_total, truncated, so 1 of 3 gives 33.
     */
    private void setwaitRefundData(OperationOverviewResponse.DataBean data) {
        wait_refund_amount.setText(df.format((data.loan_total / 1000000.0)) + " 万元");
        refunded_amount.setText(df.format(data.loan_refund_amount / 100.0) + "元");
        remain_refund_amount.setText(df.format(data.loan_remain_amount / 100.0) + "元");
        refunded_amount_pro.setProgress((int) ((double) data.loan_refund_amount / data.loan_total * 100.0));
        remain_refund_amount_pro.setProgress((int) ((double) data.loan_remain_amount / data.loan_total * 100.0));
    }

    /**
     * The text shows this month's expiring counts, while the bars use compulsory_insurance_expired
     * and commercial_insurance_expired as a truncated percentage of car_count.
     */
    private void setInsuranceData(OperationOverviewResponse.DataBean data) {
        tv_insurance_for_traffic_num.setText(data.month_compulsory_expired + "辆");
        tv_commercial_insurance_num.setText(data.month_commercial_expired + "辆");
        insurance_for_traffic_pro.setProgress((int) ((double) data.compulsory_insurance_expired / data.car_count * 100.0));
        commercial_insurance_pro.setProgress((int) ((double) data.commercial_insurance_expired / data.car_count * 100.0));
    }

    /**
     * Each GPS bar is its count over car_count times 100, truncated by the int cast: 7 of 9 gives
     * 77.77, shown as 77.
     */
    private void setCarGpsData(OperationOverviewResponse.DataBean data) {
        car_all_num.setText(data.car_count + "辆");
        tv_wired_gps_num.setText(data.wired_gps_count + "辆");
        tv_wifi_gps_num.setText(data.wireless_gps_count + "辆");
        wired_gps_pro.setProgress((int) ((double) data.wired_gps_count / data.car_count * 100.0));
        wifi_gps_pro.setProgress((int) ((double) data.wireless_gps_count / data.car_count * 100.0));
    }

    /**
     * Each category bar is that category's count as a truncated percentage of driver_total_count,
     * for example 5 of 8 gives 62.
     */
    private void setDriverData(OperationOverviewResponse.DataBean data) {
        driver_num.setText(data.driver_total_count + "人");
        loan_count.setText(data.driver_loan_count + "人");
        rent_count.setText(data.driver_lease_count + "人");
        hire_count.setText(data.driver_labour_count + "人");
        other_count.setText(data.driver_other_count + "人");
        loan_count_pro.setProgress((int) ((double) data.driver_loan_count / data.driver_total_count * 100.0));
        rent_count_pro.setProgress((int) ((double) data.driver_lease_count / data.driver_total_count * 100.0));
        hire_count_pro.setProgress((int) ((double) data.driver_labour_count / data.driver_total_count * 100.0));
        other_count_pro.setProgress((int) ((double) data.driver_other_count / data.driver_total_count * 100.0));
    }

    @Background
    void getAds(String token) {
        // The answer is stored in the field before being handed to the UI thread, so OnBannerClick
        // can read it later.
        response = mRestClient.getAds(token);
        afterGetAds(response);
    }

    @UiThread
    void afterGetAds(AdsResponse response) {
        // The fragment may have left its activity before the answer came.
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).dismissProgressDialog();
        if (!BaseResponse.hasErrorWithOperation(response, getActivity())) {
            banner.setImageLoader(new GlideImageLoader());
            List<Uri> images = new ArrayList<>();
            // Image URIs are parsed from each entry's imgUrl in list order, the same order
            // OnBannerClick indexes into.
            for (int i = 0; i < response.dataList.size(); i++) {
                images.add(Uri.parse(response.dataList.get(i).imgUrl));
            }
            banner.setOnBannerClickListener(this);
            banner.setImages(images);
            banner.start();
        }
    }

    /**
     * Looks up the tapped ad in the stored response and opens its link only when the link is
     * non-empty; tapping an ad without a link does nothing.
     */
    @Override
    public void OnBannerClick(int position) {
        // The banner counts its images from 1.
        String linkUrl = response.dataList.get(position - 1).linkUrl;
        if (!StringUtils.IsNullOrEmpty(linkUrl)) {
            playItemActivity_.intent(this).extra("url", linkUrl).start();
        }
    }

}
