/*
 * Tests the order dispatch screens against the stub server: the order list with its status tabs,
 * type popup and search, and new orders with car, driver and mileage pickers. It also covers
 * status changes on an order's details, edits, and the car and driver pickers' paging. Expected
 * values come from the app's own rest client through count, search and newOrder, so the screens
 * are compared with what the server answers at that moment. Tests that create orders cancel the
 * newest one at the end. Several steps hold the store's lock to keep a server answer pending while
 * the screen is tapped.
 */
package com.vellatix.carrental.sendorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.vellatix.carrental.AppTest;
import com.vellatix.carrental.MainActivity_;
import com.vellatix.carrental.R;
import com.vellatix.carrental.data.request.AmendOrderStatusRequest;
import com.vellatix.carrental.data.request.CreatOrdersRequest;
import com.vellatix.carrental.data.response.CountByStatusResponse;
import com.vellatix.carrental.data.response.GetAvailableCarResponse;
import com.vellatix.carrental.data.response.GetAvailableDriversResponse;
import com.vellatix.carrental.data.response.GetSearchOrderResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class OrdersTest extends AppTest {

    @Test
    public void listFiltersByTabTypeAndTextCountsByStatusAndOpensAnOrder() {
        SendOrdersActivity_ orders = openOrders();
        ListView list = orders.findViewById(R.id.listView);
        // The tab labels gain a parenthesised count only once the status counts have answered.
        waitUntil(() -> list.getAdapter().getCount() > 0 && text(orders, R.id.rb_all).contains("("));
        int cancelled = count(3);
        // The all tab sums statuses 0 to 3. Status 3 is the cancelled one.
        assertEquals("全部(" + (count(0) + count(1) + count(2) + cancelled) + ")", text(orders, R.id.rb_all));
        assertEquals("已取消(" + cancelled + ")", text(orders, R.id.rb_cancel));

        orders.findViewById(R.id.rb_cancel).performClick();
        // The cancelled tab must list as many rows as the first page of a status-3 search.
        waitUntil(() -> rows(list).size() == search("", "3").size() && rows(list).get(0).contains("已取消"));

        // type 已完成 from the popup, then a search for a driver
        orders.findViewById(R.id.spinner).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the finish item, which selects the
        // completed type.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_finish));
        search(orders, "李军");
        // Status 2 is the completed type. The expected rows come from the same search made against
        // the server.
        List<GetSearchOrderResponse.DataListBean> found = search("李军", "2");
        assertFalse(found.isEmpty());
        waitUntil(() -> rows(list).size() == found.size() && !rows(list).get(0).contains("已取消"));
        for (String row : rows(list)) {
            assertTrue(row, row.contains("已完成") && row.contains("李军"));
        }

        clickRow(list, 0);
        Intent started = waitForStarted();
        assertEquals(OrdersListDetailsActivity_.class.getName(), started.getComponent().getClassName());
        // The details screen receives the tapped order's id as the ordersId extra.
        assertEquals(found.get(0).id, started.getIntExtra("ordersId", 0));
    }

    @Test
    public void newOrderIsRefusedWithoutARequiredFieldAndThenListedAndCounted() {
        SendOrdersActivity_ orders = openOrders();
        // Status 0 counts dispatched orders, and the saved order must raise that count by one.
        int dispatched = count(0);
        shadowOf(orders).clickMenuItem(R.id.add_driver);
        AddOrdersActivity_ add = followStarted();

        fill(add, R.id.passenger_name, "孙小姐");
        fill(add, R.id.passenger_phone, "13611112222");
        add.findViewById(R.id.appointment_time).performClick();
        // Accepting the time dialog fills the appointment time, which is later checked against a
        // yyyy-MM-dd HH:mm pattern.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        fill(add, R.id.start_address, "人民广场");
        String car = pick(add, R.id.car_num, 0);
        String driver = pick(add, R.id.first_driver, 0);
        // The co-driver takes row 1, so it differs from the main driver in row 0.
        String coDriver = pick(add, R.id.second_driver, 1);
        fill(add, R.id.orders_price, "150");
        fill(add, R.id.orders_clearing_type, "现金");
        fill(add, R.id.course_total, "40");
        // The mileage picker is set to its top entry and confirmed, then opened again and
        // cancelled. Cancelling must hide it and keep the chosen value.
        add.findViewById(R.id.mileage_allocation).performClick();
        dragPicker(add.findViewById(R.id.pickerscrlllview), 0);
        add.findViewById(R.id.picker_yes).performClick();
        add.findViewById(R.id.mileage_allocation).performClick();
        add.findViewById(R.id.bt_cancel).performClick();
        assertEquals(View.GONE, add.findViewById(R.id.picker_rel).getVisibility());
        assertTrue(text(add, R.id.appointment_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("平均分配", text(add, R.id.mileage_allocation));

        // the end address is left empty
        shadowOf(add).clickMenuItem(R.id.save);
        assertEquals("终点地址不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        fill(add, R.id.end_address, "世博园");
        shadowOf(add).clickMenuItem(R.id.save);
        // Only a form that saved the order finishes.
        waitUntil(add::isFinishing);
        assertEquals(dispatched + 1, count(0));

        ((PtrFrameLayout) orders.findViewById(R.id.swipe_container)).autoRefresh(true);
        ListView list = orders.findViewById(R.id.listView);
        // A pull-down refresh reloads both the tab counts and the rows, and the new order's car
        // must head the list.
        waitUntil(() -> text(orders, R.id.rb_send).equals("已派单(" + (dispatched + 1) + ")"));
        waitUntil(() -> rows(list).get(0).contains(car));
        String row = rows(list).get(0);
        assertTrue(row, row.contains("主驾驶:" + driver) && row.contains("副驾驶:" + coDriver) && row.contains("已派单"));
        // The order is cancelled so its car and drivers stay free for later tests.
        cancelNewest();
    }

    @Test
    public void statusPickedOnAnOrderHeadsItsHistory() {
        SendOrdersActivity_ orders = openOrders();
        newOrder("状态测试");
        OrdersListDetailsActivity_ detail = openFirstOrder(orders);
        ListView history = detail.findViewById(R.id.listview);
        // A new order's history has one entry, the dispatched status.
        assertEquals("[已派单]", column(history, R.id.tv_orders_status).toString());

        detail.findViewById(R.id.bt_current_status).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.picker_rel).getVisibility());
        // Dragging two rows picks the completed status, which then heads the history above the
        // dispatched entry.
        dragPicker(detail.findViewById(R.id.pickerscrlllview), 2);
        detail.findViewById(R.id.picker_yes).performClick();
        waitUntil(() -> column(history, R.id.tv_orders_status).size() == 2);
        assertEquals("[已完成, 已派单]", column(history, R.id.tv_orders_status).toString());
        assertEquals(View.GONE, detail.findViewById(R.id.picker_rel).getVisibility());

        // a finished order keeps its status
        detail.findViewById(R.id.bt_current_status).performClick();
        // Once the order is completed, any other pick is refused with a toast, and the picker
        // stays open until cancelled.
        dragPicker(detail.findViewById(R.id.pickerscrlllview), 1);
        detail.findViewById(R.id.picker_yes).performClick();
        assertEquals("当前状态不能修改", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.picker_cancel).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.picker_rel).getVisibility());
    }

    @Test
    public void editedOrderShowsTheNewDriverPriceAndKeepsItsMileageSplit() {
        SendOrdersActivity_ orders = openOrders();
        String oldDriver = newOrder("编辑测试");
        OrdersListDetailsActivity_ detail = openFirstOrder(orders);
        assertEquals("平均分配", text(detail, R.id.mileage_allocation));

        detail.findViewById(R.id.orders_num_view).performClick();
        UpdataOrdersInfoActivity_ edit = followStarted();
        assertEquals(oldDriver, text(edit, R.id.first_driver));
        String newDriver = pick(edit, R.id.first_driver, 0);
        // The driver picker's row 0 must differ from the order's current driver.
        assertNotEquals(oldDriver, newDriver);
        fill(edit, R.id.orders_price, "388");
        ((EditText) edit.findViewById(R.id.orders_price)).append(".");
        assertEquals("the price takes whole numbers only", "388", text(edit, R.id.orders_price));
        shadowOf(edit).clickMenuItem(R.id.save);
        waitUntil(edit::isFinishing);

        OrdersListDetailsActivity_ again = openFirstOrder(orders);
        assertEquals("编辑测试", text(again, R.id.passenger_name));
        assertEquals(newDriver, text(again, R.id.first_driver));
        assertEquals("388", text(again, R.id.orders_price));
        // Editing must not reset the mileage split set when the order was created.
        assertEquals("平均分配", text(again, R.id.mileage_allocation));
        cancelNewest();
    }

    @Test
    public void pickersAddTheNextPageBelowTheFirstAndKeepTheirRowsWhileLoading() throws Exception {
        login();
        List<String> cars = new ArrayList<>();
        // The expected rows are the first four cars. With a page size of two, scrolling to the end
        // must append the second page below the first.
        for (GetAvailableCarResponse.DataListBean car : rest().getAvailableCar(token(), 1, 4, "").dataList) {
            cars.add(car.carNumber);
        }
        SelectCarActivity_ carPicker = launch(SelectCarActivity_.class);
        carPicker.pageSize = 2;
        ListView carList = carPicker.findViewById(R.id.listView);
        waitUntil(() -> carList.getAdapter().getCount() == 2);
        scrollToEnd(carList);
        waitForBackgroundWork();
        assertEquals(cars, rows(carList));
        int last = cars.size() - 1;
        // A tap on the last row while a refresh is pending must still return that row's car.
        assertEquals(cars.get(last), tapWhileRefreshing(carPicker, last).getStringExtra("car"));

        List<String> drivers = new ArrayList<>();
        for (GetAvailableDriversResponse.DataListBean driver : rest().getAvailableDrivers(token(), 1, 4, "").dataList) {
            drivers.add(driver.name);
        }
        SelectDriverActivity_ driverPicker = launch(SelectDriverActivity_.class);
        driverPicker.pageSize = 2;
        ListView driverList = driverPicker.findViewById(R.id.listView);
        waitUntil(() -> driverList.getAdapter().getCount() == 2);
        scrollToEnd(driverList);
        waitForBackgroundWork();
        assertEquals(drivers, rows(driverList));
        last = drivers.size() - 1;
        assertEquals(drivers.get(last), tapWhileRefreshing(driverPicker, last).getStringExtra("driver"));
    }

    @Test
    public void editTappedWhileTheOrderLoadsIsIgnored() {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrdersListDetailsActivity_.class)
                .putExtra("ordersId", search("", "").get(0).id);
        OrdersListDetailsActivity_ detail;
        // Holding the store lock keeps the details unanswered while the edit view is tapped, so no
        // edit screen may start.
        synchronized (store()) { // the details wait for the server
            detail = launch(intent);
            detail.findViewById(R.id.orders_num_view).performClick();
        }
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    // ---- helpers

    /** Scrolls a list to its last row and lets go, as a user asking for more rows does. */
    static void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Reporting the idle state to the list's scroll listener is what asks the screen for its
        // next page.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Taps a picker's row while a pull-down waits for the server; returns the picker's result. */
    static Intent tapWhileRefreshing(Activity picker, int row) throws InterruptedException {
        // While the lock is held the refresh cannot be answered, so the tap lands on the rows kept
        // during the load.
        synchronized (store()) {
            ((PtrFrameLayout) picker.findViewById(R.id.swipe_container)).autoRefresh(true);
            Thread.sleep(300); // the pull-down's load is under way
            clickRow(picker.findViewById(R.id.listView), row);
        }
        // The result is read from the picker's shadow, since no caller activity receives it.
        return shadowOf(picker).getResultIntent();
    }

    static SendOrdersActivity_ openOrders() {
        MainActivity_ main = login();
        main.findViewById(R.id.sendOrders).performClick();
        return followStarted();
    }

    /** The server's count of orders with the status (as a tab counts them). */
    static int count(int status) {
        for (CountByStatusResponse.DataBean row : rest().getOrdersStatuscount(token(), "").data) {
            if (row.status == status) {
                return row.count;
            }
        }
        // Returns 0 when the server lists no row for the status.
        return 0;
    }

    static List<GetSearchOrderResponse.DataListBean> search(String keyWord, String status) {
        // The tests treat search("", "") as all orders with the newest first, and read only its
        // first page of ten.
        return rest().getsearchOrdersdetail(token(), "1", "10", keyWord, null, null, status).dataList;
    }

    /**
     * Creates an open order through the app's rest client with the first free car and driver, an
     * even mileage split and no co-driver; returns the driver's name.
     */
    static String newOrder(String customer) {
        GetAvailableCarResponse.DataListBean car = rest().getAvailableCar(token(), 1, 20, "").dataList.get(0);
        GetAvailableDriversResponse.DataListBean driver = rest().getAvailableDrivers(token(), 1, 20, "").dataList.get(0);
        // Code 0 is the server's success answer. Anything else fails the test before the driver
        // name is returned.
        assertEquals(0, rest().setorders(token(), customer, "13622223333", "2024-06-01 10:00", "徐家汇", "外滩",
                car.id + "", driver.id + "", driver.name, null, null, "200", 0, "现金", "", "", "50", "0", "0",
                new CreatOrdersRequest()).code);
        return driver.name;
    }

    /** Cancels the newest order, so that its car and drivers are free for other tests. */
    static void cancelNewest() {
        GetSearchOrderResponse.DataListBean newest = search("", "").get(0);
        // Moves the newest order from its current status to 3, cancelled.
        assertEquals(0, rest().amendOrdersStatus(token(), newest.id + "", newest.status + "", "3",
                new AmendOrderStatusRequest()).code);
    }

    static OrdersListDetailsActivity_ openFirstOrder(SendOrdersActivity_ orders) {
        ((PtrFrameLayout) orders.findViewById(R.id.swipe_container)).autoRefresh(true);
        ListView list = orders.findViewById(R.id.listView);
        int newest = search("", "").get(0).id;
        // Waits until the refreshed list's first row is the server's newest order, so an older row
        // is never opened.
        waitUntil(() -> list.getAdapter().getCount() > 0
                && ((SendOrdersActivity) orders).mDataList.get(0).orderslistId == newest);
        clickRow(list, 0);
        OrdersListDetailsActivity_ detail = followStarted();
        // The details count as loaded once the order number and at least one history row show.
        waitUntil(() -> text(detail, R.id.orders_num).length() > 0
                && ((ListView) detail.findViewById(R.id.listview)).getAdapter().getCount() > 0);
        return detail;
    }

    /** Taps the view that opens a picker screen, takes its row and hands the result back. */
    static String pick(Activity form, int viewId, int row) {
        form.findViewById(viewId).performClick();
        Intent request = waitForStarted();
        Activity picker = launch(request);
        ListView list = picker.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter().getCount() > row);
        String name = rows(list).get(row);
        clickRow(list, row);
        // Tapping a row finishes the picker. Because both activities were launched separately, its
        // result is handed to the form by hand.
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return name;
    }

    /** Drags the wheel up by rows rows and lets go. */
    static void dragPicker(PickerScrollView picker, int rows) {
        // A row is a fifth of the wheel's height, or twice 20sp before layout. For rows = 2 on a
        // 500 px wheel, the row is 100 px and y = 100 - 2 * 100 = -100, a 200 px drag up.
        float row = picker.getHeight() > 0 ? picker.getHeight() / 5f
                : 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, picker.getResources().getDisplayMetrics());
        long t = SystemClock.uptimeMillis();
        float y = 100 - rows * row;
        // Down at y = 100, then move and up at the target y, all three with the same timestamp.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** The visible texts of each row of a list, joined by spaces. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built fresh from the adapter, so rows outside the visible area are
            // included too.
            rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
        }
        return rows;
    }
}
