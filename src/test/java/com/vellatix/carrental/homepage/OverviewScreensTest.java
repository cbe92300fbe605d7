package com.vellatix.carrental.homepage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.vellatix.carrental.AppTest;
import com.vellatix.carrental.R;
import com.vellatix.carrental.car.CarDetailsActivity;
import com.vellatix.carrental.company.OverViewActivity_;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The overview screens that nothing in the UI starts: each opens from an intent. */
public class OverviewScreensTest extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void overviewReportAndMileageTop5ShowTheServersFigures() throws Exception {
        login();
        Map<String, Object> overview = (Map<String, Object>) server("/api/company/general").get("data");
        Map<String, Object> driver = (Map<String, Object>) overview.get("driver");
        Map<String, Object> gps = (Map<String, Object>) server("/api/gps/getGPSCount").get("data");
        List<Map<String, Object>> top = (List<Map<String, Object>>) server("/api/car/mileageTop5").get("dataList");

        OverViewActivity_ overView = launch(OverViewActivity_.class);
        waitUntil(() -> text(overView, R.id.car_sum).endsWith("辆"));
        assertEquals(((Map<String, Object>) overview.get("car")).get("carCount") + "辆", text(overView, R.id.car_sum));
        assertEquals(driver.get("loanDriverCount") + "人", text(overView, R.id.loan_count));

        CarReportActivity_ report = launch(CarReportActivity_.class);
        waitUntil(() -> text(report, R.id.tv_wired_gps_num).endsWith("台") && text(report, R.id.rent_count).endsWith("人"));
        assertEquals(gps.get("wiredGPS") + "台", text(report, R.id.tv_wired_gps_num));
        assertEquals(gps.get("wirelessGPS") + "台", text(report, R.id.tv_wifi_gps_num));
        assertEquals(driver.get("leaseDriverCount") + "人", text(report, R.id.rent_count));

        MileageTop5Activity_ mileage = launch(MileageTop5Activity_.class);
        ListView list = mileage.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == top.size());
        clickRow(list, 0);
        Intent details = waitForStarted();
        assertEquals(CarDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(top.get(0).get("carId"), details.getIntExtra(CarDetailsActivity.EXTRA_CAR_ID, -1));
    }
}
