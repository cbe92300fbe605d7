/*
 * Robolectric tests drive the car screens against the stub server's in-memory Store. They log in,
 * open the car list from the main screen's car tile, and then search, page, open details, add and
 * edit cars, and walk the status grid. A click that starts a screen is caught as an Intent; the
 * test launches that screen itself and later hands its result back to the caller through pass.
 * Cars are added to the shared Store under a lock on the Store object, the same monitor that
 * carCount takes when it reads the list. The static helpers at the end carry the shared steps:
 * open the list or a car, search, read rows and pass results.
 */
package com.vellatix.carrental.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vellatix.carrental.AppTest;
import com.vellatix.carrental.MainActivity_;
import com.vellatix.carrental.R;
import com.vellatix.carrental.common.Consts;
import com.vellatix.carrental.data.CarDetails;
import com.vellatix.carrental.data.CarInfo;
import com.vellatix.carrental.data.request.AddRepairRequest;
import com.vellatix.carrental.driver.DriverDetailsActivity;
import com.vellatix.carrental.utils.AppList;
import com.vellatix.carrental.utils.SpUtil;
import com.vellatix.stubserver.StubServer;
import com.vellatix.stubserver.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The car screens from the home tab's car tile: browse and search, add, edit, details, status. */
public class CarTest extends AppTest {

    @Test
    public void browseSearchPageThroughAndOpenACar() {
        Store store = store();
        List<Map<String, Object>> added = new ArrayList<>();
        // 22 cars of one brand give one full page of 20 and a second page of 2, which is what the
        // paging checks below count on.
        for (int i = 0; i < 22; i++) {
            added.add(newCar(store, "翻页牌"));
        }
        // The finally block removes the 22 cars even when an assertion fails, so they do not stay
        // in the shared store.
        try {
            MainActivity_ main = login();
            CarActivity_ cars = openCarList(main);
            ListView list = cars.findViewById(R.id.listView);
            // The label is the count from carCount followed by the 辆 suffix, and it already
            // includes the 22 cars just added.
            waitUntil(() -> text(cars, R.id.car_allnum).equals(carCount(store) + "辆"));

            // a brand search pages 20 rows at a time; scrolling to the end brings the other 2
            search(cars, "翻页牌");
            assertEquals(20, rows(list).size());
            assertTrue(allOfBrand(rows(list), "翻页牌"));
            // Selecting row 19, the last of the first page, and idling the main looper lays the
            // list out at its end. The scroll listener is then called directly with
            // SCROLL_STATE_IDLE, and that call is what asks for the next page.
            list.setSelection(19);
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitUntil(() -> rows(list).size() == 22);
            assertTrue(allOfBrand(rows(list), "翻页牌"));

            // the keyword is kept: the next visit offers it, and a tap searches it again
            CarActivity_ again = openCarList(main);
            ListView list2 = again.findViewById(R.id.listView);
            showHistory(again);
            TextView history = again.findViewById(R.id.textview1);
            assertEquals("翻页牌", history.getText().toString());
            history.performClick();
            // A tap on the history entry runs the search outside the search helper, so the
            // background wait is done here.
            waitForBackgroundWork();
            assertEquals(20, rows(list2).size());
            assertTrue(allOfBrand(rows(list2), "翻页牌"));

            // a number search, and its row opens the car
            search(again, "沪A10004");
            assertEquals(1, rows(list2).size());
            assertEquals("沪A10004", rows(list2).get(0).carNumber);
            list2.performItemClick(list2.getChildAt(0), 0, 0);
            Intent details = waitForStarted();
            assertEquals(CarDetailsActivity.class.getName(), details.getComponent().getClassName());
            assertEquals(4, details.getIntExtra(CarDetailsActivity.EXTRA_CAR_ID, 0));

            // past four keywords over later visits: the last four are kept, with no blank entry
            for (String number : new String[] {"沪A10001", "沪A10002", "沪A10003"}) {
                search(again, number);
            }
            openCarList(main);
            search(openCarList(main), "沪A10005");
            CarActivity_ last = openCarList(main);
            showHistory(last);
            // The earlier 翻页牌 and 沪A10004 have dropped out, leaving the last four oldest first,
            // each followed by a newline.
            assertEquals("沪A10001\n沪A10002\n沪A10003\n沪A10005\n", texts(last.findViewById(R.id.search_history)));
        } finally {
            // This takes the same monitor as newCar and carCount, so the removal does not
            // interleave with their use of the list.
            synchronized (store) {
                store.list("cars").removeAll(added);
            }
        }
    }

