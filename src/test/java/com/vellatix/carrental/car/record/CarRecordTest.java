/*
 * Drives the car details screen through each kind of record against the stub server. A status
 * change is filled in on a form and submitted, and its result is passed back through the screens
 * that opened it. The car is then returned, after which it should be back in store and the
 * record's detail should show the values entered. Each test picks a car whose stored status is 0,
 * opens its details by intent, and walks the screens by clicking labels or views and following the
 * activity each click starts. A paging test adds rows to the store under its lock and removes them
 * afterwards.
 */
package com.vellatix.carrental.car.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import com.vellatix.carrental.AppTest;
import com.vellatix.carrental.MainActivity_;
import com.vellatix.carrental.R;
import com.vellatix.carrental.car.CarDetailsActivity;
import com.vellatix.carrental.car.SelectDriverActivity_;
import com.vellatix.carrental.common.views.SwipeListView;
import com.vellatix.carrental.login.FastLoginActivity_;
import com.vellatix.stubserver.Store;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A car's records (lease, repair, private use, maintenance, yearly inspection) on the stub server. */
public class CarRecordTest extends AppTest {

    @Test
    public void leaseOutFromTheGridAndReturnAfterSmsLogin() {
        // Logs in by SMS code rather than by password; the car chosen is whichever in-store car
        // the stub server lists first at this moment.
        smsLogin();
        Car car = carInStore();
        CarDetailsActivity details = openCar(car);

        // lease it out: status row -> grid -> 出租 -> form, driver from the free drivers
        Activity grid = open(details, R.id.car_current_state_layout);
        Activity add = open(grid, "出租");
        fill(add, R.id.maintainManager, "周立");
        fill(add, R.id.maintainManagerPhone, "13611112222");
        fill(add, R.id.takeCarMile, "5000");
        pickDate(add, R.id.takeCarTime, 2024, 5, 1);
        pickDate(add, R.id.returnCarTime, 2024, 11, 1);
        // The driver field is expected to start the driver picker instead of taking text; the test
        // launches that intent itself and later feeds the picker's result back to the form.
        Intent pick = clickForIntent(add, R.id.driverName);
        assertEquals(SelectDriverActivity_.class.getName(), pick.getComponent().getClassName());
        Activity drivers = launch(pick);
        ListView driverList = drivers.findViewById(R.id.listView);
        // Waits for the free drivers to load, then takes the first one; the name is read from the
        // picker's result, so the later check does not depend on which driver the store lists
        // first.
        waitUntil(() -> driverList.getAdapter().getCount() > 0);
        driverList.performItemClick(null, 0, 0);
        String driver = shadowOf(drivers).getResultIntent().getStringExtra("EXTRA_DRIVER_NAME");
        // Hands the picker's result code and intent to the form as if the picker had returned,
        // which is what the form's driver is expected to come from.
        shadowOf(add).receiveResult(pick, shadowOf(drivers).getResultCode(), shadowOf(drivers).getResultIntent());
        // The result goes to the grid first and then to the details screen, nearest caller first,
        // so the details screen sees the new status.
        submit(add, grid, details);
        waitForStatus(details, "出租");
        assertEquals(driver, text(details, R.id.driver));

        // return it: a return mileage below the take mileage is refused, then it is in store again
        Activity grid2 = open(details, R.id.car_current_state_layout);
        Activity back = open(grid2, "还车");
        // The return form is expected to show the take mileage entered above, 5000, before the
        // return is filled in.
        waitForText(back, "5000公里");
        pickDate(back, R.id.returnCarTime, 2024, 6, 15);
        // 4999 is one below the take mileage of 5000, so the confirm is refused with a toast and
        // the form stays open; 6200 then passes.
        fill(back, R.id.returnCarMile, "4999");
        back.findViewById(R.id.confirm).performClick();
        assertEquals("还车里程不能小于提车里程", ShadowToast.getTextOfLatestToast());
        assertFalse(back.isFinishing());
        fill(back, R.id.returnCarMile, "6200");
        submit(back, grid2, details);
        waitForStatus(details, "在库");
        // With the car back in store, the driver field is expected to show the no-driver text.
        assertEquals("无", text(details, R.id.driver));

        // the car's leases, newest first, and the detail of this one
        Activity list = open(details, R.id.leasing_records);
        // The list is newest first, so the lease just closed is its top row.
        Activity detail = openTopRow(list, "周立");
        waitForText(detail, "6200公里");
        assertTrue(texts(detail).contains(driver));
        // Months passed to pickDate count from zero here: the return date picked as 2024, 6, 15 is
        // shown as 2024-07-15.
        assertTrue(texts(detail).contains("2024-07-15"));
    }

