/*
 * Routes driver calls through the shared Store. Each route resolves the caller's company and finds
 * the driver by driverId within it through driver(), which throws code 12 when there is no such
 * driver. Adding a driver refuses a phone number the company already has, sets verifiedStatus from
 * whether the ID number is on the black list as type BLACK, and writes an empty audit row. Update
 * keeps server-owned fields such as carId and verifiedStatus. For a loan driver, loanTotal sets
 * the repayment total to monthPay times months(startTime, endTime), which is 0 when a date does
 * not parse. Refund appends a month only when the amount is positive and no more than the total
 * minus what is already repaid. Delete refuses a driver who is driving a car, then drops that
 * driver's audit, refund and operation rows.
 */
package com.vellatix.stubserver;

import com.vellatix.carrental.data.DriverDetails;
import com.vellatix.carrental.data.request.AddRefundRequest;
import com.vellatix.carrental.data.request.AddReportRequest;
import com.vellatix.carrental.data.type.BlackListType;
import com.vellatix.carrental.data.type.Relation;
import com.vellatix.carrental.data.type.VerifyStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.vellatix.stubserver.Store.copy;
import static com.vellatix.stubserver.Store.intOf;
import static com.vellatix.stubserver.Store.isBlank;
import static com.vellatix.stubserver.Store.now;

/**
 * Driver calls: list and search, details, add, update, delete, background check and special-list
 * report, repayments, violations and ride-hailing data.
 * State (seed keys): "drivers" (one row per driver: the fields of DriverDetails plus "id" (the same
 * as driverId) and "company_id"; carId/carNum name the car the driver drives, 0/"" for none),
 * "audits" (background check per driverId: the four risk flags with details, and reason),
 * "refunds" (repayment account per driverId: total_amount and monthRefundDetailList),
 * "operationData" (ride-hailing figures per driverId), "blackList" (the industry special list,
 * shared with CompanyApi). Violations come from "peccancies" (see CarApi), image ids are looked up
 * in "images" (see CompanyApi).
 */
public class DriverApi {

    /** Error code the app shows the message of when a delete is refused. */
    static final int CANNOT_DELETE = 13;

    /** The image id fields of DriverDetails, each followed by its url field. */
    static final String[][] IMAGE_FIELDS = {{"idCardImg", "idCardImgUrl"},
            {"marriageLicenseImg", "marriageLicenseImgUrl"}, {"householdRegisterImg", "householdRegisterImgUrl"},
            {"propertyOwnershipImg", "propertyOwnershipImgUrl"}, {"driverLicenseImg", "driverLicenseImgUrl"}};

    static final String[] RELATIONS = {"", "雇佣", "租赁", "贷款", "其他"};

    /** The risk flags of a background check, each with its flag + "Detail" text. */
    static final String[] AUDIT_FLAGS = {"dangerousDriving", "drugDrunk", "violentCrimes", "trafficAccident"};

    static void register(StubServer server) {
        Store store = server.store;

        server.route("GET", "/api/driver/search", req -> {
            int companyId = req.companyId();
            String query = req.param("query").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> driver : store.list("drivers")) {
                if (intOf(driver.get("company_id")) != companyId) {
                    continue;
                }
                if (!Store.matches(query, driver.get("name"), driver.get("phone"))) {
                    continue;
                }
                Map<String, Object> row = copy(new LinkedHashMap<>(), driver, "driverId", "name", "phone", "starLevel",
                        "orderCount", "relation");
                row.put("carNumber", driver.get("carNum"));
                rows.add(row);
            }
            return Reply.page(rows, req);
        });

        server.route("GET", "/api/driver/driver_detail", req ->
                Reply.ok("data", details(driver(store, req, req.param("driverId")))));

