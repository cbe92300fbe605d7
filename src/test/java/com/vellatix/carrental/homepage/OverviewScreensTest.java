/*
 * Each overview screen is reached through the app's own navigation or a direct launch. Its labels,
 * progress bar and list are then compared with the same endpoints fetched straight from the stub
 * server. Each check first polls until the screen's asynchronous load has filled the view it
 * reads. The mileage test also follows a row tap to the car details screen and checks the car id
 * passed along.
 */
package com.vellatix.carrental.homepage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.vellatix.carrental.AppTest;
import com.vellatix.carrental.R;
import com.vellatix.carrental.car.CarDetailsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The overview screens: the company overview from the My tab, the mileage top 5 from the home tab,
 * and the car report.
 */
public class OverviewScreensTest extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void overviewFromTheMyTabShowsTheServersFigures() throws Exception {
        // open is given the screen holding the tile: here the My tab reached after login.
        Activity overView = open(myInfoTab(login()), R.id.overview_lay);
        Map<String, Object> overview = (Map<String, Object>) server("/api/company/general").get("data");
        Map<String, Object> driver = (Map<String, Object>) overview.get("driver");
        // Waiting for the "辆" suffix means the text is read only after the reply has been written
        // into it.
        waitUntil(() -> text(overView, R.id.car_sum).endsWith("辆"));
        assertEquals(((Map<String, Object>) overview.get("car")).get("carCount") + "辆", text(overView, R.id.car_sum));
        assertEquals(driver.get("loanDriverCount") + "人", text(overView, R.id.loan_count));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void carReportBarShowsTheRepaidPercent() throws Exception {
        login();
        Activity report = launch(CarReportActivity_.class);
        Map<String, Object> loan = (Map<String, Object>) ((Map<String, Object>) server("/api/company/general").get("data")).get("loan");
        waitUntil(() -> text(report, R.id.wait_refund_amount).length() > 0);
        // The repaid share is refundLoanAmount over waitPayLoanAmount. For example, 1200 of 3500
        // gives 0.3428…, which the bar shows as 35.
        double repaid = ((Number) loan.get("refundLoanAmount")).doubleValue() / ((Number) loan.get("waitPayLoanAmount")).doubleValue();
        // a part repaid: the share rounded up to whole percent
        assertEquals((int) Math.ceil(repaid * 100), ((ProgressBar) report.findViewById(R.id.pay_for_pr)).getProgress());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void mileageTop5FromTheHomeTabListsTheTopCarsAndOpensTheirDetails() throws Exception {
        // The mileage tile sits on the main screen's home tab, so login's screen is handed to open
        // directly.
        Activity mileage = open(login(), R.id.mileageTop5);
        List<Map<String, Object>> top = (List<Map<String, Object>>) server("/api/car/mileageTop5").get("dataList");
        List<String> numbers = new ArrayList<>();
        for (Map<String, Object> car : top) {
            numbers.add(String.valueOf(car.get("carNumber")));
        }
        ListView list = mileage.findViewById(R.id.list_view);
        // The comparison waits until the adapter holds as many rows as the server's top list.
        waitUntil(() -> list.getAdapter().getCount() == top.size());
        // The car-number column must match the server's list in the same order, not just the same
        // set.
        assertEquals(numbers, column(list, R.id.car_number));
        clickRow(list, 0);
        Intent details = waitForStarted();
        assertEquals(CarDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The first row's tap must pass that car's id under CarDetailsActivity.EXTRA_CAR_ID; -1 is
        // returned if the extra is missing.
        assertEquals(top.get(0).get("carId"), details.getIntExtra(CarDetailsActivity.EXTRA_CAR_ID, -1));
    }
}
