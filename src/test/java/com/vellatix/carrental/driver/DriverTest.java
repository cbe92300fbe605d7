/*
 * Robolectric tests that drive the driver screens end to end against the stub server: the list,
 * search and calling, the details page, the add and edit form, deleting, the audit record and the
 * gray list, violations, repayments and operating figures. Each test either relies on drivers
 * already seeded in the server or adds its own row to the shared `Store` through `fixtureDriver`.
 * The checks compare both the text on screen and the rows the server keeps. Screens load in the
 * background, so every step that follows a click or a result waits with `waitUntil` before it
 * reads a view. Results between activities are handed back by hand with `receiveResult`, and that
 * delivery is what makes the list or details page reload.
 */
package com.vellatix.carrental.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.vellatix.carrental.AppTest;
import com.vellatix.carrental.R;
import com.vellatix.carrental.car.CarPeccancyDetailsActivity_;
import com.vellatix.carrental.car.PickAddrActivity;
import com.vellatix.carrental.company.BlackListActivity_;
import com.vellatix.carrental.data.City;
import com.vellatix.carrental.data.DriverDetails;
import com.vellatix.carrental.data.DriverInfo;
import com.vellatix.carrental.utils.SpUtil;
import com.vellatix.stubserver.Store;
import com.vellatix.stubserver.StubServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The driver screens, from the home tab's driver tile. */
public class DriverTest extends AppTest {

    /**
     * Random suffixes on added names and id numbers keep a search by name down to a single row
     * even when earlier adds are still in the store.
     */
    private static final Random RANDOM = new Random();

