/*
 * Robolectric tests that drive the car monitoring screens against the shared stub server. Each
 * test logs in, opens a car's details and follows the activities that start, running the main
 * looper while background calls land. Tests that add rows to the store do so under its lock and
 * remove them in finally, because the same store serves every test. The helpers read the map's
 * overlays by reflection, find playback threads, and pick dates and times through the platform
 * dialogs.
 */
package com.vellatix.carrental.car;

import static com.vellatix.carrental.car.CarTest.newCar;
import static com.vellatix.carrental.car.CarTest.openCar;
import static com.vellatix.carrental.car.CarTest.pass;
import static com.vellatix.carrental.car.CarTest.positionOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.vellatix.carrental.AppTest;
import com.vellatix.carrental.MainActivity_;
import com.vellatix.carrental.R;
import com.vellatix.carrental.data.CarAlarmData;
import com.vellatix.carrental.data.CarPeccancyListData;
import com.vellatix.stubserver.Store;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Car monitoring from a car's details: violations, GPS track, alarms, fence, long stay. */
public class CarMonitoringTest extends AppTest {

    /**
     * Adds 21 violations to a new car, one a day, so the list needs two pages: the test expects 20
     * rows on the first page and the 21st after a scroll to the bottom.
     */
    @Test
    public void violationsPageThroughAndOneOpensItsDetails() {
        Store store = store();
        Map<String, Object> car = newCar(store, "大众");
        List<Map<String, Object>> added = new ArrayList<>();
        synchronized (store) {
            for (int i = 1; i <= 21; i++) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", store.nextId("peccancies"));
                row.put("carId", car.get("id"));
                row.put("driverId", 2);
                row.put("peccancyTime", String.format("2024-06-%02d 10:00:00", i));
                row.put("location", "延安西路" + i + "号");
                row.put("reason", "违停" + i);
                row.put("degree", 3);
                // Fines are stored as 15000 and expected on screen as 150元, a hundredth of the
                // stored number.
                row.put("fines", 15000);
                row.put("department", "上海市公安局长宁分局");
                row.put("telephone", "021-62005555");
                // i % 2 alternates the status; row 21 gets 1, which the details screen is expected
                // to show as handled.
                row.put("status", i % 2);
                row.put("company_id", 1);
                store.list("peccancies").add(row);
                added.add(row);
            }
        }
        try {
            CarDetailsActivity details = openCar(login(), car);
            Activity list = open(details, R.id.peccancy_records);
            ListView view = list.findViewById(R.id.listView);
            // Waiting for exactly 20 proves the first page stops at 20 rows even though 21 exist.
            waitUntil(() -> view.getAdapter().getCount() == 20);
            view.setSelection(19);
            shadowOf(Looper.getMainLooper()).idle();
            // After moving to the last row, the test calls the list's scroll listener itself with
            // IDLE, as the end of a fling at the bottom would.
            shadowOf(view).getOnScrollListener().onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitUntil(() -> view.getAdapter().getCount() == 21);
            // Item 0 is row 21, the latest day, so the list is newest first; its driver name comes
            // from the seeded driver 2.
            CarPeccancyListData newest = (CarPeccancyListData) view.getAdapter().getItem(0);
            assertEquals("违停21", newest.reason);
            assertEquals("李军", newest.driverName);

            view.performItemClick(null, 0, 0);
            Activity detail = followStarted();
            waitUntil(() -> text(detail, R.id.reason).equals("违停21"));
            assertEquals(car.get("carNumber"), text(detail, R.id.car_number));
            assertEquals("李军", text(detail, R.id.driver_name));
            assertEquals("延安西路21号", text(detail, R.id.location));
            assertEquals("150元", text(detail, R.id.fines));
            assertEquals("3分", text(detail, R.id.degree));
            assertEquals("已处理", text(detail, R.id.status));
        } finally {
            // Removing the added rows keeps the other tests on the shared store from seeing them,
            // even when an assertion fails.
            synchronized (store) {
                store.list("peccancies").removeAll(added);
            }
        }
    }

    /**
     * Replays seeded car 1 in several steps. It starts with the empty default range, then plays a
     * chosen two-hour range at the fastest speed. It then pauses, plays to the end, tries the map
     * controls, and replays after a cancelled date picker.
     */
    @Test
    public void trackReplaysTheRouteOfAChosenRange() throws Exception {
        Store store = store();
        CarDetailsActivity details = openCar(login(), store.find("cars", "id", 1));
        CarTrackActivity_ track = open(details, R.id.track_map);
        MapView mapView = track.findViewById(R.id.track_map);
        BaiduMap map = mapView.getMap();

        // the last hour has no points: the app says so and nothing is drawn
        waitUntil(() -> "请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(overlays(map).isEmpty());

        // yesterday 07:00 to 09:00, at the fastest speed
        pickYesterdayMorning(track);
        track.findViewById(R.id.double_velocity2).performClick();
        track.findViewById(R.id.play).performClick();

        // the route, its start and end markers and the moving car
        waitUntil(() -> overlays(map).size() == 4);
        // Overlays are expected in the order they were added: route, start marker, end marker,
        // car.
        Polyline route = (Polyline) overlays(map).get(0);
        // last is the index of the final point, and the route must hold every seeded point of the
        // unit; for example, 12 points give last 11.
        int last = pointCount(store, "GPS10001") - 1;
        assertEquals(last + 1, route.getPoints().size());
        Marker car = (Marker) overlays(map).get(3);
        assertEquals(route.getPoints().get(0), ((Marker) overlays(map).get(1)).getPosition());
        assertEquals(route.getPoints().get(last), ((Marker) overlays(map).get(2)).getPosition());

        // it moves, with the point's speed in its info window; pause holds it
        waitUntil(() -> mapView.findViewById(R.id.velocity) != null && !car.getPosition().equals(route.getPoints().get(0)));
        TextView velocity = mapView.findViewById(R.id.velocity);
        // The second tap on play pauses; the 300 ms sleep and idle let a step already under way
        // land before the position is sampled.
        track.findViewById(R.id.play).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        Object held = car.getPosition();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(held, car.getPosition());
        int index = route.getPoints().indexOf(car.getPosition());
        // An index above 0 proves the car moved along the route before the pause and that its
        // position is one of the route's points.
        assertTrue(index > 0);
        // The shown speed must equal the velocity of the seeded point at the same index, so the
        // route's points follow the store's order.
        assertEquals(String.valueOf(speedAt(store, "GPS10001", index)), velocity.getText().toString());

        // play on to the end, where the car marker goes
        track.findViewById(R.id.play).performClick();
        // Three overlays means the car marker was removed at the end, while the route and both end
        // markers stay.
        waitUntil(() -> overlays(map).size() == 3);

        // map type and zoom
        int type = map.getMapType();
        track.findViewById(R.id.change_map).performClick();
        assertNotEquals(type, map.getMapType());
        float zoom = map.getMapStatus().zoom;
        track.findViewById(R.id.button_big).performClick();
        // One zoom in and then two zoom outs leave the level one below the start; the tolerance
        // allows for float rounding.
        assertEquals(zoom + 1, map.getMapStatus().zoom, 0.01);
        track.findViewById(R.id.button_small).performClick();
        track.findViewById(R.id.button_small).performClick();
        assertEquals(zoom - 1, map.getMapStatus().zoom, 0.01);

        // a date picker opened and cancelled after the end: play replays the route
        track.findViewById(R.id.start_date).performClick();
        ShadowDialog.getLatestDialog().cancel();
        track.findViewById(R.id.play).performClick();
        // Four and then three overlays: the car marker is added for the new run and removed again
        // when it ends.
        waitUntil(() -> overlays(map).size() == 4);
        waitUntil(() -> overlays(map).size() == 3);
    }

    /**
     * Uses an ActivityController so the screen can be paused, stopped and destroyed. It checks
     * that a new range ends the running playback thread, and that closing the screen does too.
     */
    @Test
    public void playbackThreadEndsWithANewRangeAndWithTheScreen() {
        CarDetailsActivity details = openCar(login(), store().find("cars", "id", 1));
        ActivityController<CarTrackActivity_> screen =
                Robolectric.buildActivity(CarTrackActivity_.class, clickForIntent(details, R.id.track_map)).setup();
        CarTrackActivity_ track = screen.get();
        BaiduMap map = ((MapView) track.findViewById(R.id.track_map)).getMap();
        waitUntil(() -> "请稍后再试".equals(ShadowToast.getTextOfLatestToast()));

        // yesterday 07:00 to 09:00 at the slowest speed, then a date picked again while it plays
        Calendar yesterday = pickYesterdayMorning(track);
        // The slowest speed keeps the first run playing while the date is picked again.
        track.findViewById(R.id.half_velocity).performClick();
        track.findViewById(R.id.play).performClick();
        // Waits for the route and for exactly one live playback thread, whose Thread object is
        // kept so it can be checked later.
        waitUntil(() -> overlays(map).size() == 4 && playbackThreads().size() == 1);
        Thread first = playbackThreads().get(0);
        pickDate(track, R.id.start_date, yesterday);
        track.findViewById(R.id.play).performClick();
        waitUntil(() -> overlays(map).size() == 4);
        // The old thread is dead and only one thread is live, so the new range replaced the old
        // thread rather than adding one.
        assertFalse(first.isAlive());
        assertEquals(1, playbackThreads().size());

        // closed mid-step: its thread ends with it
        screen.pause().stop().destroy();
        // This is checked straight after destroy with no waiting, so the thread must already have
        // ended when destroy returns.
        assertTrue(playbackThreads().isEmpty());
    }

    /**
     * Moves the default time zone so the local clock reads 10:05. It then checks the default range
     * shown, and that picking the same date again still asks the server.
     */
    @Test
    public void trackRangeOpenedAtTenIsPaddedAndAskedForAgain() {
        CarDetailsActivity details = openCar(login(), newCar(store(), "日产"));
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now 10:05, so the default range is 09:05 to 10:05
        int utcMinute = (int) (System.currentTimeMillis() / 60000 % 1440);
        // This offset turns UTC into 10:05 local time, wrapped into one day. At minute 600 it is
        // (605 - 600 + 1440) % 1440 = 5, giving GMT+00:05; at minute 700 it is 1345, giving
        // GMT+22:25.
        int offset = (10 * 60 + 5 - utcMinute + 1440) % 1440;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
        try {
            Activity track = open(details, R.id.track_map);
            waitUntil(() -> "请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            // The patterns allow the clock to move on a few minutes while the test runs.
            assertTrue(text(track, R.id.start_time).matches("09:0\\d"));
            assertTrue(text(track, R.id.end_time).matches("10:0\\d"));

            // the same date picked again: the range is asked for once more, not refused
            pickDate(track, R.id.start_date, Calendar.getInstance());
            // The toast is reset so that the one awaited next comes from this second request, not
            // the first.
            ShadowToast.reset();
            track.findViewById(R.id.play).performClick();
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("请稍后再试", ShadowToast.getTextOfLatestToast());
        } finally {
            // The default zone is process-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Uses seeded car 1's alarms. Over seven days the over-speed list has two entries, newest
     * first, and a start date of yesterday leaves only the newer one. The long-stay list shows a
     * duration.
     */
    @Test
    public void alarmListsFollowTheDateRange() {
        Store store = store();
        MainActivity_ main = login();
        CarDetailsActivity details = openCar(main, store.find("cars", "id", 1));

        // over-speed alarms of the last seven days, newest first
        Activity speed = open(details, R.id.overspeed_alarm);
        ListView list = speed.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        CarAlarmData newest = (CarAlarmData) list.getAdapter().getItem(0);
        assertEquals("上海市徐汇区漕溪北路", newest.ads);
        assertTrue(newest.time.endsWith(" 08:14:00"));

        // from yesterday on only the newer one is left
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        pickDate(speed, R.id.start_date, yesterday);
        speed.findViewById(R.id.search).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("上海市徐汇区漕溪北路", ((CarAlarmData) list.getAdapter().getItem(0)).ads);

        // a long stay shows how long the car stood
        Activity stay = open(details, R.id.long_stay_alarm);
        ListView stays = stay.findViewById(R.id.list_view);
        // Waiting for a laid-out child as well as the adapter count lets the row's views be read
        // through getChildAt.
        waitUntil(() -> stays.getAdapter().getCount() == 1 && stays.getChildCount() == 1);
        assertEquals("1小时30分钟", text(stays.getChildAt(0), R.id.duration));
    }

    /**
     * Adds 25 alarms to a new car's unit, each with its own minute and place. It then searches and
     * scrolls to check the second page after a search.
     */
    @Test
    public void alarmSearchBringsTheSecondPageOnScroll() {
        Store store = store();
        Map<String, Object> car = newCar(store, "起亚");
        Object gpsNum = ((Map<?, ?>) ((List<?>) car.get("gps")).get(0)).get("gpsNum");
        List<Map<String, Object>> added = new ArrayList<>();
        synchronized (store) {
            for (int i = 0; i < 25; i++) {
                // Copying a seeded alarm keeps its remaining fields, so each copy matches it
                // except for the id, unit, minute and place.
                Map<String, Object> alarm = new LinkedHashMap<>(store.list("alarms").get(0));
                alarm.put("id", store.nextId("alarms"));
                alarm.put("gpsNum", gpsNum);
                alarm.put("clock", String.format("08:%02d:00", i));
                alarm.put("ads", "超速路段" + i);
                store.list("alarms").add(alarm);
                added.add(alarm);
            }
        }
        try {
            Activity speed = open(openCar(login(), car), R.id.overspeed_alarm);
            ListView list = speed.findViewById(R.id.list_view);
            waitUntil(() -> list.getAdapter().getCount() == 20);
            speed.findViewById(R.id.search).performClick();
            // Waiting for the search's background call keeps its answer from arriving after the
            // scroll's request.
            waitForBackgroundWork();
            list.setSelection(19);
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitForBackgroundWork();
            List<String> places = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                places.add(((CarAlarmData) list.getAdapter().getItem(i)).ads);
            }
            assertEquals(25, places.size());
            // 25 distinct places means the second page held exactly the five rows not on the first
            // page, with no row shown twice.
            assertEquals(25, new HashSet<>(places).size());
        } finally {
            synchronized (store) {
                store.list("alarms").removeAll(added);
            }
        }
    }

    /**
     * Sets a fence for a new car through the popup's province, city and district lists, then
     * checks that the saved address is shown back on the rail screen.
     */
    @Test
    public void fenceIsSetFromTheAreaListsAndShownBack() {
        Store store = store();
        Map<String, Object> car = newCar(store, "本田");
        CarDetailsActivity details = openCar(login(), car);
        CarRailActivity_ rail = open(details, R.id.setRail);
        waitUntil(() -> text(rail, R.id.tv_old_address).equals("无"));
        assertEquals(car.get("carNumber"), text(rail, R.id.car_num));

        rail.findViewById(R.id.car_rail_update).performClick();
        Intent update = waitForStarted();
        Activity form = launch(update);
        // nothing chosen yet: refused
        form.findViewById(R.id.car_rail_save).performClick();
        assertEquals("围栏区域不能为空", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.layout_show_pop).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View pop = popup.getContentView();
        // a district, then another province: nothing to save until a district is chosen again
        clickRow(pop.findViewById(R.id.lv_province), "上海市");
        clickRow(pop.findViewById(R.id.lv_city), "上海市");
        clickRow(pop.findViewById(R.id.lv_district), "浦东新区");
        form.findViewById(R.id.layout_show_pop).performClick();
        // Changing the province after a district was chosen is expected to drop that district, so
        // the save is refused again.
        clickRow(pop.findViewById(R.id.lv_province), "浙江省");
        popup.dismiss();
        ShadowToast.reset();
        form.findViewById(R.id.car_rail_save).performClick();
        assertEquals("围栏区域不能为空", ShadowToast.getTextOfLatestToast());

        // rows tapped further down than the next, shorter lists have
        form.findViewById(R.id.layout_show_pop).performClick();
        // Taps a row of Zhejiang's city list, then switches to Beijing, whose city list is
        // shorter, to check that the earlier position does not break the next lists.
        clickRow(pop.findViewById(R.id.lv_city), "宁波市");
        clickRow(pop.findViewById(R.id.lv_province), "北京市");
        clickRow(pop.findViewById(R.id.lv_city), "北京市");
        clickRow(pop.findViewById(R.id.lv_province), "浙江省");
        clickRow(pop.findViewById(R.id.lv_city), "杭州市");
        clickRow(pop.findViewById(R.id.lv_district), "西湖区");
        // Choosing a district is expected to close the popup.
        assertFalse(popup.isShowing());
        form.findViewById(R.id.car_rail_save).performClick();
        pass(form, rail, update);
        // The address is the three names, each followed by two spaces.
        waitUntil(() -> text(rail, R.id.tv_old_address).equals("浙江省  杭州市  西湖区  "));
    }

    /**
     * Sets a long-stay time of 90 for a new car's unit, then reopens the car and checks that the
     * value comes back as the old time.
     */
    @Test
    public void longStayTimeIsKeptAndShownWhenTheCarIsOpenedAgain() {
        Store store = store();
        Map<String, Object> car = newCar(store, "丰田");
        MainActivity_ main = login();
        CarDetailsActivity details = openCar(main, car);
        Activity stay = open(details, R.id.set_gps_long_time_stop);
        String gpsNum = String.valueOf(((Map<?, ?>) ((List<?>) car.get("gps")).get(0)).get("gpsNum"));
        assertEquals("GPS号码:" + gpsNum, text(stay, R.id.tv_gps_num));

        stay.findViewById(R.id.afresh_set).performClick();
        fill(stay, R.id.et_time, "90");
        stay.findViewById(R.id.set_longstay).performClick();
        // The screen is expected to finish with RESULT_OK once the time is saved.
        waitUntil(stay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(stay).getResultCode());

        CarDetailsActivity again = openCar(main, car);
        Activity stay2 = open(again, R.id.set_gps_long_time_stop);
        assertEquals("90", text(stay2, R.id.et_old_time));
    }

    // ---- helpers

    /** The live playback threads of track screens. */
    static List<Thread> playbackThreads() {
        List<Thread> threads = new ArrayList<>();
        // getAllStackTraces covers every live thread of the process; a playback thread is one
        // whose class is declared inside CarTrackActivity.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == CarTrackActivity.class && thread.isAlive()) {
                threads.add(thread);
            }
        }
        return threads;
    }

    @SuppressWarnings("unchecked")
    static List<Overlay> overlays(BaiduMap map) {
        try {
            Field field = BaiduMap.class.getDeclaredField("overlays");
            field.setAccessible(true);
            // The map's private overlays list is copied, so the caller gets a snapshot that later
            // map changes do not alter.
            return new ArrayList<>((List<Overlay>) field.get(map));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int pointCount(Store store, String gpsNum) {
        return points(store, gpsNum).size();
    }

    /** The speed of a unit's seeded track point, in time order. */
    static int speedAt(Store store, String gpsNum, int index) {
        return ((Number) points(store, gpsNum).get(index).get("velocity")).intValue();
    }

    /** A unit's seeded track points. */
    private static List<Map<String, Object>> points(Store store, String gpsNum) {
        // Points keep the store's order, which the track test takes as the route's order.
        List<Map<String, Object>> points = new ArrayList<>();
        for (Map<String, Object> point : store.list("gpsPoints")) {
            if (gpsNum.equals(point.get("gpsNum"))) {
                points.add(point);
            }
        }
        return points;
    }

    /** Taps the row of a list that shows the text. */
    static void clickRow(ListView list, String item) {
        int position = positionOf(list, item);
        // performItemClick is given the row's child view, so the test first waits until the list
        // has laid out at least position + 1 rows.
        waitUntil(() -> list.getChildCount() > position);
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks yesterday 07:00 to 09:00 on the track screen; returns the day picked. */
    static Calendar pickYesterdayMorning(Activity track) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        pickDate(track, R.id.start_date, yesterday);
        pickDate(track, R.id.end_date, yesterday);
        pickTime(track, R.id.start_time, 7, 0);
        pickTime(track, R.id.end_time, 9, 0);
        return yesterday;
    }

    static void pickDate(Activity activity, int id, Calendar date) {
        pickDate(activity, id, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    static void pickTime(Activity activity, int id, int hour, int minute) {
        activity.findViewById(id).performClick();
        // The time dialog is read at once without waiting, so the click must show it immediately.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
