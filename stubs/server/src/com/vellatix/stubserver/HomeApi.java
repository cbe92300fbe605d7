package com.vellatix.stubserver;

import com.vellatix.carrental.data.type.GPSItem;
import com.vellatix.carrental.data.type.PeccancyStatus;
import com.vellatix.carrental.data.type.Relation;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.vellatix.stubserver.Store.copy;
import static com.vellatix.stubserver.Store.intOf;
import static com.vellatix.stubserver.Store.sameCompany;
import static com.vellatix.stubserver.Store.text;

/**
 * Home tab and overview calls: banner, operations overview, company overview, GPS counts, mileage
 * top 5, peccancy summary per car, and the car distribution map (wired positions and wireless
 * trackers). Every figure is counted at answer time from "cars", "drivers", "refunds" (the
 * drivers' repayment accounts) and "peccancies".
 * State of its own: seed key "ads" (AdsInfo rows: imgUrl, linkUrl, title), "carPositions" (the last
 * report of a car's wired GPS: carId, lastLat, lastLng as WGS-84 strings, velocity, angle, time,
 * addr) and "wirelessDevices" (one tracker record per wireless GPS, keyed by dev_id = gpsNum, in the
 * Dev shape of CarDistributionWirelessResponse).
 */
public class HomeApi {

    /** Keys of a tracker record, exactly those the app's strict List bean knows. */
    static final String[] DEV_FIELDS = {"biz_comment", "biz_id", "biz_name", "dev_id", "dev_version", "gprs_mode",
            "gprs_mode_set", "gps_mode", "gps_mode_set", "id", "last_battery", "last_lat", "last_lat_baidu",
            "last_lng", "last_lng_baidu", "last_pos_time", "last_pos_type", "next_pos_time", "pos_addr",
            "pos_city", "pos_province", "pos_region", "sleep_time", "sleep_time_set", "start_time", "wifi_mode",
            "wifi_mode_set"};

    static void register(StubServer server) {
        Store store = server.store;

        server.route("GET", "/api/general/banner", req -> {
            req.account();
            return Reply.ok("dataList", store.list("ads"));
        });

        server.route("GET", "/api/operationOverview/general", req -> {
            int companyId = req.companyId();
            List<Map<String, Object>> cars = cars(store, companyId);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", companyId);
            data.put("company_id", companyId);
            data.put("car_count", cars.size());
            data.put("wired_gps_count", carsWithGps(cars, GPSItem.GPS_TYPE_CABLE));
            data.put("wireless_gps_count", carsWithGps(cars, GPSItem.GPS_TYPE_WIRELESS));
            YearMonth month = YearMonth.now();
            data.put("month_compulsory_expired", countDue(cars, "strongInsDueTime", month, true));
            data.put("month_commercial_expired", countDue(cars, "commercialInsDueTime", month, true));
            data.put("compulsory_insurance_expired", countDue(cars, "strongInsDueTime", month, false));
            data.put("commercial_insurance_expired", countDue(cars, "commercialInsDueTime", month, false));
            data.putAll(named(driverCounts(store, companyId), "driver_total_count", "driver_labour_count",
                    "driver_lease_count", "driver_loan_count", "driver_other_count"));
            long[] loans = loans(store, companyId);
            data.put("loan_total", loans[0]);
            data.put("loan_refund_amount", loans[1]);
            data.put("loan_remain_amount", loans[0] - loans[1]);
            data.put("loan_overdue_amount", loans[2]);
            data.put("current_month_total", loans[3]);
            data.put("current_month_refund", loans[4]);
            data.putAll(named(peccancyTotals(store, cars), "peccancy_count", "processed_count",
                    "wait_process_count", "degree_total", "fine_count"));
            return Reply.ok("data", data);
        });

        server.route("GET", "/api/company/general", req -> {
            int companyId = req.companyId();
            List<Map<String, Object>> cars = cars(store, companyId);
            Map<String, Object> data = new LinkedHashMap<>();

            data.put("driver", named(driverCounts(store, companyId), "driverCount", "labourDriverCount",
                    "leaseDriverCount", "loanDriverCount", "otherRealDriverCount"));

            long[] loans = loans(store, companyId);
            Map<String, Object> loan = new LinkedHashMap<>();
            loan.put("loanTotal", loans[0]);
            loan.put("refundLoanAmount", loans[1]);
            loan.put("remainLoanAmount", loans[0] - loans[1]);
            // the whole sum to be repaid (the screens show it as 待还款总额 / 应还总额)
            loan.put("waitPayLoanAmount", loans[0]);
            data.put("loan", loan);

            Map<String, Object> car = new LinkedHashMap<>();
            car.put("carCount", cars.size());
            data.put("car", car);

            data.put("peccancy", named(peccancyTotals(store, cars), "peccancyCount", "processedCount",
                    "waitProcessCount", "degreeTotal", "fineCount"));

            data.put("incomeData", income(store, companyId));
            return Reply.ok("data", data);
        });

        server.route("GET", "/api/gps/getGPSCount", req -> {
            List<Map<String, Object>> cars = cars(store, req.companyId());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("wirelessGPS", gpsUnits(cars, GPSItem.GPS_TYPE_WIRELESS).size());
            data.put("wiredGPS", gpsUnits(cars, GPSItem.GPS_TYPE_CABLE).size());
            data.put("car", cars.size());
            return Reply.ok("data", data);
        });

        server.route("GET", "/api/car/mileageTop5", req -> {
            List<Map<String, Object>> cars = new ArrayList<>(cars(store, req.companyId()));
            cars.sort((a, b) -> Integer.compare(mileage(b), mileage(a)));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> car : cars.subList(0, Math.min(5, cars.size()))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("carId", car.get("id"));
                row.put("carNumber", car.get("carNumber"));
                row.put("kilometer", mileage(car));
                rows.add(row);
            }
            return Reply.ok("dataList", rows);
        });