    @Test
    public void repairFromTheGridAndReturnFromTheStatusRow() {
        login();
        Car car = carInStore();
        CarDetailsActivity details = openCar(car);

        Activity grid = open(details, R.id.car_current_state_layout);
        Activity add = open(grid, "维修");
        fill(add, R.id.maintainManager, "钱涛");
        fill(add, R.id.maintainManagerPhone, "13622223333");
        fill(add, R.id.maintainAddress, "宝山区牡丹江路9号修理厂");
        fill(add, R.id.takeCarMile, "7000");
        fill(add, R.id.repairReason, "空调不制冷");
        pickDate(add, R.id.takeCarTime, 2024, 7, 1);
        submit(add, grid, details);
        waitForStatus(details, "维修");
        // While in repair, the second status button is expected to offer the return; the status
        // row then opens the return form directly, with no grid in between.
        assertEquals("还车", text(details, R.id.change_status_two));

        Activity back = open(details, R.id.car_current_state_layout);
        // The reason entered above showing on the return form is the sign that the open repair has
        // loaded.
        waitForText(back, "空调不制冷");
        pickDate(back, R.id.returnCarTime, 2024, 7, 3);
        fill(back, R.id.returnCarMile, "7010");
        fill(back, R.id.repairContent, "更换压缩机");
        fill(back, R.id.repairFee, "850");
        // Only the details screen opened this form, so the result goes straight back to it.
        submit(back, details);
        waitForStatus(details, "在库");

        Activity list = open(details, R.id.repair_records);
        Activity detail = openTopRow(list, "钱涛");
        waitForText(detail, "更换压缩机");
        // A fee entered as 850 is shown with a currency sign and two decimals.
        assertTrue(texts(detail).contains("¥850.00"));
        assertTrue(texts(detail).contains("7010公里"));
    }

    @Test
    public void privateUseFromTheGridAndReturnFromTheStatusRow() {
        login();
        Car car = carInStore();
        CarDetailsActivity details = openCar(car);

        Activity grid = open(details, R.id.car_current_state_layout);
        Activity add = open(grid, "自用");
        fill(add, R.id.userName, "吴敏");
        fill(add, R.id.userPhone, "13633334444");
        fill(add, R.id.takeCarMile, "9000");
        pickDate(add, R.id.takeCarTime, 2024, 8, 1);
        submit(add, grid, details);
        waitForStatus(details, "自用");

        Activity back = open(details, R.id.car_current_state_layout);
        waitForText(back, "吴敏");
        pickDate(back, R.id.returnCarTime, 2024, 8, 2);
        fill(back, R.id.returnCarMile, "9120");
        submit(back, details);
        waitForStatus(details, "在库");

        Activity list = open(details, R.id.self_use_records);
        Activity detail = openTopRow(list, "吴敏");
        // The list is expected to hold every private-use record the store has for this car,
        // counted by carId.
        assertEquals(records(store(), "selfUses", car.id), rowIds(list.findViewById(R.id.list_view)).size());
        waitForText(detail, "9120公里");
    }

    @Test
    public void maintenanceFromTheGridAndReturnFromTheStatusRow() {
        login();
        Car car = carInStore();
        CarDetailsActivity details = openCar(car);
        Activity grid = open(details, R.id.car_current_state_layout);
        Activity add = open(grid, "保养");
        fill(add, R.id.maintainManager, "郑浩");
        fill(add, R.id.maintainManagerPhone, "13644445555");
        fill(add, R.id.maintainAddress, "徐汇区漕溪路1号4S店");
        fill(add, R.id.takeCarMile, "12000");
        pickDate(add, R.id.takeCarTime, 2024, 9, 1);
        submit(add, grid, details);
        waitForStatus(details, "保养");
        assertEquals("还车", text(details, R.id.change_status_two));

        Activity back = open(details, R.id.car_current_state_layout);
        // The address entered above showing is the sign that the open maintenance record has
        // loaded.
        waitForText(back, "徐汇区漕溪路1号4S店");
        pickDate(back, R.id.returnCarTime, 2024, 9, 2);
        fill(back, R.id.maintainContent, "更换空滤");
        fill(back, R.id.maintainPrice, "300.50");
        pickDate(back, R.id.nextMaintainTime, 2025, 2, 1);
        fill(back, R.id.nextMaintainMile, "17000");
        // Everything but the return mileage is filled, so the refusal checked here concerns that
        // field alone.
        refusedWithoutReturnMileage(back);
        fill(back, R.id.returnCarMile, "12010");
        submit(back, details);
        waitForStatus(details, "在库");

        Activity detail = openTopRow(open(details, R.id.maintain_records), "郑浩");
        waitForText(detail, "更换空滤");
        // Picked as 2024, 9, 2 with months from zero, so shown as 2024-10-02; the next maintenance
        // date 2025, 2, 1 likewise becomes 2025-03-01, and 300.50 keeps its two decimals.
        assertTrue(texts(detail).contains("2024-10-02"));
        assertTrue(texts(detail).contains("12010公里"));
        assertTrue(texts(detail).contains("¥300.50"));
        assertTrue(texts(detail).contains("2025-03-01"));
    }

