/*
 * Exercises the message center and its category lists against the stub server's messageRecords.
 * addMessage inserts an unread record for company 1 under the store's lock. openMessages logs in
 * and follows the toolbar's message button. cancelSearchAndTouchFirstRow reproduces a tap that
 * lands while a reload, started by cancelling a search, is still waiting on the server. The tests
 * compare the shown unread counts with the server's unRead answer, open per-car lists and mark
 * categories read. They also page a long-stay list and search the repayment, long-stay and offline
 * lists.
 */
package com.vellatix.carrental.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.vellatix.carrental.AppTest;
import com.vellatix.carrental.R;
import com.vellatix.stubserver.Store;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class MessageTest extends AppTest {

    /** Adds an unread message record of the seeded company to the stub server, as its events would. */
    static Map<String, Object> addMessage(int carId, int type, String content) {
        Store store = store();
        synchronized (store) {
            Map<String, Object> row = new LinkedHashMap<>();
            // create_time and event_time share one timestamp, formatted to the second in the JVM's
            // default time zone.
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            row.put("id", store.nextId("messageRecords"));
            row.put("company_id", 1);
            row.put("car_id", carId);
            row.put("driver_id", 0);
            row.put("title", "测试消息");
            row.put("content", content);
            row.put("message_type", type);
            row.put("create_time", now);
            row.put("event_time", now);
            row.put("read", false);
            store.list("messageRecords").add(row);
            // The row itself is returned so a caller can remove it from the list again, as the
            // long-stay test does.
            return row;
        }
    }

    static MessageActivity_ openMessages() {
        login().findViewById(R.id.toolbar_title_message).performClick();
        return followStarted();
    }

    /** Cancels the search and touches the first row while the reload waits for the server. */
    public static void cancelSearchAndTouchFirstRow(Activity screen) {
        ListView list = screen.findViewById(R.id.list_view);
        // The first row's geometry is read only once every adapter item has a laid-out child view.
        waitUntil(() -> list.getChildCount() == list.getAdapter().getCount());
        View row = list.getChildAt(0);
        // The touch point is the centre of the first row, in the list's coordinates.
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Holding the store's lock keeps the reload started by the back button unanswered. The
        // touch therefore reaches the list while it still shows the search results.
        synchronized (store()) {
            screen.findViewById(R.id.search_btn_back).performClick();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // Advancing the main looper by twice the tap timeout between down and up lets the
            // press be recognised as a tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * ViewConfiguration.getTapTimeout()));
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void messageCenterShowsTheUnreadCountOfEachCategory() throws Exception {
        addMessage(2, 9, "出围栏");
        MessageActivity_ messages = openMessages();
        // The unread counts are fetched straight from the stub server, so the expected values
        // match what the screen asked for.
        Map<String, Object> unread = (Map<String, Object>) server("/api/messageRecord/unRead").get("data");
        // Waiting on the rail-warn row's count ensures the screen has applied the answer before
        // the other rows are read.
        waitUntil(() -> text(messages, R.id.rail_warn_unread).equals(String.valueOf(unread.get("hat"))));
        String[] keys = {"offline", "remove", "longstay", "inspection", "maintain", "insurance"};
        int[] rows = {R.id.gps_offline_unread, R.id.gps_dismantle_unread, R.id.gps_longtimestop_unread,
                R.id.inspection_warn_unread, R.id.upkeep_warn_unread, R.id.insurance_warn_unread};
        for (int i = 0; i < keys.length; i++) {
            Object count = unread.get(keys[i]);
            // On these six rows a zero count shows as empty text.
            assertEquals(keys[i], count.equals(0) ? "" : String.valueOf(count), text(messages, rows[i]));
        }
        Object payback = unread.get("payback");
        // Unlike the other rows, the repayment row shows a single space for zero.
        assertEquals(payback.equals(0) ? " " : String.valueOf(payback), text(messages, R.id.driver_repay_unread));
    }

    @Test
    public void categoryListCountsPerCarOpensTheCarsMessagesAndMarksAllRead() throws Exception {
        // Two type-9 records for car 6 make that car's row show an unread count of 2.
        addMessage(6, 9, "沪A10006 驶出围栏");
        addMessage(6, 9, "沪A10006 再次驶出围栏");
        MessageActivity_ messages = openMessages();
        messages.findViewById(R.id.rail_warn).performClick();
        Intent started = waitForStarted();
        // The fence row opens the shared category list, passing message type 9.
        assertEquals(9, started.getIntExtra("messageType", 0));
        LongStayListMessageActivity_ fence = launch(started);
        ListView list = fence.findViewById(R.id.list_view);
        waitUntil(() -> column(list, R.id.message_carnum).contains("沪A10006"));
        int row = column(list, R.id.message_carnum).indexOf("沪A10006");
        assertEquals("2", rowText(list, row, R.id.message_unread));

        clickRow(list, row);
        started = waitForStarted();
        assertEquals(OtherCarMessageActivity_.class.getName(), started.getComponent().getClassName());
        OtherCarMessageActivity_ car = launch(started);
        ListView carList = car.findViewById(R.id.listView);
        waitUntil(() -> carList.getAdapter().getCount() > 0);
        // The car's list shows its newest message first.
        assertEquals("沪A10006 再次驶出围栏", rowText(carList, 0, R.id.tv_stay_add));

        // makeread asks for confirmation. After confirm, every row's unread text must be empty.
        fence.findViewById(R.id.makeread).performClick();
        confirm();
        waitUntil(() -> "".equals(rowText(list, 0, R.id.message_unread)) && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertEquals("", rowText(list, i, R.id.message_unread));
        }

        // The same list screen also serves long stays, whose rows open a different car screen.
        messages.findViewById(R.id.gps_longtimestop).performClick();
        LongStayListMessageActivity_ longStay = followStarted();
        ListView stays = longStay.findViewById(R.id.list_view);
        waitUntil(() -> stays.getAdapter().getCount() > 0);
        clickRow(stays, 0);
        assertEquals(LongStayCarMessageActivity_.class.getName(), waitForStarted().getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void repaymentMessagesListAndSearch() throws Exception {
        MessageActivity_ messages = openMessages();
        messages.findViewById(R.id.driver_repay).performClick();
        GpsRemoveMessageActivity_ repay = followStarted();
        ListView list = repay.findViewById(R.id.list_view);
        // The expected total is the server's first page of ten, so the loaded list must match it.
        Map<String, Object> all = (Map<String, Object>) server("/api/messageRecord/getPaybackList?carNumber=&pageNumber=1&pageSize=10").get("data");
        int total = ((List<?>) all.get("message")).size();
        waitUntil(() -> list.getAdapter().getCount() == total && total > 0);
        assertEquals("司机还款消息", text(repay, R.id.message_title));

        // Searching a driver name narrows the list to rows mentioning that name, which must be
        // fewer than the total.
        search(repay, "李军");
        waitUntil(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getCount() < total);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertTrue(rowText(list, i, R.id.tv_message_content).contains("李军"));
        }
        // After cancelling, even with a touch landing during the reload, the full list must come
        // back.
        cancelSearchAndTouchFirstRow(repay);
        waitUntil(() -> list.getAdapter().getCount() == total);
    }

    @Test
    public void longStayListPagesOnAfterASlowFirstLoadAndCancelsASearch() {
        // Type 8 selects long stays. openMessages is called to log in and to give the intent a
        // context.
        Intent intent = new Intent(openMessages(), LongStayListMessageActivity_.class).putExtra("messageType", 8);
        List<Map<String, Object>> added = new ArrayList<>();
        for (int i = 0; i < 15; i++) { // cars the store does not hold, a row each
            added.add(addMessage(9900 + i, 8, "长时间停留"));
        }
        try {
            // The expected total asks for up to 100 rows, so it covers every row the list can page
            // to.
            int total = rest().getLongStayList(token(), "1", "100", "", "8").data.size();
            LongStayListMessageActivity_ longStay;
            synchronized (store()) { // the first page takes longer than 150 ms
                longStay = launch(intent);
                // The main looper runs 200 ms of its clock while the first page is still blocked.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            }
            ListView list = longStay.findViewById(R.id.list_view);
            // The first page holds ten rows.
            waitUntil(() -> list.getAdapter().getCount() == 10);
            waitForBackgroundWork();
            // Selecting row 9 and reporting an idle scroll asks the list for its next page, which
            // must bring it up to the total.
            list.setSelection(9);
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitUntil(() -> list.getAdapter().getCount() == total);

            search(longStay, "沪A10004");
            waitUntil(() -> list.getAdapter().getCount() == 1);
            cancelSearchAndTouchFirstRow(longStay);
            // Cancelling the search restores the first page of ten, not the paged total.
            waitUntil(() -> list.getAdapter().getCount() == 10);
        } finally {
            // The fifteen added rows are removed whatever the outcome, so other tests see only the
            // seeded records.
            synchronized (store()) {
                store().list("messageRecords").removeAll(added);
            }
        }
    }

    @Test
    public void offlineMessagesSearchAndCancel() {
        login(); // no screen opens this list today
        GpsOffineMessageActivity_ offline = launch(GpsOffineMessageActivity_.class);
        ListView list = offline.findViewById(R.id.list_view);
        // More than one row is needed so that a search for one unit can show fewer.
        waitUntil(() -> list.getAdapter().getCount() > 1);
        int total = list.getAdapter().getCount();

        search(offline, "GPS10005");
        // the unit's messages alone (a push test may have added one more for it)
        waitUntil(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getCount() < total);
        // The first row after the search belongs to unit GPS10005.
        assertTrue(rowText(list, 0, R.id.tv_message_content).startsWith("GPS10005 已离线"));
        cancelSearchAndTouchFirstRow(offline);
        waitUntil(() -> list.getAdapter().getCount() == total);
    }
}