        // ---- peccancy summary per car

        server.route("GET", "/api/peccancy/list", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> car : cars(store, req.companyId())) {
                List<Map<String, Object>> peccancies = peccancies(store, car);
                if (peccancies.isEmpty()) {
                    continue;
                }
                int[] totals = peccancyTotals(peccancies);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("carId", car.get("id"));
                row.put("carNumber", car.get("carNumber"));
                row.put("count", totals[0]);
                row.put("degree", totals[3]);
                row.put("fines", totals[4]);
                // the number of records still waiting to be processed
                row.put("status", totals[2]);
                rows.add(row);
            }
            return Reply.page(rows, req);
        });

        server.route("GET", "/api/peccancy/getPeccancyCarNum", req -> {
            int carNum = 0;
            for (Map<String, Object> car : cars(store, req.companyId())) {
                if (!peccancies(store, car).isEmpty()) {
                    carNum++;
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("carNum", carNum);
            return Reply.ok("data", data);
        });

        // ---- car distribution

        server.route("GET", "/api/car/distribution", req -> {
            String carNumber = req.param("carNumber").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> car : cars(store, req.companyId())) {
                Map<String, Object> position = store.find("carPositions", "carId", car.get("id"));
                if (position == null || !text(car.get("carNumber")).contains(carNumber)) {
                    continue;
                }
                Map<String, Object> row = copy(new LinkedHashMap<>(), car, "carNumber", "carModels", "driverName");
                rows.add(copy(row, position, "addr", "velocity", "angle", "time", "lastLng", "lastLat"));
            }
            return Reply.ok("dataList", rows);
        });

        server.route("GET", "/api/gps/getAllWirelessInfo", req ->
                Reply.ok("data", wireless(store, cars(store, req.companyId()), "", "carModel")));

        // answers both getCarDistributionWirelessList and getWirelessInfoByCar: the first one's
        // beans take only "carModels", the second one's skip it
        server.route("GET", "/api/gps/getWirelessInfoByCar", req ->
                Reply.ok("data", wireless(store, cars(store, req.companyId()), req.param("carNumber").trim(), "carModels")));
    }

    /** {cars: one row per wireless GPS of the matching cars, gps: [{comment, count, success, result: trackers}]} */
    private static Map<String, Object> wireless(Store store, List<Map<String, Object>> cars, String carNumber,
                                                String modelKey) {
        List<Map<String, Object>> carRows = new ArrayList<>();
        List<Map<String, Object>> devices = new ArrayList<>();
        for (Map<String, Object> car : cars) {
            if (!text(car.get("carNumber")).contains(carNumber)) {
                continue;
            }
            for (Map<String, Object> gps : CarApi.gpsOf(car)) {
                if (intOf(gps.get("gpsType")) != GPSItem.GPS_TYPE_WIRELESS) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("GPSNum", gps.get("gpsNum"));
                row.put("GPSType", gps.get("gpsType"));
                row.put(modelKey, car.get("carModels"));
                row.put("carNumber", car.get("carNumber"));
                carRows.add(row);
                Map<String, Object> device = store.find("wirelessDevices", "dev_id", gps.get("gpsNum"));
                if (device != null) {
                    devices.add(copy(new LinkedHashMap<>(), device, DEV_FIELDS));
                }
            }
        }
        Map<String, Object> gps = new LinkedHashMap<>();
        gps.put("comment", "");
        gps.put("count", devices.size());
        gps.put("success", true);
        gps.put("result", devices);
        List<Map<String, Object>> gpsList = new ArrayList<>();
        gpsList.add(gps);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cars", carRows);
        data.put("gps", gpsList);
        return data;
    }

    // ---- counting

    static List<Map<String, Object>> cars(Store store, int companyId) {
        return ofCompany(store.list("cars"), companyId);
    }

    private static List<Map<String, Object>> ofCompany(List<Map<String, Object>> rows, int companyId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (sameCompany(row, companyId)) {
                out.add(row);
            }
        }
        return out;
    }

    private static List<Map<String, Object>> gpsUnits(List<Map<String, Object>> cars, int type) {
        List<Map<String, Object>> units = new ArrayList<>();
        for (Map<String, Object> car : cars) {
            for (Map<String, Object> gps : CarApi.gpsOf(car)) {
                if (intOf(gps.get("gpsType")) == type) {
                    units.add(gps);
                }
            }
        }
        return units;
    }

    private static int carsWithGps(List<Map<String, Object>> cars, int type) {
        int count = 0;
        for (Map<String, Object> car : cars) {
            for (Map<String, Object> gps : CarApi.gpsOf(car)) {
                if (intOf(gps.get("gpsType")) == type) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    private static final Pattern YEAR_MONTH = Pattern.compile("(\\d{4})\\D(\\d{1,2})");

    /** Cars whose date field falls in the month (inMonth) or before its end (expired by then). */
    private static int countDue(List<Map<String, Object>> cars, String field, YearMonth month, boolean inMonth) {
        int count = 0;
        for (Map<String, Object> car : cars) {
            YearMonth due = yearMonth(car.get(field));
            if (due != null && (inMonth ? due.equals(month) : !due.isAfter(month))) {
                count++;
            }
        }
        return count;
    }

    /** The year and month a date text starts with ("2024-05-15", "2024/5/15"), or null. */
    private static YearMonth yearMonth(Object date) {
        Matcher m = YEAR_MONTH.matcher(text(date));
        return m.lookingAt() ? YearMonth.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))) : null;
    }

    /** {total, labour (relation 1), lease (2), loan (3), other (4)} */
    private static int[] driverCounts(Store store, int companyId) {
        int[] counts = new int[5];
        for (Map<String, Object> driver : ofCompany(store.list("drivers"), companyId)) {
            counts[0]++;
            int relation = intOf(driver.get("relation"));
            counts[relation >= 1 && relation <= 3 ? relation : 4]++;
        }
        return counts;
    }

    /**
     * The repayment accounts ("refunds") of the company's loan drivers (relation 3), in fen: {total,
     * refunded, overdue, due this month, refunded this month}. A month is due from the month of an
     * account's first repayment on, at the driver's monthPay, while something remains; a past due
     * month without a repayment is overdue (at most what remains).
     */
    private static long[] loans(Store store, int companyId) {
        long[] loans = new long[5];
        YearMonth now = YearMonth.now();
        for (Map<String, Object> driver : ofCompany(store.list("drivers"), companyId)) {
            Map<String, Object> account = store.find("refunds", "driverId", driver.get("driverId"));
            if (intOf(driver.get("relation")) != Relation.LOAN || account == null) {
                continue;
            }
            long total = intOf(account.get("total_amount"));
            long refunded = 0;
            long refundedNow = 0;
            List<YearMonth> paid = new ArrayList<>();
            for (Map<String, Object> month : repayments(account)) {
                YearMonth when = yearMonth(month.get("refundDateStr"));
                refunded += intOf(month.get("refund_amount"));
                if (now.equals(when)) {
                    refundedNow += intOf(month.get("refund_amount"));
                }
                paid.add(when);
            }
            long remain = total - refunded;
            long monthPay = intOf(driver.get("monthPay"));
            long overdue = 0;
            if (!paid.isEmpty() && paid.get(0) != null) {
                for (YearMonth month = paid.get(0); month.isBefore(now); month = month.plusMonths(1)) {
                    overdue += paid.contains(month) ? 0 : monthPay;
                }
                loans[3] += Math.min(monthPay, remain + refundedNow);
            }
            loans[0] += total;
            loans[1] += refunded;
            loans[2] += Math.min(overdue, remain);
            loans[4] += refundedNow;
        }
        return loans;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> repayments(Map<String, Object> account) {
        Object months = account.get("monthRefundDetailList");
        return months instanceof List ? (List<Map<String, Object>>) months : new ArrayList<>();
    }

    /**
     * Income per month for the last twelve months, oldest first, in fen: the repayments of all the
     * company's drivers' accounts made in that month.
     */
    private static Map<String, Object> income(Store store, int companyId) {
        YearMonth now = YearMonth.now();
        Map<YearMonth, Long> byMonth = new LinkedHashMap<>();
        for (Map<String, Object> driver : ofCompany(store.list("drivers"), companyId)) {
            Map<String, Object> account = store.find("refunds", "driverId", driver.get("driverId"));
            for (Map<String, Object> month : account == null ? new ArrayList<Map<String, Object>>() : repayments(account)) {
                byMonth.merge(yearMonth(month.get("refundDateStr")), (long) intOf(month.get("refund_amount")), Long::sum);
            }
        }
        List<Map<String, Object>> months = new ArrayList<>();
        long total = 0;
        for (int i = 11; i >= 0; i--) {
            YearMonth month = now.minusMonths(i);
            long income = byMonth.getOrDefault(month, 0L);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("month", month.getMonthValue() + "月");
            row.put("income", income);
            months.add(row);
            total += income;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", total);
        data.put("currentMonthIncome", byMonth.getOrDefault(now, 0L));
        data.put("lastMonthIncome", byMonth.getOrDefault(now.minusMonths(1), 0L));
        data.put("monthData", months);
        return data;
    }

    private static List<Map<String, Object>> peccancies(Store store, Map<String, Object> car) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> peccancy : store.list("peccancies")) {
            if (intOf(peccancy.get("carId")) == intOf(car.get("id"))) {
                out.add(peccancy);
            }
        }
        return out;
    }

    private static int[] peccancyTotals(Store store, List<Map<String, Object>> cars) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> car : cars) {
            all.addAll(peccancies(store, car));
        }
        return peccancyTotals(all);
    }

    /** {count, processed (status 1), waiting (status 0), points, fines in fen} */
    private static int[] peccancyTotals(List<Map<String, Object>> peccancies) {
        int[] totals = new int[5];
        for (Map<String, Object> peccancy : peccancies) {
            totals[0]++;
            totals[intOf(peccancy.get("status")) == PeccancyStatus.SETTLED ? 1 : 2]++;
            totals[3] += intOf(peccancy.get("degree"));
            totals[4] += intOf(peccancy.get("fines"));
        }
        return totals;
    }

    private static int mileage(Map<String, Object> car) {
        int current = intOf(car.get("currentMileage"));
        return current != 0 ? current : intOf(car.get("totalMileage"));
    }

    /** counts[i] under names[i], in that order. */
    private static Map<String, Object> named(int[] counts, String... names) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < names.length; i++) {
            map.put(names[i], counts[i]);
        }
        return map;
    }
}