    @Test
    public void addACarFromTheListMenu() {
        CarActivity_ cars = openCarList(login());
        ListView list = cars.findViewById(R.id.listView);
        // the menu word is white on the blue toolbar, like the title
        assertEquals(Color.WHITE, ((TextView) cars.findViewById(R.id.add_car)).getCurrentTextColor());
        shadowOf(cars).clickMenuItem(R.id.add_car);
        AddCarActivity add = followStarted();

        // without a number nothing is sent
        shadowOf(add).clickMenuItem(R.id.save);
        assertEquals(add.getString(R.string.fill_car_number), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // The number is built from the next id, so for example a next id of 23 gives 沪D50023.
        String number = "沪D" + (50000 + store().nextId("cars"));
        fill(add, R.id.car_number, number);
        fill(add, R.id.car_color, "蓝色");
        fill(add, R.id.seat_count, "7");

        // brand and model: the brands show sorted by letter, and a brand shows its own models
        Intent pickType = clickForIntent(add, R.id.car_type);
        PickCarTypeActivity types = launch(pickType);
        ListView brands = types.findViewById(R.id.brand_list);
        waitUntil(() -> brands.getAdapter().getCount() > 0);
        // 奥迪 heading the brand list is the check that brands are sorted.
        assertEquals("奥迪", brands.getAdapter().getItem(0).toString());
        // The brand's position is looked up by its text, so the test does not depend on how many
        // brands come before it.
        brands.performItemClick(null, positionOf(brands, "大众"), 0);
        ListView models = types.findViewById(R.id.model_list);
        assertEquals("[朗逸, 帕萨特]", itemTexts(models).toString());
        // Position 1 is 帕萨特, given the model order asserted just above.
        models.performItemClick(null, 1, 0);
        pass(types, add, pickType);
        assertEquals("大众 帕萨特", text(add, R.id.car_type));

        // the place: a city by name, then one of its districts
        Intent pickAddr = clickForIntent(add, R.id.belong_place);
        PickAddrActivity addr = launch(pickAddr);
        // The wait covers both the cities being loaded and the loading dialog having been
        // dismissed.
        waitUntil(() -> addr.mCities.size() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        AutoCompleteTextView city = addr.findViewById(R.id.etCity);
        city.setText("苏州");
        // Typing 苏州 filters the suggestions down to one. Its click listener is then called
        // directly with position 0.
        waitUntil(() -> city.getAdapter().getCount() == 1);
        city.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ListView districts = addr.findViewById(R.id.region_list);
        waitUntil(() -> districts.getAdapter().getCount() == 2);
        // Of the city's two districts, the first is the one that gives 苏州市姑苏区.
        districts.performItemClick(null, 0, 0);
        pass(addr, add, pickAddr);
        assertEquals("苏州市姑苏区", text(add, R.id.belong_place));

        // without an oil type nothing is sent
        shadowOf(add).clickMenuItem(R.id.save);
        assertEquals(add.getString(R.string.fill_oil_type), ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.oil_type).performClick();
        chooseItem("柴油");

        // two GPS units: both rows first, then each row's number and type
        add.findViewById(R.id.add_gps).performClick();
        add.findViewById(R.id.add_gps).performClick();
        GpsEditList gps = add.findViewById(R.id.gps_list);
        // The rows appear only after layout, so the test waits for both before it fills them.
        waitUntil(() -> gps.getChildCount() == 2);
        // substring(2) drops the two-character plate prefix, so 沪D50023 gives GPS550023 and
        // GPS650023.
        String[] gpsNums = {"GPS5" + number.substring(2), "GPS6" + number.substring(2)};
        String[] gpsTypes = {"有线", "无线"};
        for (int i = 0; i < 2; i++) {
            fill(gps.getChildAt(i), R.id.et_gps_number, gpsNums[i]);
            gps.getChildAt(i).findViewById(R.id.gps_type).performClick();
            chooseItem(gpsTypes[i]);
        }

        shadowOf(add).clickMenuItem(R.id.save);
        waitUntil(add::isFinishing);
        // The latest toast is used as the failure message, so a failed save shows the complaint
        // the screen made.
        assertEquals(ShadowToast.getTextOfLatestToast(), Activity.RESULT_OK, shadowOf(add).getResultCode());

        // after a pull the new car heads the list, and its details show what was entered
        cars.mRefreshLayout.autoRefresh(true);
        waitForBackgroundWork();
        assertEquals(number, rows(list).get(0).carNumber);
        assertEquals("大众", rows(list).get(0).brand);
        CarDetailsActivity details = openRow(list, 0);
        assertEquals("大众 帕萨特", text(details, R.id.car_type));
        assertEquals("苏州市姑苏区", text(details, R.id.car_addr));
        // The text reads as colour, then seat count with 座, a space, then oil type.
        assertEquals("蓝色7座 柴油", text(details, R.id.car_seats_oil));
        waitUntil(() -> details.gpsList.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            assertEquals(gpsNums[i], text(details.gpsList.getChildAt(i), R.id.et_gps_number));
            assertEquals(gpsTypes[i], text(details.gpsList.getChildAt(i), R.id.gps_type));
        }
    }

    @Test
    public void editACarFromItsDetails() {
        Store store = store();
        Map<String, Object> car = newCar(store, "大众");
        CarDetailsActivity details = openCar(login(), car);
        // newCar makes the car 白色 with 5 seats, and that gives this prefix.
        assertTrue(text(details, R.id.car_seats_oil).startsWith("白色5座"));

        shadowOf(details).clickMenuItem(R.id.modify_car_detail);
        Intent edit = waitForStarted();
        AddCarActivity form = launch(edit);
        assertEquals(car.get("carNumber"), text(form, R.id.car_number));
        fill(form, R.id.car_color, "红色");
        fill(form, R.id.engine_number, "EN-EDITED");
        // its one GPS unit becomes wireless: the fence button then finds no wired unit
        waitUntil(() -> form.gpsList.getChildCount() == 1);
        form.gpsList.getChildAt(0).findViewById(R.id.gps_type).performClick();
        chooseItem("无线");
        shadowOf(form).clickMenuItem(R.id.save);
        // Passing the form's OK result back to the details is what makes the details reload the
        // edited values.
        pass(form, details, edit);

        waitUntil(() -> text(details, R.id.car_seats_oil).startsWith("红色5座"));
        assertEquals("EN-EDITED", text(details, R.id.engine_number));
        details.findViewById(R.id.setRail).performClick();
        assertEquals("GPS号码无效或者不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gpsRowsDeletedInQuickSuccession() {
        AddCarActivity add = launch(AddCarActivity.class);
        GpsEditList gps = add.findViewById(R.id.gps_list);
        for (int i = 0; i < 3; i++) {
            add.findViewById(R.id.add_gps).performClick();
        }
        waitUntil(() -> gps.getChildCount() == 3);
        // a second delete before the rows are laid out again is not taken; then one more row fits
        gps.getChildAt(0).findViewById(R.id.btn_del_gps).performClick();
        gps.getChildAt(1).findViewById(R.id.btn_del_gps).performClick();
        waitUntil(() -> gps.getChildCount() == 2);
        // Two taps from two rows give a third row and then the gps_max_count toast, so three rows
        // is the limit.
        add.findViewById(R.id.add_gps).performClick();
        add.findViewById(R.id.add_gps).performClick();
        waitUntil(() -> gps.getChildCount() == 3);
        assertEquals(add.getString(R.string.gps_max_count), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsShowTheCarAndItsButtonsOpenTheirScreens() {
        Store store = store();
        // The seeded car 1 has a driver, insurance details and GPS units that the assertions below
        // read back.
        Map<String, Object> car = store.find("cars", "id", 1);
        CarDetailsActivity details = openCar(login(), car);
        assertEquals(car.get("brand") + " " + car.get("carModels"), text(details, R.id.car_type));
        assertEquals(car.get("chassisNum"), text(details, R.id.frame_number));
        assertEquals(car.get("engineNum"), text(details, R.id.engine_number));
        assertEquals(car.get("driverName"), text(details, R.id.driver));
        assertEquals("有效期至: " + car.get("strongInsDueTime"), text(details, R.id.car_strong_insurance_time));
        assertEquals(car.get("commercialInsNumber"), text(details, R.id.car_commercial_insurance_number));
        assertEquals(((List<?>) car.get("gps")).size(), details.gpsList.getAdapter().getItemCount());

        int[] buttons = {R.id.track_map, R.id.peccancy_records, R.id.overspeed_alarm, R.id.long_stay_alarm,
                R.id.over_range_alarm, R.id.setRail, R.id.set_gps_long_time_stop, R.id.leasing_records,
                R.id.repair_records, R.id.maintain_records, R.id.inspection_records, R.id.driver};
        // This array runs parallel to buttons, each button with the screen it must start, so both
        // arrays must stay the same length and in the same order.
        Class<?>[] screens = {CarTrackActivity_.class, CarPeccancyListActivity_.class,
                SpeedOrFenceOrStayAlarmActivity_.class, SpeedOrFenceOrStayAlarmActivity_.class,
                SpeedOrFenceOrStayAlarmActivity_.class, CarRailActivity_.class, CarLongStayActivity_.class,
                com.vellatix.carrental.car.lease.ListActivity_.class, com.vellatix.carrental.car.repair.ListActivity_.class,
                com.vellatix.carrental.car.maintain.ListActivity_.class,
                com.vellatix.carrental.car.yearlyinspection.ListActivity_.class, DriverDetailsActivity.class};
        List<Integer> alarmTypes = new ArrayList<>();
        for (int i = 0; i < buttons.length; i++) {
            details.findViewById(buttons[i]).performClick();
            Intent started = waitForStarted();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The three alarm buttons share one screen and differ only by the AlarmType extra.
            // They are expected to send 1, 2 and 3 in button order.
            if (screens[i] == SpeedOrFenceOrStayAlarmActivity_.class) {
                alarmTypes.add(started.getIntExtra("AlarmType", 0));
            }
            if (buttons[i] == R.id.setRail) {
                assertEquals("GPS10001", started.getStringExtra("gpsnum"));
            }
            if (buttons[i] == R.id.driver) {
                // The extra key is spelled EXTRA_DRVER_ID, exactly as the details screen sends it.
                assertEquals(car.get("driverId"), started.getIntExtra("EXTRA_DRVER_ID", 0));
            }
        }
        assertEquals("[1, 2, 3]", alarmTypes.toString());
    }

    @Test
    public void statusGridOffersWhatTheStatusAllowsAndTheDetailsReloadOnSuccess() throws Exception {
        Store store = store();
        MainActivity_ main = login();

        // a leased car: return (to the lease's return screen), repair, maintenance or inspection
        Map<String, Object> leased = store.find("cars", "id", 1);
        CarDetailsActivity leasedDetails = openCar(main, leased);
        Activity leasedGrid = open(leasedDetails, R.id.car_current_state_layout);
        assertEquals("[还车, 维修, 保养, 年检]", gridTexts(leasedGrid).toString());
        clickText(leasedGrid.getWindow().getDecorView(), "还车");
        Intent giveBack = waitForStarted();
        assertEquals(com.vellatix.carrental.car.lease.ReturnActivity_.class.getName(), giveBack.getComponent().getClassName());
        // The return screen gets the lease's statusRefId as ExtraId, not the car id.
        assertEquals(leased.get("statusRefId"), giveBack.getIntExtra("ExtraId", 0));

        // a car in store: rent, repair, maintenance, inspection or private use; rent, private use
        // and repair each to its own screen
        Map<String, Object> car = newCar(store, "别克");
        CarDetailsActivity details = openCar(main, car);
        Intent gridIntent = clickForIntent(details, R.id.car_current_state_layout);
        Activity grid = launch(gridIntent);
        assertEquals("[出租, 维修, 保养, 年检, 自用]", gridTexts(grid).toString());
        String[] labels = {"出租", "自用", "维修"};
        Class<?>[] screens = {com.vellatix.carrental.car.lease.AddActivity_.class,
                com.vellatix.carrental.car.selfuse.AddActivity_.class, com.vellatix.carrental.car.repair.AddActivity_.class};
        // When the loop ends, choice holds the repair intent, and that intent is the one answered
        // at the grid below.
        Intent choice = null;
        for (int i = 0; i < labels.length; i++) {
            clickText(grid.getWindow().getDecorView(), labels[i]);
            choice = waitForStarted();
            assertEquals(screens[i].getName(), choice.getComponent().getClassName());
            assertEquals(car.get("id"), choice.getIntExtra("ExtraCarId", 0));
        }

        // the repair screen saves the repair and reports success: the details show the new status
        AddRepairRequest repair = new AddRepairRequest();
        repair.carId = (Integer) car.get("id");
        repair.managers = "钱涛";
        repair.managersPhone = "13622223333";
        repair.repairAddress = "宝山区修理厂";
        repair.repairReason = "刹车异响";
        repair.sendCarTime = "2024-07-01";
        assertEquals(0, rest().addRepair(token(), repair).code);
        // An OK result for the repair choice makes the grid finish itself. Its result code is then
        // passed on to the details under the grid's own intent.
        shadowOf(grid).receiveResult(choice, Activity.RESULT_OK, null);
        assertTrue(grid.isFinishing());
        shadowOf(details).receiveResult(gridIntent, shadowOf(grid).getResultCode(), null);
        waitUntil(() -> text(details, R.id.car_status_two).equals("维修"));
        assertEquals("还车", text(details, R.id.change_status_two));

        // a car in repair or in self-use: the grid offers return, to that status's return screen
        CarDetails held = rest().GetCarDetails(token(), (Integer) car.get("id")).data;
        int[] statuses = {2, 5};
        Class<?>[] returns = {com.vellatix.carrental.car.repair.ReturnActivity_.class,
                com.vellatix.carrental.car.selfuse.ReturnActivity_.class};
        for (int i = 0; i < statuses.length; i++) {
            held.status = statuses[i];
            Activity returnGrid = launch(CarStateChangeActivity_.intent(details).ExtraCarDetails(held).get());
            assertEquals("[还车]", gridTexts(returnGrid).toString());
            clickText(returnGrid.getWindow().getDecorView(), "还车");
            assertEquals(returns[i].getName(), waitForStarted().getComponent().getClassName());
        }
    }

    @Test
    public void carListAndItsFragmentScrollAfterACancelledSearch() {
        // a cancelled search, then a scroll before the whole list is back
        CarActivity_ cars = openCarList(login());
        ListView carList = cars.findViewById(R.id.listView);
        waitUntil(() -> carList.getChildCount() > 1);
        // The back button cancels the search. The scroll that follows comes before the full list
        // has been reloaded.
        cars.findViewById(R.id.search_btn_back).performClick();
        carList.scrollListBy(carList.getHeight());
        waitForBackgroundWork();
        // The list must end up with the first page only: 20 rows, or fewer if the company has
        // fewer cars.
        assertEquals(Math.min(20, carCount(store())), rows(carList).size());

        // the same on a bare screen; its history keeps the last four and takes each new keyword after them
        String[] stored = {"a", "b", "c", "d", "e"};
        SpUtil.saveinfo(cars, "search_keyword", String.join(Consts.REGEX, stored));
        // A bare AppCompatActivity hosts the fragment, so the fragment is tested without the car
        // list screen around it.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CarListFragment_()).commitNow();
        ListView list = host.findViewById(R.id.listView);
        waitUntil(() -> list.getChildCount() > 1);
        waitForBackgroundWork();
        host.findViewById(R.id.search_btn_back).performClick();
        list.scrollListBy(list.getHeight());
        waitForBackgroundWork();
        assertEquals(Math.min(20, carCount(store())), rows(list).size());
        for (String number : new String[] {"沪A10001", "沪A10002"}) {
            // The host is not a CarActivity_, so this calls AppTest.search and needs its own
            // background wait.
            search(host, number);
            waitForBackgroundWork();
        }
        // Six entries are expected: the four kept plus the two new numbers, joined with
        // Consts.REGEX.
        assertEquals(String.join(Consts.REGEX, "b", "c", "d", "e", "沪A10001", "沪A10002"),
                SpUtil.getinfo(host, "search_keyword", ""));
    }

    // ---- helpers (also used by CarMonitoringTest)

    /** A car of the seeded company, in store, with one wired GPS unit of its own; the test keeps it. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> newCar(Store store, String brand) {
        synchronized (store) {
            // Car 4 is the template, so company_id and any field not set below are those of car 4.
            Map<String, Object> car = StubServer.JSON.convertValue(store.find("cars", "id", 4), LinkedHashMap.class);
            // Everything is keyed to the next id: id 23 gives plate 沪T70023, GPS unit id 9023 and
            // GPS number GPS970023.
            int id = store.nextId("cars");
            car.put("id", id);
            car.put("carNumber", "沪T" + (70000 + id));
            car.put("brand", brand);
            car.put("color", "白色");
            car.put("seatCount", 5);
            // Status 0 with statusRefId 0 is a car in store with no lease or other record behind
            // it.
            car.put("status", 0);
            car.put("statusRefId", 0);
            car.put("driverId", 0);
            car.put("driverName", "");
            Map<String, Object> unit = new LinkedHashMap<>();
            unit.put("id", 9000 + id);
            unit.put("gpsNum", "GPS9" + (70000 + id));
            // gpsType 1 is a wired unit, and the edit test turns it wireless.
            unit.put("gpsType", 1);
            unit.put("longStay", "");
            List<Object> gps = new ArrayList<>();
            gps.add(unit);
            car.put("gps", gps);
            store.list("cars").add(car);
            return car;
        }
    }

    /**
     * This counts the cars whose company_id is 1, the company whose cars the list shows. Reading
     * it through Number accepts any numeric type the JSON gave.
     */
    static int carCount(Store store) {
        synchronized (store) {
            int count = 0;
            for (Map<String, Object> car : store.list("cars")) {
                if (((Number) car.get("company_id")).intValue() == 1) {
                    count++;
                }
            }
            return count;
        }
    }

    @Test
    public void closedCarScreensAreNotKept() {
        CarActivity_ cars = openCarList(login());
        CarDetailsActivity details = openRow(cars.findViewById(R.id.listView), 0);
        // Destroying each screen must take it out of AppList.mList.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(details);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(cars);
        assertFalse(AppList.mList.contains(details));
        assertFalse(AppList.mList.contains(cars));
    }

    /** The car list as the home tab's car tile opens it, once its first page is in. */
    static CarActivity_ openCarList(MainActivity_ main) {
        main.findViewById(R.id.carcenter).performClick();
        CarActivity_ cars = followStarted();
        ListView list = cars.findViewById(R.id.listView);
        // The method waits for the first row and then for any remaining background work, so
        // callers get a settled list.
        waitUntil(() -> list.getAdapter().getCount() > 0);
        waitForBackgroundWork();
        return cars;
    }

    /** The details of a car as a list row opens them, once loaded. */
    static CarDetailsActivity openCar(MainActivity_ main, Map<String, Object> car) {
        CarActivity_ cars = openCarList(main);
        ListView list = cars.findViewById(R.id.listView);
        // The plate search must bring the car up as the first row before that row is opened.
        search(cars, String.valueOf(car.get("carNumber")));
        assertEquals(car.get("carNumber"), rows(list).get(0).carNumber);
        return openRow(list, 0);
    }

    static CarDetailsActivity openRow(ListView list, int position) {
        list.performItemClick(null, position, 0);
        CarDetailsActivity details = followStarted();
        // A non-empty status action text is the sign that the details have loaded.
        waitUntil(() -> text(details, R.id.change_status_two).length() > 0);
        return details;
    }

    /** Taps the search input, which shows the search history. */
    static void showHistory(CarActivity_ cars) {
        EditText input = cars.findViewById(R.id.search_et_input);
        // Only an ACTION_UP at (1, 1) is sent, and that alone opens the history.
        input.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Searches as the keyboard's search key does, and waits for the answer. */
    static void search(CarActivity_ cars, String text) {
        AppTest.search(cars, text);
        waitForBackgroundWork();
    }

    /**
     * The rows are read from the adapter rather than the child views, so they include rows that
     * are loaded but off screen, across every page fetched.
     */
    static List<CarInfo> rows(ListView list) {
        List<CarInfo> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((CarInfo) list.getAdapter().getItem(i));
        }
        return rows;
    }

    /**
     * The method returns true for an empty list.
     */
    static boolean allOfBrand(List<CarInfo> rows, String brand) {
        for (CarInfo row : rows) {
            if (!brand.equals(row.brand)) {
                return false;
            }
        }
        return true;
    }

    static List<String> itemTexts(AdapterView<?> list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return texts;
    }

    /**
     * The method returns -1 when no item's text matches.
     */
    static int positionOf(AdapterView<?> list, String item) {
        return itemTexts(list).indexOf(item);
    }

    static List<String> gridTexts(Activity grid) {
        return itemTexts((AdapterView<?>) grid.findViewById(R.id.car_status_gv));
    }

    /** Waits for a screen to close and hands its result to the screen that started it. */
    static void pass(Activity child, Activity caller, Intent started) {
        // The method waits for the child to finish and fails with the latest toast unless the
        // result is OK.
        waitUntil(child::isFinishing);
        assertEquals(ShadowToast.getTextOfLatestToast(), Activity.RESULT_OK, shadowOf(child).getResultCode());
        shadowOf(caller).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Idling the main looper lets the caller act on the result before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
