/*
 * Robolectric tests of the financial screens: product lists per tile, the loan and financing
 * calculators, approval progress with uploads, and my applications. Expected values are fetched
 * from the stub server through `rest()` with the logged-in `token()` and compared with what each
 * screen shows; `store()` is read where the server's own state must be checked. Helpers chain the
 * main screen's tab 0 to a product list and then to a row's screen. `slide` imitates letting go of
 * a slider, because the calculators react to the release and not to the progress alone.
 */
package com.vellatix.carrental.financial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.github.mikephil.charting.charts.PieChart;
import com.vellatix.carrental.AppTest;
import com.vellatix.carrental.MainActivity_;
import com.vellatix.carrental.R;
import com.vellatix.carrental.data.response.GetFinancialApplyInfoResponse;
import com.vellatix.carrental.data.response.GetFinancialApplyListResponse;
import com.vellatix.carrental.data.response.GetFinancialProductResponse;
import com.vellatix.carrental.myinfo.MyApplyForActivity_;
import com.vellatix.carrental.utils.CommonUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class FinancialTest extends AppTest {

    /**
     * The second-hand car tile lists the type "4" products in the same order the server returns
     * them.
     */
    @Test
    public void tileListsTheProductsOfItsType() {
        FinancialActivity_ products = openProducts(login(), R.id.second_car_load);
        assertEquals("二手车贷款", text(products, R.id.title));
        List<String> names = new ArrayList<>();
        for (GetFinancialProductResponse.DataListBean p : products("4")) {
            names.add(p.name);
        }
        assertEquals(names, column(products.findViewById(R.id.listView), R.id.financial_name));
    }

    /**
     * The new-car loan page loads the product's detail and Q&A pages from the web root, and its
     * figures follow the car value, the sliders and the term. Apply opens the progress for this
     * product.
     */
    @Test
    public void carLoanFiguresFollowValueDownPaymentAndTermAndApplyOpensTheProgress() throws Exception {
        FinancialActivity_ products = openProducts(login(), R.id.new_car_load);
        GetFinancialProductResponse.DataListBean product = products("3").get(0);
        CarLoadProductActivity_ loan = openRow(products, 0);
        assertEquals("新车贷款", text(loan, R.id.title));
        assertEquals(loan.getString(R.string.financial_web_root_url) + product.detail_url,
                shadowOf((WebView) loan.findViewById(R.id.web_view_product)).getLastLoadedUrl());
        String detail = page(loan.getString(R.string.financial_web_root_url) + product.detail_url);
        // The rate is shown per month as a percentage, for example a loan_rate of 0.01 prints as
        // 利率：1.00%/月.
        assertTrue(detail.contains(product.name) && detail.contains(String.format("利率：%.2f%%/月", product.loan_rate * 100))
                && detail.contains("期限：" + product.due_time + "月"));
        loan.findViewById(R.id.rb_question).performClick();
        String qa = loan.getString(R.string.financial_web_root_url) + product.qa_url;
        assertEquals(qa, shadowOf((WebView) loan.findViewById(R.id.web_view_product)).getLastLoadedUrl());
        assertTrue(page(qa).contains((String) store().find("financialQa", "fp_id", product.id).get("question")));

        // deposit 30 %, no down payment, 12 months
        fill(loan, R.id.tv_car_value, "100000");
        // With a value of 100000 and 30% deposit, the limit is 30000; there is no down payment, so
        // 70000 is financed over 12 months.
        waitUntil(() -> text(loan, R.id.loan_limit).equals("￥30000.00"));
        assertEquals("￥0.00", text(loan, R.id.first_payment));
        assertEquals(money(70000 * 12 * product.loan_rate), text(loan, R.id.loan_cast));
        // a value begun with its decimal point, and a slider let go: the figures wait for digits
        fill(loan, R.id.tv_car_value, ".");
        slide(loan.findViewById(R.id.second_seekbar), 30);
        shadowOf(Looper.getMainLooper()).idle();
        // Neither a lone "." nor the slider release changes the figures, so the earlier 30000
        // still stands.
        assertEquals("￥30000.00", text(loan, R.id.loan_limit));
        fill(loan, R.id.tv_car_value, "100000");

        slide(loan.findViewById(R.id.first_seekbar), 20);
        slide(loan.findViewById(R.id.third_seekbar), 2);
        // A down payment of 20% is 20000, and the term slider at 2 gives 36 months. That leaves
        // 100000 - 20000 - 30000 = 50000 financed, so the cost is 50000 × 36 × rate.
        waitUntil(() -> text(loan, R.id.first_payment).equals("￥20000.00"));
        double cost = 50000 * 36 * product.loan_rate;
        assertEquals(money(cost), text(loan, R.id.loan_cast));
        PieChart pie = loan.findViewById(R.id.pie_repayment);
        // Pie entry 2 is the cost's share of down payment plus deposit plus cost.
        assertEquals((float) (cost / (20000 + 30000 + cost)), pie.getData().getDataSet().getEntryForIndex(2).getVal(), 1e-6);

        loan.findViewById(R.id.repayment_detail).performClick();
        Dialog breakdown = ShadowDialog.getLatestDialog();
        // The breakdown's total is the full car value plus the cost, over 36 months.
        assertEquals(money(100000 + cost), ((TextView) breakdown.findViewById(R.id.tv_totle_num)).getText().toString());
        assertEquals("36", ((TextView) breakdown.findViewById(R.id.month_num)).getText().toString());

        loan.findViewById(R.id.apply_financial).performClick();
        Intent started = waitForStarted();
        assertEquals(ApprovalProgressActivity_.class.getName(), started.getComponent().getClassName());
        assertEquals(product.id + "", started.getStringExtra("productId"));
    }

    /**
     * Each of the four financing tiles opens a financing page with the list's title; the last one,
     * type "6", is then used for the figures and the apply button.
     */
    @Test
    public void financingShowsItsTypesTitleAndFiguresAndApplyOpensTheProgress() {
        MainActivity_ main = login();
        int[] tiles = {R.id.new_car_financing, R.id.second_car_financing, R.id.car_pledge_load,
                R.id.commercial_vehicle_financing};
        FinancialContentActivity_ financing = null;
        for (int tile : tiles) {
            FinancialActivity_ products = openProducts(main, tile);
            financing = openRow(products, 0);
            assertEquals(text(products, R.id.title), text(financing, R.id.title));
        }
        // the last one: commercial vehicles, 36 months at most
        FinancialContentActivity_ content = financing;
        GetFinancialProductResponse.DataListBean product = products("6").get(0);
        fill(content, R.id.tv_car_value, "100000");
        // The default limit for a value of 100000 here is 50000, costed over 12 months.
        waitUntil(() -> text(content, R.id.loan_limit).equals("￥50000.00"));
        assertEquals(money(50000 * 12 * product.loan_rate), text(content, R.id.loan_cast));
        // a value begun with its decimal point: the figures wait for digits
        fill(content, R.id.tv_car_value, ".");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("￥50000.00", text(content, R.id.loan_limit));
        fill(content, R.id.tv_car_value, "100000");

        slide(content.findViewById(R.id.first_seekbar), 10);
        slide(content.findViewById(R.id.second_seekbar), 30);
        // With the first slider at 10 and the second at 30, the limit becomes 60000, costed over
        // 36 months.
        waitUntil(() -> text(content, R.id.loan_limit).equals("￥60000.00"));
        double cost = 60000 * 36 * product.loan_rate;
        assertEquals(money(cost), text(content, R.id.loan_cast));
        PieChart pie = content.findViewById(R.id.pie_repayment);
        // Here the pie has the cost at entry 1, as a share of limit plus cost.
        assertEquals((float) (cost / (60000 + cost)), pie.getData().getDataSet().getEntryForIndex(1).getVal(), 1e-6);

        content.findViewById(R.id.repayment_detail).performClick();
        Dialog breakdown = ShadowDialog.getLatestDialog();
        assertEquals(money(60000 + cost), ((TextView) breakdown.findViewById(R.id.tv_totle_num)).getText().toString());
        assertEquals("36", ((TextView) breakdown.findViewById(R.id.load_time)).getText().toString());

        content.findViewById(R.id.immediate_request).performClick();
        Intent started = waitForStarted();
        assertEquals(ApprovalProgressActivity_.class.getName(), started.getComponent().getClassName());
        assertEquals(product.id + "", started.getStringExtra("productId"));
    }

    /**
     * For a new-car product whose due_time is 12, the term slider released at 1 still costs 12
     * months. For the pledge product, which also has 12, the second slider at 1 does the same.
     */
    @Test
    public void twelveMonthProductsCostTwelveMonthsAtEitherEndOfTheTermSlider() {
        MainActivity_ main = login();
        List<GetFinancialProductResponse.DataListBean> newCar = products("3");
        int row = 0;
        // The loop assumes a 12-month product exists among the type "3" products; if none does, it
        // runs past the list and throws.
        while (newCar.get(row).due_time != 12) {
            row++;
        }
        double loanRate = newCar.get(row).loan_rate;
        CarLoadProductActivity_ loan = openRow(openProducts(main, R.id.new_car_load), row);
        fill(loan, R.id.tv_car_value, "100000");
        slide(loan.findViewById(R.id.third_seekbar), 1);
        waitUntil(() -> text(loan, R.id.loan_limit).equals("￥30000.00"));
        assertEquals(money(70000 * 12 * loanRate), text(loan, R.id.loan_cast));

        GetFinancialProductResponse.DataListBean pledge = products("5").get(0);
        assertEquals(12, pledge.due_time);
        FinancialContentActivity_ content = openRow(openProducts(main, R.id.car_pledge_load), 0);
        fill(content, R.id.tv_car_value, "100000");
        slide(content.findViewById(R.id.second_seekbar), 1);
        waitUntil(() -> text(content, R.id.loan_limit).equals("￥50000.00"));
        assertEquals(money(50000 * 12 * pledge.loan_rate), text(content, R.id.loan_cast));
    }

    /**
     * Only rows with a memo show the audit details, even when a recycled row view is reused. For
     * an unknown product id the loading dialog is shown and then closed.
     */
    @Test
    public void approvalRowsShowOnlyTheirOwnRemarkAndAnUnknownProductEndsTheLoading() {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApprovalProgressActivity_.class);
        ApprovalProgressActivity_ progress = launch(new Intent(intent).putExtra("productId", "4"));
        ListView timeline = progress.findViewById(R.id.listView);
        waitUntil(() -> timeline.getAdapter().getCount() > 0);
        List<GetFinancialApplyInfoResponse.DataBean> steps = rest().getFinancialApplyInfo(token(), "4").data;
        int remark = 0;
        int none = 0;
        // Keeps the last index with a memo and the last without one; if either kind is missing,
        // that index stays 0.
        for (int i = 0; i < steps.size(); i++) {
            if (TextUtils.isEmpty(steps.get(i).memo)) {
                none = i;
            } else {
                remark = i;
            }
        }
        View row = timeline.getAdapter().getView(remark, null, timeline);
        assertEquals(View.VISIBLE, row.findViewById(R.id.audit_details).getVisibility());
        // The remark row's view is passed back as convertView, so this also checks that a reused
        // row hides the details again.
        assertEquals(View.GONE, timeline.getAdapter().getView(none, row, timeline).findViewById(R.id.audit_details).getVisibility());

        ShadowDialog.reset();
        launch(new Intent(intent).putExtra("productId", "0"));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        waitForBackgroundWork();
        // Waiting for the dialog and then for background work shows that the failed load still
        // dismisses it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Tapping the first application opens its progress with the application id as productId. The
     * required files are listed numbered and one per line, and each timeline row shows its step's
     * date.
     */
    @Test
    public void approvalProgressShowsRequiredDocumentsAndTimeline() {
        MyApplyForActivity_ applies = openApplies(login());
        ListView all = tabList(applies, 0);
        GetFinancialApplyListResponse.DataListBean first = rest().getFinancialApplyList("1", "20", "0", token()).dataList.get(0);
        clickRow(all, 0);
        Intent started = waitForStarted();
        assertEquals(first.id + "", started.getStringExtra("productId"));
        ApprovalProgressActivity_ progress = launch(started);
        ListView timeline = progress.findViewById(R.id.listView);
        List<GetFinancialApplyInfoResponse.DataBean> steps = rest().getFinancialApplyInfo(token(), first.id + "").data;
        waitUntil(() -> timeline.getAdapter().getCount() == steps.size() && text(progress, R.id.tv_file_list).length() > 0);

        String[] files = rest().getFinancialdetail(token(), first.id + "").data.file_list.split(",");
        StringBuilder numbered = new StringBuilder();
        for (int i = 0; i < files.length; i++) {
            // For files "a,b" the expected text is "1、a\n2、b\n", with a trailing newline.
            numbered.append(i + 1).append("、").append(files[i]).append("\n");
        }
        assertEquals(numbered.toString(), text(progress, R.id.tv_file_list));
        List<String> times = column(timeline, R.id.time);
        for (int i = 0; i < steps.size(); i++) {
            // Only the date part before the space in create_time is shown.
            assertEquals(steps.get(i).create_time.split(" ")[0], times.get(i));
        }
    }

    /**
     * Applying for new-car product 1 and uploading a captured photo adds a 提交资料 step to the top of
     * its timeline, an entry with status 1 at the head of my applications' type "3" list, and one
     * stored document.
     */
    @Test
    public void uploadedDocumentsMakeAnApplicationThatProgressAndMyApplicationsShow() throws Exception {
        FinancialActivity_ products = openProducts(login(), R.id.new_car_load);
        GetFinancialProductResponse.DataListBean product = products("3").get(1);
        CarLoadProductActivity_ loan = openRow(products, 1);
        loan.findViewById(R.id.apply_financial).performClick();
        ApprovalProgressActivity_ progress = followStarted();
        ListView timeline = progress.findViewById(R.id.listView);
        // The step count before the upload; the refresh must show exactly one more.
        int before = rest().getFinancialApplyInfo(token(), product.id + "").data.size();
        waitUntil(() -> text(progress, R.id.tv_file_list).length() > 0);
        waitForBackgroundWork();

        progress.findViewById(R.id.upload_data).performClick();
        UploadImageActivity_ upload = followStarted();
        upload.findViewById(R.id.add_image).performClick();
        // Item 0 of the image source dialog starts the camera capture.
        clickRow(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
        Intent capture = waitForStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File photo = CommonUtils.getTempFilePath(upload, "Financial_capture_temp_image.jpg");
        photo.getParentFile().mkdirs();
        // The capture result carries no data, so the screen reads its fixed temporary file; the
        // test writes a 40×30 JPEG there before delivering the result.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(upload).receiveResult(capture, Activity.RESULT_OK, null);
        waitUntil(() -> ((ViewGroup) upload.findViewById(R.id.image_container)).getChildCount() == 1);
        upload.findViewById(R.id.submit).performClick();
        waitUntil(upload::isFinishing);

        ((PtrFrameLayout) progress.findViewById(R.id.swipe_container)).autoRefresh(true);
        waitUntil(() -> timeline.getAdapter().getCount() == before + 1);
        assertEquals("提交资料", column(timeline, R.id.audit_status).get(0));
        GetFinancialApplyListResponse.DataListBean newest = rest().getFinancialApplyList("1", "20", "3", token()).dataList.get(0);
        assertEquals(product.name, newest.name);
        assertEquals(1, newest.status);
        // the server keeps the picture with the application
        Map<String, Object> apply = store().find("financialApplies", "fp_id", product.id);
        assertEquals(1, ((List<?>) apply.get("documents")).size());
    }

    /**
     * My applications opens from the my-info tab, from a product list's title button, and from the
     * main menu. Its pledge-loan tab lists the server's type "6" applications, and the first row
     * opens its progress.
     */
    @Test
    public void myApplicationsOpenFromThreePlacesAndListEachTypesApplications() {
        MainActivity_ main = login();
        // The my-info tab's company info is filled in once it has loaded, which is the point at
        // which the button is tapped.
        waitUntil(() -> text(myInfoTab(main), R.id.company_info).length() > 0);
        main.findViewById(R.id.my_apply_for).performClick();
        assertEquals(MyApplyForActivity_.class.getName(), waitForStarted().getComponent().getClassName());
        FinancialActivity_ products = openProducts(main, R.id.new_car_financing);
        products.findViewById(R.id.title_apply).performClick();
        assertEquals(MyApplyForActivity_.class.getName(), waitForStarted().getComponent().getClassName());

        MyApplyForActivity_ applies = openApplies(main);
        // tab 6 is the car-pledge loan (product type 5)
        ((TabLayout) applies.findViewById(R.id.tl)).getTabAt(6).select();
        ListView pledge = tabList(applies, 6);
        List<String> names = new ArrayList<>();
        for (GetFinancialApplyListResponse.DataListBean row : rest().getFinancialApplyList("1", "20", "6", token()).dataList) {
            names.add(row.name);
            // Every application in this tab belongs to a product of type 5.
            assertEquals("5", String.valueOf(findProduct(row.id).product_type));
        }
        assertTrue(names.size() > 0);
        waitUntil(() -> pledge.getAdapter().getCount() == names.size());
        assertEquals(names, column(pledge, R.id.tv_apply_name));
        clickRow(pledge, 0);
        Intent started = waitForStarted();
        assertEquals(ApprovalProgressActivity_.class.getName(), started.getComponent().getClassName());
        assertEquals(rest().getFinancialApplyList("1", "20", "6", token()).dataList.get(0).id + "",
                started.getStringExtra("productId"));
    }

    // ---- helpers

    static List<GetFinancialProductResponse.DataListBean> products(String type) {
        return rest().getFinancialProductList(token(), 1, 20, type).dataList;
    }

    /**
     * Searches the product types "1" to "6" in order and fails the test if none has the id.
     */
    static GetFinancialProductResponse.DataListBean findProduct(int id) {
        for (String type : new String[] {"1", "2", "3", "4", "5", "6"}) {
            for (GetFinancialProductResponse.DataListBean p : products(type)) {
                if (p.id == id) {
                    return p;
                }
            }
        }
        throw new AssertionError("no product " + id);
    }

    /** Tab 0 of the main screen, then a product tile; waits for the list. */
    static FinancialActivity_ openProducts(MainActivity_ main, int tile) {
        ((TabLayout) main.findViewById(R.id.tabBar)).getTabAt(0).select();
        // The tile is only looked up once the tab's view holds it.
        waitUntil(() -> main.findViewById(tile) != null);
        main.findViewById(tile).performClick();
        FinancialActivity_ products = followStarted();
        waitUntil(() -> ((ListView) products.findViewById(R.id.listView)).getAdapter().getCount() > 0);
        return products;
    }

    /**
     * The row's screen type is inferred from the caller's variable, so a wrong type fails with a
     * cast error.
     */
    static <T extends Activity> T openRow(FinancialActivity_ products, int row) {
        clickRow(products.findViewById(R.id.listView), row);
        return followStarted();
    }

    /** The main screen's menu (on tab 0) to my applications. */
    static MyApplyForActivity_ openApplies(MainActivity_ main) {
        ((TabLayout) main.findViewById(R.id.tabBar)).getTabAt(0).select();
        shadowOf(main).clickMenuItem(R.id.applyfor);
        return followStarted();
    }

    /** The list of a tab of my applications, once loaded. */
    static ListView tabList(MyApplyForActivity_ applies, int tab) {
        // The tab's fragment is taken from the pager adapter's `getItem`. The wait lasts until its
        // view exists and its list has rows, and then until background work ends, so later loads
        // do not change the list while it is read.
        ViewPager pager = applies.findViewById(R.id.viewpager);
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
        waitUntil(() -> page.getView() != null
                && ((ListView) page.getView().findViewById(R.id.listView)).getAdapter().getCount() > 0);
        waitForBackgroundWork();
        return page.getView().findViewById(R.id.listView);
    }

    /** Lets go of a slider at progress, as a drag there would. */
    static void slide(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /**
     * Formats with the fullwidth ￥ the calculator screens use and two decimals, for example
     * 21000.5 gives "￥21000.50".
     */
    static String money(double yuan) {
        return String.format("￥%.2f", yuan);
    }
}