    @Test
    public void yearlyInspectionFromTheGridAndReturnFromTheStatusRow() {
        login();
        Car car = carInStore();
        CarDetailsActivity details = openCar(car);
        Activity grid = open(details, R.id.car_current_state_layout);
        Activity add = open(grid, "年检");
        fill(add, R.id.maintainManager, "冯军");
        fill(add, R.id.maintainManagerPhone, "13655556666");
        fill(add, R.id.maintainAddress, "嘉定区检测站");
        fill(add, R.id.takeCarMile, "15000");
        pickDate(add, R.id.takeCarTime, 2024, 10, 1);
        submit(add, grid, details);
        waitForStatus(details, "年检");
        assertEquals("还车", text(details, R.id.change_status_two));

        Activity back = open(details, R.id.car_current_state_layout);
        waitForText(back, "嘉定区检测站");
        pickDate(back, R.id.returnCarTime, 2024, 10, 3);
        // The oversized fee is filled before the missing-mileage check, so that check is expected
        // to refuse first even with a bad fee; once the mileage is added, the fee is the only
        // thing left wrong.
        fill(back, R.id.yiFee, "99999999999");
        fill(back, R.id.returnComment, "一次通过");
        refusedWithoutReturnMileage(back);
        fill(back, R.id.returnCarMile, "15020");
        // a fee past what can be sent is refused, not sent as 0
        back.findViewById(R.id.confirm).performClick();
        assertEquals("请填写正确的费用", ShadowToast.getTextOfLatestToast());
        assertFalse(back.isFinishing());
        // 200.5 is accepted and later shown as ¥200.50.
        fill(back, R.id.yiFee, "200.5");
        submit(back, details);
        waitForStatus(details, "在库");

        Activity detail = openTopRow(open(details, R.id.inspection_records), "冯军");
        waitForText(detail, "一次通过");
        assertTrue(texts(detail).contains("2024-11-03"));
        assertTrue(texts(detail).contains("15020公里"));
        assertTrue(texts(detail).contains("¥200.50"));
    }

