/*
 * Seeds 21 cars, each with one waiting violation, into the stub store and opens the violation
 * summary from the home screen. It then checks the paging: the first load fills 20 rows, and
 * scrolling to the end with an idle scroll event loads the rest. The last row's fields and its tap
 * target must belong to the last seeded car. The finally block removes the seeded rows under the
 * store's lock, so later tests see the store as before.
 */
package com.vellatix.carrental.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellatix.carrental.AppTest;
import com.vellatix.carrental.R;
import com.vellatix.carrental.car.CarPeccancyListActivity_;
import com.vellatix.carrental.car.PeccancySummaryActivity_;
import com.vellatix.stubserver.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PeccancySummaryTest extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void summaryPagesTheCarsWithViolationsAndOpensACarsViolations() throws Exception {
        // more cars with violations than one page (20) holds: 21 cars, one waiting violation each
        Store store = store();
        List<Map<String, Object>> cars = new ArrayList<>();
        List<Map<String, Object>> peccancies = new ArrayList<>();
        // All seeding happens under the store's lock, the same lock held for every store change in
        // these tests.
        synchronized (store) {
            for (int i = 0; i < 21; i++) {
                Map<String, Object> car = new LinkedHashMap<>();
                // nextId gives each new car an id that does not clash with the seeded ones, and
                // the violation below refers to it.
                car.put("id", store.nextId("cars"));
                // Numbers run from 沪T20000 to 沪T20020, so the last seeded car is 沪T20020, as
                // checked below.
                car.put("carNumber", "沪T" + (20000 + i));
                car.put("company_id", 1);
                car.put("gps", new ArrayList<>());
                store.list("cars").add(car);
                cars.add(car);
                Map<String, Object> peccancy = new LinkedHashMap<>();
                peccancy.put("id", store.nextId("peccancies"));
                peccancy.put("carId", car.get("id"));
                peccancy.put("degree", 3);
                // 15000 fen is shown in the row as "150.00".
                peccancy.put("fines", 15000);
                peccancy.put("status", 0);
                peccancy.put("company_id", 1);
                store.list("peccancies").add(peccancy);
                peccancies.add(peccancy);
            }
        }
        try {
            login().findViewById(R.id.peccancy_layout).performClick();
            PeccancySummaryActivity_ summary = followStarted();
            ListView list = summary.findViewById(R.id.listView);
            TextView carNum = summary.findViewById(R.id.car_allnum);
            // The server's own count of cars with violations is the expected label and the
            // expected final row count.
            int withViolations = (Integer) ((Map<String, Object>) server("/api/peccancy/getPeccancyCarNum").get("data")).get("carNum");
            // Both conditions are needed: the label alone could be ready before the first page of
            // 20 rows has arrived.
            waitUntil(() -> carNum.getText().toString().equals(withViolations + " 辆") && list.getAdapter().getCount() == 20);

            // Moving to row 19, the last one loaded, puts the list at its end once the looper has
            // laid it out.
            list.setSelection(19);
            shadowOf(Looper.getMainLooper()).idle();
            // The scroll listener is called by hand with the idle state, the event the screen's
            // paging reacts to.
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitUntil(() -> list.getAdapter().getCount() == withViolations);
            // The last row, at index withViolations - 1, must show the 21st seeded car.
            int last = withViolations - 1;
            assertEquals("沪T20020", rowText(list, last, R.id.car));
            assertEquals("3", rowText(list, last, R.id.degree));
            assertEquals("150.00", rowText(list, last, R.id.money));
            assertEquals("1", rowText(list, last, R.id.unfinish));
            assertEquals("违章1次", rowText(list, last, R.id.total));

            clickRow(list, last);
            Intent started = waitForStarted();
            assertEquals(CarPeccancyListActivity_.class.getName(), started.getComponent().getClassName());
            // The row's tap passes the car's id as "ExtraCarId"; cars.get(20) is the last seeded
            // car.
            assertEquals(cars.get(20).get("id"), started.getIntExtra("ExtraCarId", 0));
        } finally {
            synchronized (store) {
                // removeAll matches by map contents, which are unique here because each seeded row
                // has its own id.
                store.list("cars").removeAll(cars);
                store.list("peccancies").removeAll(peccancies);
            }
        }
    }
}