    /**
     * Searching works both by name and by phone, each search is kept in the keyword history, and a
     * call goes through the permission request first.
     */
    @Test
    public void listSearchesCallsAndOpensADriver() {
        DriverActivity_ list = openDrivers();
        assertTrue(names(list).contains("王强"));

        // A search reloads the list in the background, so the exact list is awaited instead of
        // being asserted at once.
        search(list, "王强");
        waitUntil(() -> names(list).equals(List.of("王强")));
        search(list, "13900000002");
        waitUntil(() -> names(list).equals(List.of("李军")));
        // The history is one stored string, so the check only needs both keywords to appear in it.
        String history = SpUtil.getinfo(list, "search_keyword", "");
        assertTrue(history, history.contains("王强") && history.contains("13900000002"));

        // asked first, then allowed: the call starts from the permission result
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        // After the phone search, row 0 is 李军, so its call button dials 13900000002.
        list.mAdapter.getView(0, null, list.findViewById(R.id.listView)).findViewById(R.id.img_bt_call_phone).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拨打");
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, waitForStarted().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The result is replayed by hand with request code 1 and a granted result; the
        // `ACTION_CALL` intent only appears after this callback.
        list.onRequestPermissionsResult(1, new String[] {Manifest.permission.CALL_PHONE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = waitForStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000002", call.getDataString());

        clickRow(list.findViewById(R.id.listView), 0);
        Intent details = waitForStarted();
        assertEquals(DriverDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The row click passes the driver's id in the extra; for 李军 that id is 2.
        assertEquals(2, details.getIntExtra(DriverDetailsActivity.EXTRA_DRVER_ID, 0));
    }

    /**
     * The fixture has relation 2 (租赁), so the rental areas are shown. A monthPay of 300000 appears
     * as 3000.00元, and verifiedStatus 2 shows the passed text.
     */
    @Test
    public void detailsShowPersonalDataRelationPayAndVerificationAlsoAfterARelationEdit() {
        String phone = newPhone();
        fixtureDriver("赵详情", phone, 2, 0);
        DriverDetailsActivity details = openDetails(openDrivers(), phone);
        String texts = texts(details);
        assertTrue(texts, texts.contains("赵详情"));
        assertTrue(texts, texts.contains("租赁"));
        assertTrue(texts, texts.contains("月租金"));
        assertTrue(texts, texts.contains("3000.00元"));
        assertTrue(texts, texts.contains(details.getString(R.string.passed)));
        assertTrue(texts, texts.contains("6222000011112222"));

        // 编辑 → 保存 reloads the details in place with the areas of the new relation
        edit(details, form -> {
            form.copRelationship.performClick();
            chooseItem("雇佣");
        });
        waitUntil(() -> text(details, R.id.cop_relationship).equals("雇佣"));
        // Under 雇佣, none of the three rental areas (monthly rent, repayment date, refund details)
        // may be left on the page.
        assertFalse(texts(details).contains("月租金") || texts(details).contains("还款日期") || texts(details).contains("退款明细"));
        edit(details, form -> {
            form.copRelationship.performClick();
            chooseItem("租赁");
        });
        waitUntil(() -> text(details, R.id.cop_relationship).equals("租赁"));
        // Switching back to 租赁 brings the areas back with 3000.00元, so the monthly pay survives an
        // edit that hid it.
        assertTrue(texts(details).contains("3000.00元") && texts(details).contains("还款日期") && texts(details).contains("退款明细"));
    }

    /**
     * Saving with an empty name must toast and leave the server's driver count unchanged. A filled
     * form then saves, the list shows the new driver, and an edit renames it.
     */
    @Test
    public void addRefusesAnEmptyNameThenSavesAndEditsTheDriver() {
        DriverActivity_ list = openDrivers();
        shadowOf(list).clickMenuItem(R.id.add_driver);
        Intent addIntent = waitForStarted();
        AddDriverActivity add = launch(addIntent);
        int drivers = store().list("drivers").size();
        shadowOf(add).clickMenuItem(R.id.save);
        assertEquals(add.getString(R.string.fill_driver_name), ShadowToast.getTextOfLatestToast());
        assertEquals(drivers, store().list("drivers").size());

        String name = "新司机" + RANDOM.nextInt(10000);
        String phone = newPhone();
        add.name.setText(name);
        add.phone.setText(phone);
        // Fourteen fixed digits plus a random number from 1000 to 9999 give an 18-character id
        // number.
        add.idNumber.setText("31010119900101" + (1000 + RANDOM.nextInt(9000)));
        // Months are zero-based here: 0 is January, just as 5 later gives "2024-06-15".
        pickDate(add, R.id.birthday, 1990, 0, 1);
        add.copRelationship.performClick();
        chooseItem("贷款");
        add.monthMoney.setText("2500");
        add.repaymentDate.setText("10");
        // The native place comes from `PickAddrActivity`; its result is delivered by hand with the
        // chosen `City`.
        add.nativePlace.performClick();
        Intent pick = waitForStarted();
        assertEquals(PickAddrActivity.class.getName(), pick.getComponent().getClassName());
        City city = new City();
        city.province = "江苏省";
        city.city = "南京市";
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(PickAddrActivity.EXTRA_CITY, city));
        // The storage permission is granted beforehand, so 从相册选择 goes straight to picking instead
        // of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        add.findViewById(R.id.idcard_image).performClick();
        chooseItem("从相册选择");
        Intent gallery = waitForStarted();
        shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg())));
        // the screen posts its progress dialog: shown first, so that the wait is for its end
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog closes once the picked image has been handled, so saving before this point
        // could miss the image.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(add).clickMenuItem(R.id.save);
        waitUntil(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The list refreshes only when it receives the add screen's result, which the test hands
        // over itself.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
        waitUntil(() -> names(list).contains(name));

        DriverDetailsActivity details = openDetails(list, phone);
        assertTrue(texts(details).contains("江苏省"));
        assertTrue(texts(details).contains("2500.00元"));
        // The stored id-card image is the upload endpoint's address, so the gallery image reached
        // the server.
        assertTrue(String.valueOf(store().find("drivers", "phone", phone).get("idCardImgUrl")).contains("/api/imageUpload/file?id="));
        edit(details, form -> {
            // In edit mode the form receives the `DriverDetails` and comes pre-filled, for example
            // with the phone.
            assertTrue(form.getIntent().getSerializableExtra(AddDriverActivity.EXTRA_DRIVER_DETAILS) instanceof DriverDetails);
            assertEquals(phone, form.phone.getText().toString());
            form.name.setText(name + "改");
        });
        waitUntil(() -> details.name.getText().toString().equals(name + "改"));
    }

