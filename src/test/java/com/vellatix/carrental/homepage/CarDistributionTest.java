/*
 * Drives the car distribution screen from the home tile and checks it against the stub server's
 * own replies. The count label and list size must match the full distribution list. A search by
 * number narrows the list to one car, whose tapped row shows its wireless GPS. The wireless tab
 * then lists as many rows as the server's wireless info for that car holds.
 */
package com.vellatix.carrental.homepage;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.vellatix.carrental.AppTest;
import com.vellatix.carrental.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CarDistributionTest extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void mapListsTheCarsSearchesByNumberAndShowsWirelessTrackers() throws Exception {
        login().findViewById(R.id.carDistribution).performClick();
        CarDistributionActivity_ map = followStarted();
        ListView list = map.findViewById(R.id.list_view);
        TextView count = map.findViewById(R.id.car_count);
        // The empty carNumber fetches the unfiltered list, whose size is the figure the label
        // ("共N辆") and the adapter are checked against.
        int cars = ((List<?>) server("/api/car/distribution?carNumber=").get("dataList")).size();
        waitUntil(() -> count.getText().toString().equals("共" + cars + "辆"));
        assertEquals(cars, list.getAdapter().getCount());

        search(map, "A10001");
        waitUntil(() -> count.getText().toString().equals("共1辆"));
        clickRow(list, 0);
        waitUntil(() -> texts(map).contains("无线GPS：GPS2000001"));

        // The wireless tab reads back the same car's wireless info, so its row count is compared
        // with that reply's cars list.
        map.findViewById(R.id.rb_wireless).performClick();
        Map<String, Object> data = (Map<String, Object>) server("/api/gps/getWirelessInfoByCar?carNumber=A10001").get("data");
        waitUntil(() -> texts(map).contains("电量："));
        assertEquals(((List<?>) data.get("cars")).size(), list.getAdapter().getCount());
    }
}
