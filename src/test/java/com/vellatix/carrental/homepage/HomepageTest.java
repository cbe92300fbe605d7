/*
 * Tests the main screen after login against the stub server and its store. The checks cover the
 * dashboard figures and banner count, navigation from banners and tiles, the web-page tile and its
 * live alarm counts, a screen rebuilt before its background calls run, and two tab-selection
 * races. Tests that change the shared store write under its lock and undo the change in a finally
 * block, so later tests see the data as before.
 */
package com.vellatix.carrental.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.vellatix.carrental.AppTest;
import com.vellatix.carrental.MainActivity_;
import com.vellatix.carrental.R;
import com.vellatix.carrental.car.CarActivity_;
import com.vellatix.carrental.car.PeccancySummaryActivity_;
import com.vellatix.carrental.common.Consts;
import com.vellatix.carrental.driver.DriverActivity_;
import com.vellatix.carrental.sendorders.SendOrdersActivity_;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.test.platform.app.InstrumentationRegistry;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomepageTest extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void dashboardShowsTheServersBannerAndCounts() throws Exception {
        MainActivity_ main = login();

        // Expected values are fetched straight from the same endpoints the dashboard loads, so the
        // test follows whatever the stub server seeds.
        List<Object> ads = (List<Object>) server("/api/general/banner").get("dataList");
        Map<String, Object> data = (Map<String, Object>) server("/api/operationOverview/general").get("data");
        assertEquals(ads.size(), ((ViewGroup) main.findViewById(R.id.banner)).getChildCount());
        assertEquals(data.get("driver_total_count") + "人", text(main, R.id.driver_num));
        assertEquals(data.get("driver_loan_count") + "人", text(main, R.id.loan_count));
        assertEquals(data.get("driver_lease_count") + "人", text(main, R.id.rent_count));
        assertEquals(data.get("car_count") + "辆", text(main, R.id.car_all_num));
        assertEquals(data.get("wired_gps_count") + "辆", text(main, R.id.tv_wired_gps_num));
        assertEquals(data.get("wireless_gps_count") + "辆", text(main, R.id.tv_wifi_gps_num));
        assertEquals(data.get("month_compulsory_expired") + "辆", text(main, R.id.tv_insurance_for_traffic_num));
        assertEquals(data.get("peccancy_count") + "个", text(main, R.id.peccancy_count));
        // fine_count is in fen; for example 12345 becomes 123.45 and is shown as "123.45元".
        // intValue drops any fraction before the division.
        assertEquals(String.format("%.2f元", ((Number) data.get("fine_count")).intValue() / 100.0), text(main, R.id.fines));
        // fen shown in ten thousands of yuan
        assertEquals(String.format("%.2f 万元", ((Number) data.get("loan_total")).intValue() / 1000000.0),
                text(main, R.id.wait_refund_amount));
    }

    @Test
    public void tappingABannerImageOpensItsAdsLink() {
        // The second ad in the store; the test clicks the banner's second child, relying on the
        // banner keeping the store's order.
        Map<String, Object> ad = store().list("ads").get(1);
        String link = "http://127.0.0.1:8086/ads/2";
        synchronized (store()) {
            ad.put("linkUrl", link);
        }
        // The finally block sets the link to an empty value again even when an assertion fails, so
        // the change does not leak into later tests.
        try {
            MainActivity_ main = login();
            ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(1).performClick();
            Intent started = waitForStarted();
            // A banner with a link opens the in-app web page and passes the link as its "url"
            // extra.
            assertEquals(playItemActivity_.class.getName(), started.getComponent().getClassName());
            assertEquals(link, started.getStringExtra("url"));
        } finally {
            synchronized (store()) {
                ad.put("linkUrl", "");
            }
        }
    }

    @Test
    public void turningTheScreenBeforeTheHomeCallsAnswerShowsTheDashboard() throws InterruptedException {
        login();
        // the screen's calls answer only after it has turned
        List<Runnable> held = new ArrayList<>();
        // The executor is swapped for one that only queues tasks, so none of the screen's
        // background calls runs until the thread below drains the list.
        BackgroundExecutor.setExecutor(held::add);
        // setup takes the screen through create, start and resume, queueing its home calls without
        // running them.
        ActivityController<MainActivity_> screen = Robolectric.buildActivity(MainActivity_.class).setup();
        // The activity is destroyed and rebuilt while its calls are still queued, so replies
        // arrive at a screen instance other than the one that asked.
        screen.recreate();
        // Runs the held tasks first-in first-out on another thread, and also takes tasks queued
        // while draining.
        Thread calls = new Thread(() -> {
            while (!held.isEmpty()) {
                held.remove(0).run();
            }
        });
        calls.start();
        // join makes sure every held call has finished before the rebuilt screen is checked.
        calls.join();
        // screen.get() is the instance created by recreate, so the check is on the screen that
        // survived the turn.
        waitForHome(screen.get());
    }

    @Test
    public void eachTileOpensItsScreen() {
        MainActivity_ main = login();
        // tiles and screens are parallel arrays. Two tiles, peccancywarning and peccancy_layout,
        // both lead to the violation summary.
        int[] tiles = {R.id.carcenter, R.id.drivercenter, R.id.sendOrders, R.id.peccancywarning,
                R.id.peccancy_layout, R.id.carDistribution};
        Class<?>[] screens = {CarActivity_.class, DriverActivity_.class, SendOrdersActivity_.class,
                PeccancySummaryActivity_.class, PeccancySummaryActivity_.class, CarDistributionActivity_.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            // waitForStarted takes each started intent, so the next pass sees only the screen its
            // own tile opened.
            assertEquals(screens[i].getName(), waitForStarted().getComponent().getClassName());
        }
    }

    @Test
    public void webPageTileShowsTheConfiguredPage() throws Exception {
        MainActivity_ main = login();
        main.findViewById(R.id.outRangeTotal).performClick();
        Intent started = waitForStarted();
        // The expected address comes from the app's string resource, the same value the tile
        // passes on.
        String url = main.getString(R.string.play_item_url);
        assertEquals(url, started.getStringExtra("url"));

        // The started intent is launched for real so the WebView's last loaded URL can be compared
        // with it.
        playItemActivity_ page = launch(started);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        // each car's count of out-of-fence alarms; one more (a copy of the seeded one, of 沪A10001) counts
        Matcher before = Pattern.compile("<td>沪A10001</td><td>(\\d+)</td>").matcher(page(url));
        // find must succeed for group(1) to hold the count before the alarm is added.
        assertTrue(before.find());
        // A copy of the seeded fence alarm, made as a new map: it has the same fields and belongs
        // to the same car, but is a separate object.
        Map<String, Object> alarm = new LinkedHashMap<>(store().find("alarms", "alarmType", Consts.ALARM_TYPE_FENCE));
        synchronized (store()) {
            store().list("alarms").add(alarm);
        }
        try {
            // The page is fetched again and must show the count one higher; for example 3 before
            // becomes "<td>沪A10001</td><td>4</td>".
            assertTrue(page(url).contains("<td>沪A10001</td><td>" + (Integer.parseInt(before.group(1)) + 1) + "</td>"));
        } finally {
            synchronized (store()) {
                // Removal is by identity. Map equality compares contents, so remove(alarm) could
                // delete the equal seeded alarm instead of the copy.
                store().list("alarms").removeIf(kept -> kept == alarm);
            }
        }
    }

    @Test
    public void theHomeTabTappedAgainBeforeTheChangeToTab0HasRun() {
        MainActivity_ main = login();
        TabLayout tabs = main.findViewById(R.id.tabBar);
        // Tab 0 and then tab 1 are selected before the main looper runs, so the change to tab 0 is
        // still pending when the home tab is chosen again.
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        // Running the queued work must leave the home title, not the pending tab-0 module.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.homepage_text), text(main, R.id.toolbar_title));
    }

    @Test
    public void aTabChosenOnceTheStateIsSavedShowsItsModule() {
        MainActivity_ main = login();
        // The state is saved before the tab is chosen, the point after which fragment changes are
        // restricted.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, new Bundle());
        ((TabLayout) main.findViewById(R.id.tabBar)).getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Tab 0 is the financial center: both its title and its new-car financing view must be
        // shown.
        assertEquals(main.getString(R.string.financialcenter), text(main, R.id.toolbar_title));
        assertTrue(main.findViewById(R.id.new_car_financing).isShown());
    }
}