        server.route("POST", "/api/driver/add_Driver", req -> {
            int companyId = req.companyId();
            DriverDetails body = req.body(DriverDetails.class);
            checkRequired(body);
            for (Map<String, Object> driver : store.list("drivers")) {
                if (intOf(driver.get("company_id")) == companyId && body.phone.equals(driver.get("phone"))) {
                    throw new ApiError(14, "手机号为" + body.phone + "的司机已存在");
                }
            }
            int id = store.nextId("drivers");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", id);
            row.put("company_id", companyId);
            row.putAll(fields(store, body));
            row.put("driverId", id);
            row.put("orderCount", 0);
            row.put("starLevel", 0);
            row.put("carId", 0);
            row.put("carNum", "");
            // the background check: rejected when the ID number is on the black list
            Map<String, Object> black = null;
            for (Map<String, Object> entry : store.list("blackList")) {
                if (intOf(entry.get("type")) == BlackListType.BLACK && body.id_number.equals(entry.get("idNumber"))) {
                    black = entry;
                }
            }
            row.put("verifiedStatus", black == null ? VerifyStatus.PASSED : VerifyStatus.REJECTED);
            store.list("drivers").add(row);
            loanTotal(store, row, body);
            Map<String, Object> audit = new LinkedHashMap<>();
            audit.put("auditId", store.nextId("audits"));
            audit.put("id", audit.get("auditId"));
            audit.put("driverId", id);
            audit.put("reason", black == null ? "" : "该司机在黑名单中：" + black.get("reason"));
            for (String flag : AUDIT_FLAGS) {
                audit.put(flag, 0);
                audit.put(flag + "Detail", "");
            }
            store.list("audits").add(audit);
            return Reply.ok();
        });

        server.route("POST", "/api/driver/update", req -> {
            DriverDetails body = req.body(DriverDetails.class);
            Map<String, Object> row = driver(store, req, body == null ? "" : String.valueOf(body.driverId));
            checkRequired(body);
            for (Map<String, Object> driver : store.list("drivers")) {
                if (driver != row && intOf(driver.get("company_id")) == intOf(row.get("company_id")) && body.phone.equals(driver.get("phone"))) {
                    throw new ApiError(14, "手机号为" + body.phone + "的司机已存在");
                }
            }
            Map<String, Object> kept = copy(new LinkedHashMap<>(), row, "driverId", "orderCount", "starLevel", "carId",
                    "carNum", "verifiedStatus");
            row.putAll(fields(store, body));
            row.putAll(kept);
            loanTotal(store, row, body);
            return Reply.ok();
        });

        server.route("GET", "/api/driver/del", req -> {
            Map<String, Object> row = driver(store, req, req.param("id"));
            if (intOf(row.get("carId")) > 0) {
                throw new ApiError(CANNOT_DELETE, "该司机正在驾驶车辆" + row.get("carNum") + "，不能删除");
            }
            store.list("drivers").remove(row);
            for (String key : new String[] {"audits", "refunds", "operationData"}) {
                store.list(key).removeIf(r -> intOf(r.get("driverId")) == intOf(row.get("driverId")));
            }
            return Reply.ok("data", null);
        });