    /** The record lists fetch 20 rows a page; scrolling to the end fetches page 2. */
    @Test
    public void recordListLoadsTheSecondPageOnScroll() {
        login();
        Car car = carInStore();
        Store store = store();
        List<Map<String, Object>> rows = store.list("inspections");
        // Adds 25 rows for this car under the store's lock, so together with any existing ones the
        // car has more than one page of 20.
        synchronized (store) {
            for (int i = 1; i <= 25; i++) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", store.nextId("inspections"));
                row.put("carId", car.id);
                row.put("company_id", 1);
                // The managers prefix marks these rows so the finally block can find and remove
                // them.
                row.put("managers", "分页" + i);
                row.put("takeCarTime", "2020-01-01");
                row.put("yInsTime", "2020-01-01");
                row.put("address", "检测站");
                rows.add(row);
            }
        }
        try {
            Activity list = open(openCar(car), R.id.inspection_records);
            SwipeListView view = list.findViewById(R.id.list_view);
            // The first page is exactly 20 rows, not counting footer views.
            waitUntil(() -> rowIds(view).size() == 20);
            // Selecting the last row of page 1 and idling the main looper lays the list out at its
            // end; the idle scroll state is then sent by hand, since no real scroll happens.
            view.setSelection(19);
            shadowOf(Looper.getMainLooper()).idle();
            view.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // page 2 brings the rest of the car's records, each once
            waitUntil(() -> rowIds(view).size() > 20);
            // Counted against the store by carId, so earlier inspections of the car count too.
            assertEquals(records(store, "inspections", car.id), rowIds(view).size());
            assertEquals(rowIds(view).size(), new HashSet<>(rowIds(view)).size());
        } finally {
            synchronized (store) {
                // Runs even when an assertion fails, so the added rows are gone before any later
                // test reads the same store.
                rows.removeIf(row -> String.valueOf(row.get("managers")).startsWith("分页"));
            }
        }
    }

    // ---- helpers

    static class Car {
        /**
         * The car's store id and plate text, as the details screen takes them in its extras.
         */
        int id;
        String number;
    }

    /** A car of the seeded company that is in store now (other tests may have moved some). */
    static Car carInStore() {
        Store store = store();
        synchronized (store) {
            for (Map<String, Object> row : store.list("cars")) {
                // Status 0 is taken as in store, and the first such car in list order wins, so
                // tests run one after another may pick different cars.
                if (((Number) row.get("status")).intValue() == 0) {
                    Car car = new Car();
                    // Read through Number, so the stored numeric type does not matter.
                    car.id = ((Number) row.get("id")).intValue();
                    car.number = String.valueOf(row.get("carNumber"));
                    return car;
                }
            }
        }
        // Reached only when no car in the list has status 0.
        throw new AssertionError("no car in store");
    }

    /** Logs in by SMS code through the quick-login screen. */
    static MainActivity_ smsLogin() {
        FastLoginActivity_ fast = launch(FastLoginActivity_.class);
        fill(fast, R.id.account, PHONE);
        fast.findViewById(R.id.request_verify).performClick();
        Store store = store();
        // The stub server records the code it sent to the phone; the test polls for it instead of
        // reading an SMS.
        waitUntil(() -> store.lastSmsCode(PHONE) != null);
        fill(fast, R.id.password, store.lastSmsCode(PHONE));
        fast.findViewById(R.id.login).performClick();
        return followStarted();
    }

    /** The car details screen as the car list opens it, once loaded. */
    static CarDetailsActivity openCar(Car car) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarDetailsActivity.class);
        intent.putExtra(CarDetailsActivity.EXTRA_CAR_ID, car.id);
        intent.putExtra(CarDetailsActivity.EXTRA_CAR_NUMBER, car.number);
        CarDetailsActivity details = launch(intent);
        // A non-empty second status button is used as the sign that the car has loaded.
        waitUntil(() -> text(details, R.id.change_status_two).length() > 0);
        return details;
    }

    /** Clicks the view that shows the label and launches the activity that the click starts. */
    static Activity open(Activity activity, String label) {
        // Searches from the decor view, so the label may be anywhere in the window.
        clickText(activity.getWindow().getDecorView(), label);
        return followStarted();
    }

    /** Clicks confirm, waits for the screen to close, and hands its result back down the chain. */
    static void submit(Activity form, Activity... callers) {
        form.findViewById(R.id.confirm).performClick();
        waitUntil(form::isFinishing);
        // The latest toast is the failure message, so a refused form reports why it did not return
        // OK.
        assertEquals(ShadowToast.getTextOfLatestToast(), Activity.RESULT_OK, shadowOf(form).getResultCode());
        Activity child = form;
        // Each caller receives the result under the intent that started its child: the form's own
        // intent for the first caller, then each caller's intent for the next, so callers must be
        // listed nearest first.
        for (Activity caller : callers) {
            Intent started = child.getIntent();
            shadowOf(caller).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
            child = caller;
        }
    }

    /** Confirms the return form with the return mileage empty: refused, and the form stays. */
    static void refusedWithoutReturnMileage(Activity back) {
        back.findViewById(R.id.confirm).performClick();
        assertEquals("请填写还车里程", ShadowToast.getTextOfLatestToast());
        assertFalse(back.isFinishing());
    }

    static void waitForStatus(CarDetailsActivity details, String status) {
        waitUntil(() -> status.equals(text(details, R.id.car_status_two)));
    }

    static void waitForText(Activity activity, String text) {
        waitUntil(() -> texts(activity).contains(text));
    }

    /** Waits for the record list's first row to show the text, and returns that record's id. */
    static int topRowId(Activity list, String text) {
        ListView view = list.findViewById(R.id.list_view);
        // The count must exceed the footer views so at least one real row exists, and the text
        // anywhere on screen shows the data arrived; only then is row 0 checked for it.
        waitUntil(() -> view.getAdapter().getCount() > view.getFooterViewsCount() && texts(list).contains(text));
        assertTrue(texts(view.getAdapter().getView(0, null, view)).contains(text));
        // The adapter's long item id is narrowed to int.
        return (int) view.getAdapter().getItemId(0);
    }

    /** Taps the record list's first row, which shows the text, and returns the detail screen. */
    static Activity openTopRow(Activity list, String text) {
        // Called for its waits and its check of row 0; the id is read again for the click.
        topRowId(list, text);
        ListView view = list.findViewById(R.id.list_view);
        view.performItemClick(null, 0, view.getAdapter().getItemId(0));
        return followStarted();
    }

    static List<Long> rowIds(ListView view) {
        List<Long> ids = new ArrayList<>();
        // Footer views come after the data rows, so subtracting them leaves only record rows: 20
        // rows and one footer give a count of 21 and 20 ids.
        for (int i = 0; i < view.getAdapter().getCount() - view.getFooterViewsCount(); i++) {
            ids.add(view.getAdapter().getItemId(i));
        }
        return ids;
    }

    static int records(Store store, String key, int carId) {
        synchronized (store) {
            int count = 0;
            for (Map<String, Object> row : store.list(key)) {
                // carId is compared as text, so an Integer, Long or String id all match the same
                // car.
                count += String.valueOf(row.get("carId")).equals(String.valueOf(carId)) ? 1 : 0;
            }
            return count;
        }
    }
}