    /**
     * A driver without a car is deleted and vanishes from both the list and the store. One with
     * carId 6 is refused, and its details page stays open.
     */
    @Test
    public void deleteRemovesTheDriverButNotOneWhoDrivesACar() {
        String phone = newPhone();
        fixtureDriver("钱删除", phone, 1, 0);
        DriverActivity_ list = openDrivers();
        DriverDetailsActivity details = openDetails(list, phone);
        details.findViewById(R.id.delete).performClick();
        confirm();
        waitUntil(details::isFinishing);
        shadowOf(list).receiveResult(new Intent(list, DriverDetailsActivity.class), Activity.RESULT_OK, null);
        // The list's filter is still the deleted driver's phone, so an empty list means the reload
        // no longer finds that driver.
        waitUntil(() -> names(list).isEmpty());
        assertEquals(null, store().find("drivers", "phone", phone));

        String busy = newPhone();
        // carId 6 gives the car number 沪A10006 in `fixtureDriver`, which is the number the refusal
        // toast names.
        fixtureDriver("孙有车", busy, 1, 6);
        DriverDetailsActivity busyDetails = openDetails(list, busy);
        busyDetails.findViewById(R.id.delete).performClick();
        confirm();
        waitUntil(() -> ("该司机正在驾驶车辆沪A10006，不能删除").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(busyDetails.isFinishing());
    }

    /**
     * The verification status opens the audit record. A 灰名单 report with a reason adds the driver
     * to the company's black list screen under that type.
     */
    @Test
    public void auditRecordIsShownAndAReportJoinsTheGrayList() {
        String phone = newPhone();
        String name = "周报告" + RANDOM.nextInt(10000);
        fixtureDriver(name, phone, 1, 0);
        DriverDetailsActivity details = openDetails(openDrivers(), phone);
        details.verifyStatus.performClick();
        AuditingDetailActivity_ audit = followStarted();
        // The driving years are filled in once the record has loaded, so this text shows the
        // screen is ready.
        waitUntil(() -> audit.drivingYears.getText().length() > 0);
        assertEquals(audit.getString(R.string.passed), audit.verifyStatus.getText().toString());
        Spinner types = (Spinner) audit.findViewById(R.id.specialType);
        // The spinner's item is chosen by its text, not by its position; if no item reads 灰名单, the
        // spinner keeps its default.
        for (int i = 0; i < types.getCount(); i++) {
            if ("灰名单".equals(String.valueOf(types.getItemAtPosition(i)))) {
                types.setSelection(i);
            }
        }
        fill(audit, R.id.reason, "多次拖欠租金");
        audit.findViewById(R.id.confirm).performClick();
        waitUntil(audit::isFinishing);

        BlackListActivity_ blackList = launch(new Intent(audit, BlackListActivity_.class));
        ListView rows = (ListView) blackList.findViewById(R.id.list_view);
        search(blackList, name);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        assertEquals("灰名单", rowText(rows, 0, R.id.type));
    }

    /**
     * A violation seeded for the driver on car 2 appears in the driver's violation list with that
     * car's number, and tapping it opens the car violation details.
     */
    @Test
    public void violationsListOpensTheViolation() {
        String phone = newPhone();
        int driverId = fixtureDriver("吴违章", phone, 1, 0);
        Store store = store();
        // The store is locked while the row is added, as in `fixtureDriver`; `company_id` 1
        // matches the fixture driver's company.
        synchronized (store) {
            Map<String, Object> peccancy = new LinkedHashMap<>();
            peccancy.put("id", store.nextId("peccancies"));
            peccancy.put("carId", 2);
            peccancy.put("driverId", driverId);
            peccancy.put("peccancyTime", "2024-05-06 08:00:00");
            peccancy.put("reason", "违规掉头");
            peccancy.put("degree", 3);
            peccancy.put("fines", 20000);
            peccancy.put("status", 0);
            peccancy.put("company_id", 1);
            store.list("peccancies").add(peccancy);
        }
        DriverDetailsActivity details = openDetails(openDrivers(), phone);
        details.findViewById(R.id.peccancy_records).performClick();
        DriverPeccancyActivity_ peccancies = followStarted();
        ListView rows = (ListView) peccancies.findViewById(R.id.listView);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        assertEquals("沪A10002", rowText(rows, 0, R.id.car));
        assertEquals("违规掉头", rowText(rows, 0, R.id.reason));
        clickRow(rows, 0);
        Intent detail = waitForStarted();
        assertEquals(CarPeccancyDetailsActivity_.class.getName(), detail.getComponent().getClassName());
    }

    /**
     * A 贷款 driver paying 2500 a month is added, a 1500 repayment lowers the remaining amount, and
     * shortening the contract recomputes the total while the repayment is kept.
     */
    @Test
    public void refundOfAnAddedLoanDriverShowsInTheHistoryAndLowersTheRemainingAmount() {
        DriverActivity_ list = openDrivers();
        shadowOf(list).clickMenuItem(R.id.add_driver);
        AddDriverActivity form = followStarted();
        String phone = newPhone();
        form.name.setText("郑还款");
        form.phone.setText(phone);
        form.idNumber.setText("31010119900101" + (1000 + RANDOM.nextInt(9000)));
        form.copRelationship.performClick();
        chooseItem("贷款");
        form.monthMoney.setText("2500");
        pickDate(form, R.id.cop_start_date, 2024, 0, 1);
        pickDate(form, R.id.cop_end_date, 2026, 0, 1);
        shadowOf(form).clickMenuItem(R.id.save);
        // All other fields are set but the birthday is not, so the save is refused with the
        // birthday toast and the form stays open.
        assertEquals(form.getString(R.string.fill_birthday), ShadowToast.getTextOfLatestToast());
        pickDate(form, R.id.birthday, 1990, 0, 1);
        shadowOf(form).clickMenuItem(R.id.save);
        waitUntil(form::isFinishing);

        DriverDetailsActivity details = openDetails(list, phone);
        details.paymentDetail.performClick();
        RefundDetailActivity_ refunds = followStarted();
        // 2500 yuan a month for the 24 months of the contract
        waitUntil(() -> "¥60000.00".equals(refunds.remainAmount.getText().toString()));
        assertEquals("¥60000.00", refunds.totalAmount.getText().toString());
        shadowOf(refunds).clickMenuItem(R.id.repayment);
        Intent addIntent = waitForStarted();
        AddRefundActivity_ add = launch(addIntent);
        add.refundMoney.setText("1500");
        pickDate(add, R.id.time_picker, 2024, 5, 15);
        waitUntil(() -> "2024-06-15".equals(add.refundTime.getText().toString()));
        add.confirm.performClick();
        waitUntil(add::isFinishing);
        // The add screen's own result code is forwarded, so the history reloads only if that
        // screen reported success.
        shadowOf(refunds).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        // 60000 - 1500 = 58500 remaining, and 1500 repaid.
        waitUntil(() -> "¥58500.00".equals(refunds.remainAmount.getText().toString()));
        assertEquals("¥1500.00", refunds.refundAmount.getText().toString());
        assertTrue(texts(refunds).contains("2024-06-15"));

        // a new contract term: 2025/06/01 to 2026/05/31 is 12 monthly repayments
        edit(details, term -> {
            pickDate(term, R.id.cop_start_date, 2025, 5, 1);
            pickDate(term, R.id.cop_end_date, 2026, 4, 31);
        });
        waitUntil(() -> text(details, R.id.cop_end_date).equals("2026/05/31"));
        details.paymentDetail.performClick();
        RefundDetailActivity_ edited = followStarted();
        waitUntil(() -> "¥30000.00".equals(edited.totalAmount.getText().toString()));
        // The new term gives 12 × 2500 = 30000 in total; minus the earlier 1500 repayment, 28500
        // remains.
        assertEquals("¥28500.00", edited.remainAmount.getText().toString());
    }

    /**
     * Operating figures seeded for the driver are shown with the driver's name. carPrice 880000
     * and grossed 345600 appear as 8800元 and 3456元, which is the stored value divided by 100; the
     * ratio gets % and the online time gets 小时.
     */
    @Test
    public void operatingDataShowsTheDriversFigures() {
        String phone = newPhone();
        int driverId = fixtureDriver("冯营运", phone, 1, 0);
        Store store = store();
        synchronized (store) {
            Map<String, Object> figures = new LinkedHashMap<>();
            figures.put("driverId", driverId);
            figures.put("completeOrderCount", 77);
            figures.put("carPrice", 880000);
            figures.put("grossed", 345600);
            figures.put("orderRatio", 91.5);
            figures.put("successOrderRatio", 87.5);
            figures.put("onlineTime", 120.5);
            store.list("operationData").add(figures);
        }
        DriverDetailsActivity details = openDetails(openDrivers(), phone);
        details.findViewById(R.id.operate_data).performClick();
        DriverOperationDataActivity_ data = followStarted();
        // The finished-order count is filled in on load, so "77" shows the figures have arrived
        // before the other texts are read.
        waitUntil(() -> data.finishOrderCount.getText().toString().equals("77"));
        String texts = texts(data);
        assertTrue(texts, texts.contains("冯营运"));
        assertTrue(texts, texts.contains("8800元"));
        assertTrue(texts, texts.contains("3456元"));
        assertTrue(texts, texts.contains("91.5%"));
        assertTrue(texts, texts.contains("120.5小时"));
    }

    // ---- helpers

    /** A driver of the seeded company in the server's state; returns its id. */
    @SuppressWarnings("unchecked")
    static int fixtureDriver(String name, String phone, int relation, int carId) {
        Store store = store();
        synchronized (store) {
            DriverDetails d = new DriverDetails();
            d.name = name;
            d.phone = phone;
            d.sex = 1;
            d.relation = relation;
            d.typeStr = new String[] {"", "雇佣", "租赁", "贷款", "其他"}[relation];
            d.monthPay = 300000;
            d.refundMonthDay = "15";
            d.birth = "1990/01/01";
            d.startTime = "2024/01/01";
            d.endTime = "2026/01/01";
            d.id_number = "310101199001011234";
            d.cardNum = "6222000011112222";
            d.drivingYears = 6;
            d.driverLicenseType = 7;
            d.verifiedStatus = 2;
            d.carId = carId;
            d.carNum = carId == 0 ? "" : "沪A1000" + carId;
            d.driverId = store.nextId("drivers");
            // The raw `LinkedHashMap` target needs the unchecked suppression; the bean's fields
            // become the map's keys.
            Map<String, Object> row = StubServer.JSON.convertValue(d, LinkedHashMap.class);
            row.put("id", d.driverId);
            row.put("company_id", 1);
            store.list("drivers").add(row);
            return d.driverId;
        }
    }

    /** Taps 编辑 on the details, changes the form, saves, and hands the result back to the details. */
    static void edit(DriverDetailsActivity details, Consumer<AddDriverActivity> change) {
        // The details page reloads when it receives the form's result; the form's own result code
        // is passed on, so a refused save does not trigger a reload.
        details.modify.performClick();
        Intent editIntent = waitForStarted();
        AddDriverActivity form = launch(editIntent);
        change.accept(form);
        shadowOf(form).clickMenuItem(R.id.save);
        waitUntil(form::isFinishing);
        shadowOf(details).receiveResult(editIntent, shadowOf(form).getResultCode(), null);
    }

    /**
     * Logs in and opens the list from the home tile. It waits for at least one driver, so it
     * depends on drivers already being in the store.
     */
    static DriverActivity_ openDrivers() {
        login().findViewById(R.id.drivercenter).performClick();
        DriverActivity_ list = followStarted();
        waitUntil(() -> list.mAdapter.getCount() > 0);
        return list;
    }

    /** Searches the list for the phone and opens the one row found. */
    static DriverDetailsActivity openDetails(DriverActivity_ list, String phone) {
        search(list, phone);
        // Matching the phone of the single row guards against acting on the list left over from an
        // earlier search.
        waitUntil(() -> names(list).size() == 1 && phone.equals(((DriverInfo) list.mAdapter.getItem(0)).phone));
        clickRow(list.findViewById(R.id.listView), 0);
        DriverDetailsActivity details = followStarted();
        // The root view becomes visible only once the details have loaded, so callers can read
        // texts right away.
        waitUntil(() -> details.root.getVisibility() == View.VISIBLE);
        return details;
    }

    /**
     * The driver names currently in the adapter, in display order.
     */
    static List<String> names(DriverActivity_ list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.mAdapter.getCount(); i++) {
            names.add(((DriverInfo) list.mAdapter.getItem(i)).name);
        }
        return names;
    }
}