        server.route("GET", "/api/driver/auditingDetail", req -> {
            Map<String, Object> driver = driver(store, req, req.param("id"));
            Map<String, Object> audit = store.find("audits", "driverId", driver.get("driverId"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("auditId", audit == null ? 0 : audit.get("auditId"));
            data.put("status", driver.get("verifiedStatus"));
            data.put("reason", audit == null ? "" : audit.get("reason"));
            data.put("drivingYears", driver.get("drivingYears"));
            data.put("licenseType", driver.get("driverLicenseType"));
            for (String flag : AUDIT_FLAGS) {
                data.put(flag, audit == null ? 0 : audit.get(flag));
                data.put(flag + "Detail", audit == null ? "" : audit.get(flag + "Detail"));
            }
            return Reply.ok("data", data);
        });

        server.route("POST", "/api/driver/addSpecial", req -> {
            Map<String, Object> account = req.account();
            AddReportRequest body = req.body(AddReportRequest.class);
            Map<String, Object> driver = driver(store, req, body == null ? "" : String.valueOf(body.id));
            if (body.special_type < BlackListType.CONCERN || body.special_type > BlackListType.BLACK) {
                throw new ApiError(15, "名单类型不正确");
            }
            if (isBlank(body.reason)) {
                throw new ApiError(16, "请填写原因");
            }
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("id", store.nextId("blackList"));
            entry.put("name", driver.get("name"));
            entry.put("sex", driver.get("sex"));
            entry.put("age", age(String.valueOf(driver.get("birth"))));
            entry.put("idNumber", driver.get("id_number"));
            entry.put("phone", driver.get("phone"));
            entry.put("type", body.special_type);
            entry.put("reason", body.reason.trim());
            entry.put("createtime", now());
            entry.put("informerName", account.get("company_name"));
            store.list("blackList").add(entry);
            return Reply.ok();
        });

        server.route("GET", "/api/driver/financialAffairDetail", req ->
                Reply.ok("data", financialAffair(store, driver(store, req, req.param("id")))));

        server.route("POST", "/api/driver/refund", req -> {
            AddRefundRequest body = req.body(AddRefundRequest.class);
            Map<String, Object> driver = driver(store, req, body == null ? "" : String.valueOf(body.driverId));
            if (isBlank(body.date)) {
                throw new ApiError(17, "请选择还款日期");
            }
            if (body.refundAmount <= 0) {
                throw new ApiError(18, "请输入还款金额");
            }
            Map<String, Object> data = financialAffair(store, driver);
            int remain = intOf(data.get("remain_amount"));
            if (body.refundAmount > remain) {
                throw new ApiError(19, "还款金额超过剩余金额");
            }
            Map<String, Object> account = account(store, driver);
            Map<String, Object> month = new LinkedHashMap<>();
            month.put("refundDateStr", body.date.trim());
            month.put("refund_amount", body.refundAmount);
            month.put("remain_amount", remain - body.refundAmount);
            months(account).add(month);
            return Reply.ok();
        });

        server.route("GET", "/api/netCarData/list", req -> {
            Map<String, Object> driver = driver(store, req, req.param("driverId"));
            Map<String, Object> figures = store.find("operationData", "driverId", driver.get("driverId"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("starLeve", driver.get("starLevel"));
            data.put("name", driver.get("name"));
            data.put("phone", driver.get("phone"));
            data.put("carNumber", driver.get("carNum"));
            for (String key : new String[] {"completeOrderCount", "carPrice", "grossed", "orderRatio",
                    "successOrderRatio", "onlineTime"}) {
                data.put(key, figures == null ? 0 : figures.get(key));
            }
            return Reply.ok("data", data);
        });

        server.route("GET", "/api/peccancy/listByDriver", req -> {
            Map<String, Object> driver = driver(store, req, req.param("driverId"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> peccancy : store.list("peccancies")) {
                if (intOf(peccancy.get("driverId")) == intOf(driver.get("driverId"))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", peccancy.get("id"));
                    row.put("peccanyTime", peccancy.get("peccancyTime"));
                    copy(row, peccancy, "degree", "reason", "fines", "status");
                    Map<String, Object> car = store.find("cars", "id", peccancy.get("carId"));
                    row.put("carNumber", car == null ? null : car.get("carNumber"));
                    rows.add(row);
                }
            }
            rows.sort((a, b) -> String.valueOf(b.get("peccanyTime")).compareTo(String.valueOf(a.get("peccanyTime"))));
            return Reply.page(rows, req);
        });
    }

    /** The token's company's driver with that id; throws when there is none. */
    static Map<String, Object> driver(Store store, Request req, String driverId) {
        int companyId = req.companyId();
        Map<String, Object> driver = store.find("drivers", "driverId", driverId);
        if (driver == null || intOf(driver.get("company_id")) != companyId) {
            throw new ApiError(12, "司机不存在");
        }
        return driver;
    }

    private static void checkRequired(DriverDetails body) {
        if (body == null || isBlank(body.name) || isBlank(body.phone) || isBlank(body.id_number)) {
            throw new ApiError(11, "请填写司机姓名、手机号和身份证号");
        }
        if (body.relation < Relation.HIRE || body.relation > Relation.OTHER) {
            throw new ApiError(11, "请选择与车辆的关系");
        }
    }

    /** The body's DriverDetails fields as a row, with typeStr and the image urls from the state. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> fields(Store store, DriverDetails body) {
        Map<String, Object> row = StubServer.JSON.convertValue(body, LinkedHashMap.class);
        row.put("typeStr", RELATIONS[body.relation]);
        for (String[] image : IMAGE_FIELDS) {
            Map<String, Object> stored = store.find("images", "id", row.get(image[0]));
            row.put(image[1], intOf(row.get(image[0])) > 0 && stored != null ? stored.get("url") : "");
        }
        return row;
    }

    /** DriverDetails of a row (the row without its server-only keys). */
    private static Map<String, Object> details(Map<String, Object> row) {
        Map<String, Object> data = new LinkedHashMap<>(row);
        data.remove("id");
        data.remove("company_id");
        return data;
    }

    /** A loan driver repays its monthly repayment for each month of its contract. */
    private static void loanTotal(Store store, Map<String, Object> row, DriverDetails body) {
        if (body.relation == Relation.LOAN) {
            account(store, row).put("total_amount", body.monthPay * months(body.startTime, body.endTime));
        }
    }

    /** The repayment account row of a driver, created empty when it has none. */
    private static Map<String, Object> account(Store store, Map<String, Object> driver) {
        Map<String, Object> account = store.find("refunds", "driverId", driver.get("driverId"));
        if (account == null) {
            account = new LinkedHashMap<>();
            account.put("driverId", driver.get("driverId"));
            account.put("total_amount", 0);
            account.put("monthRefundDetailList", new ArrayList<>());
            store.list("refunds").add(account);
        }
        return account;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> months(Map<String, Object> account) {
        return (List<Map<String, Object>>) account.computeIfAbsent("monthRefundDetailList", k -> new ArrayList<>());
    }

    private static Map<String, Object> financialAffair(Store store, Map<String, Object> driver) {
        Map<String, Object> account = store.find("refunds", "driverId", driver.get("driverId"));
        List<Map<String, Object>> months = account == null ? new ArrayList<>() : months(account);
        int total = account == null ? 0 : intOf(account.get("total_amount"));
        int refunded = 0;
        for (Map<String, Object> month : months) {
            refunded += intOf(month.get("refund_amount"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("monthPay", driver.get("monthPay"));
        data.put("typeStr", driver.get("typeStr"));
        data.put("total_amount", total);
        data.put("remain_amount", total - refunded);
        data.put("refund_amount", refunded);
        data.put("relation", driver.get("relation"));
        data.put("monthRefundDetailList", months);
        return data;
    }

    /**
     * Months from a yyyy/MM/dd start date to an end date, a last part-month counted as one
     * (2025/06/01 to 2026/05/31 is 12); 0 when either is unknown.
     */
    static int months(String start, String end) {
        try {
            return (Integer.parseInt(end.substring(0, 4)) - Integer.parseInt(start.substring(0, 4))) * 12
                    + Integer.parseInt(end.substring(5, 7)) - Integer.parseInt(start.substring(5, 7))
                    + (Integer.parseInt(end.substring(8, 10)) > Integer.parseInt(start.substring(8, 10)) ? 1 : 0);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Years between the year a yyyy/MM/dd birth date starts with and this year; 0 when unknown. */
    static int age(String birth) {
        try {
            return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birth.substring(0, 4));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
