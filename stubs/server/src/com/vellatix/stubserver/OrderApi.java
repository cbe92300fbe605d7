package com.vellatix.stubserver;

import com.vellatix.carrental.data.type.CarStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.vellatix.stubserver.Store.copy;
import static com.vellatix.stubserver.Store.intOf;
import static com.vellatix.stubserver.Store.now;
import static com.vellatix.stubserver.Store.sameCompany;
import static com.vellatix.stubserver.Store.text;

/**
 * Orders (派单): search and count by status, detail with status history, create, edit, change of
 * status; and the cars and drivers an order can take (car/getAvailableCar, driver/getAvailableDrivers).
 * State: seed key "orders", one row per order in the shape of the app's order rows (id, biz_id,
 * driver_id, driver_name, codriver_id, codriver_name, car_id, customer_name, customer_mobile,
 * pickup_time, from_addr, to_addr, price (yuan), settle, payment, order_miles, order_miles_calc
 * (0 even split, 1 main driver only), order_origin, memo, status, account_id, company_id,
 * create_time) plus "history": its status rows {id, order_id, status, create_time}, oldest first;
 * the last one is the order's status. Cars come from "cars", drivers from "drivers".
 * Status: 0 dispatched, 1 departed, 2 finished, 3 cancelled, 10 / 11 driver confirmed / refused
 * (shown and counted as dispatched). An order is open while 0, 1, 10 or 11: its car and drivers are
 * not free. A car is free when it is in store (0) or leased out with its driver (1).
 */
public class OrderApi {

    static final int[] OPEN = {0, 1, 10, 11};
    /** The fields of a search row: exactly those of GetSearchOrderResponse.DataListBean. */
    static final String[] SEARCH_FIELDS = {"id", "biz_id", "driver_id", "codriver_id", "car_id", "driver_name",
            "codriver_name", "status", "carModels", "brand", "create_time", "carNumber"};

    static void register(StubServer server) {
        Store store = server.store;

        server.route("GET", "/api/order/search", req -> {
            int companyId = req.companyId();
            String keyWord = req.param("keyWord").trim();
            String status = req.param("status").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> order : store.list("orders")) {
                if (intOf(order.get("company_id")) != companyId) {
                    continue;
                }
                if (!status.isEmpty() && !status.equals(String.valueOf(tab(intOf(order.get("status")))))) {
                    continue;
                }
                Map<String, Object> car = store.find("cars", "id", order.get("car_id"));
                if (!keyWord.isEmpty() && !text(car == null ? null : car.get("carNumber")).contains(keyWord)
                        && !text(order.get("driver_name")).contains(keyWord)
                        && !text(order.get("codriver_name")).contains(keyWord)
                        && !text(order.get("customer_name")).contains(keyWord)) {
                    continue;
                }
                Map<String, Object> row = copy(new LinkedHashMap<>(), order, SEARCH_FIELDS);
                row.put("carModels", car == null ? "" : car.get("carModels"));
                row.put("brand", car == null ? "" : car.get("brand"));
                row.put("carNumber", car == null ? "" : car.get("carNumber"));
                // newest first
                rows.add(0, row);
            }
            return Reply.page(rows, req.intParam("pageNumber", 1), req.intParam("pageSize", 10));
        });

        server.route("GET", "/api/order/countByStatus", req -> {
            int companyId = req.companyId();
            String status = req.param("status").trim();
            int[] counts = new int[4];
            for (Map<String, Object> order : store.list("orders")) {
                int tab = tab(intOf(order.get("status")));
                if (intOf(order.get("company_id")) == companyId && tab >= 0 && tab < counts.length) {
                    counts[tab]++;
                }
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (int i = 0; i < counts.length; i++) {
                if (status.isEmpty() || status.equals(String.valueOf(i))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("status", i);
                    row.put("count", counts[i]);
                    data.add(row);
                }
            }
            return Reply.ok("data", data);
        });

        server.route("GET", "/api/order/detail", req -> {
            Map<String, Object> order = order(store, req.companyId(), req.param("orderId"));
            Map<String, Object> orderInfo = new LinkedHashMap<>(order);
            orderInfo.remove("history");
            // mileage of each driver, from the split
            double miles = ((Number) order.get("order_miles")).doubleValue();
            boolean even = intOf(order.get("order_miles_calc")) == 0 && !text(order.get("codriver_id")).isEmpty();
            orderInfo.put("main_miles", even ? miles / 2 : miles);
            orderInfo.put("co_miles", even ? miles / 2 : 0);
            orderInfo.put("payment", text(order.get("payment")));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("orderInfo", orderInfo);
            data.put("carInfo", carRow(store.find("cars", "id", order.get("car_id"))));
            data.put("driverInfo", driverRow(store.find("drivers", "id", order.get("driver_id"))));
            data.put("orderStatusInfo", history(order));
            return Reply.ok("data", data);
        });

        server.route("POST", "/api/order/save", req -> {
            int companyId = req.companyId();
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("id", store.nextId("orders"));
            fill(store, companyId, order, req);
            order.put("status", 0);
            order.put("account_id", companyId);
            order.put("company_id", companyId);
            String now = now();
            order.put("create_time", now);
            order.put("biz_id", "PD" + now.replaceAll("\\D", "").substring(0, 8) + String.format("%04d", intOf(order.get("id"))));
            order.put("history", new ArrayList<Map<String, Object>>());
            addStatus(store, order, 0);
            store.list("orders").add(order);
            return Reply.ok();
        });

        server.route("POST", "/api/order/edit", req -> {
            int companyId = req.companyId();
            Map<String, Object> order = order(store, companyId, req.param("orderId"));
            int status = intOf(order.get("status"));
            if (status == 2 || status == 3) {
                throw new ApiError(42, "当前状态不可以修改订单信息");
            }
            fill(store, companyId, order, req);
            return Reply.ok();
        });

        server.route("POST", "/api/order/addStatus", req -> {
            Map<String, Object> order = order(store, req.companyId(), req.param("orderId"));
            int current = intOf(order.get("status"));
            int status = parse(req.param("status"), "状态不能为空");
            if (parse(req.param("oldStatus"), "状态不能为空") != current) {
                throw new ApiError(43, "订单状态已变化，请刷新");
            }
            boolean allowed = current == 0 ? status >= 1 && status <= 3
                    : current == 1 ? status == 2 || status == 3
                    : (current == 10 || current == 11) && status != current && status >= 0 && status <= 3;
            if (!allowed) {
                throw new ApiError(44, "当前状态不能修改");
            }
            addStatus(store, order, status);
            return Reply.ok();
        });

        // ---- what an order can take

        server.route("GET", "/api/car/getAvailableCar", req -> {
            int companyId = req.companyId();
            String carNumber = req.param("carNumber").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> car : store.list("cars")) {
                int status = intOf(car.get("status"));
                if (!sameCompany(car, companyId)
                        || status != CarStatus.IN_STORE && status != CarStatus.RENT || busy(store, "car_id", car.get("id"))
                        || !text(car.get("carNumber")).contains(carNumber)) {
                    continue;
                }
                rows.add(carRow(car));
            }
            return Reply.page(rows, req);
        });

        server.route("GET", "/api/driver/getAvailableDrivers", req -> {
            int companyId = req.companyId();
            String name = req.param("driverName").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> driver : store.list("drivers")) {
                if (!sameCompany(driver, companyId)
                        || busy(store, "driver_id", driver.get("id")) || busy(store, "codriver_id", driver.get("id"))
                        || !text(driver.get("name")).contains(name) && !text(driver.get("phone")).contains(name)) {
                    continue;
                }
                rows.add(driverRow(driver));
            }
            return Reply.page(rows, req);
        });
    }

    /** The form of save and edit, from the query (the JSON body lacks settle and the names). */
    private static void fill(Store store, int companyId, Map<String, Object> order, Request req) {
        String[][] required = {{"customerName", "乘客姓名不能为空"}, {"customerMobile", "联系电话不能为空"},
                {"pickupTime", "预约接客时间不能为空"}, {"fromAddr", "起点地址不能为空"}, {"toAddr", "终点地址不能为空"},
                {"carId", "车辆不能为空"}, {"driverId", "主驾驶员不能为空"}, {"price", "价格不能为空"},
                {"payment", "结算方式不能为空"}, {"orderMiles", "历程总计不能为空"}, {"orderMilesCalc", "里程分配不能为空"}};
        for (String[] field : required) {
            if (req.param(field[0]).trim().isEmpty()) {
                throw new ApiError(40, field[1]);
            }
        }
        Map<String, Object> car = store.find("cars", "id", req.param("carId"));
        if (car == null || !sameCompany(car, companyId)) {
            throw new ApiError(41, "车辆不存在");
        }
        Map<String, Object> driver = driver(store, companyId, req.param("driverId"));
        String coDriverId = req.param("coDriverId").trim();
        Map<String, Object> coDriver = coDriverId.isEmpty() ? null : driver(store, companyId, coDriverId);
        if (coDriver == driver) {
            throw new ApiError(41, "主副驾驶员不能一样");
        }
        int calc = parse(req.param("orderMilesCalc"), "里程分配不能为空");
        if (calc != 0 && calc != 1) {
            throw new ApiError(40, "里程分配方式不正确");
        }
        order.put("customer_name", req.param("customerName"));
        order.put("customer_mobile", req.param("customerMobile"));
        order.put("pickup_time", req.param("pickupTime"));
        order.put("from_addr", req.param("fromAddr"));
        order.put("to_addr", req.param("toAddr"));
        order.put("car_id", intOf(car.get("id")));
        order.put("driver_id", intOf(driver.get("id")));
        order.put("driver_name", or(req.param("driverName"), driver.get("name")));
        order.put("codriver_id", coDriver == null ? null : String.valueOf(coDriver.get("id")));
        order.put("codriver_name", coDriver == null ? "" : or(req.param("coDriverName"), coDriver.get("name")));
        order.put("price", number(req.param("price")));
        order.put("settle", req.intParam("settle", 0));
        order.put("payment", req.param("payment"));
        order.put("order_miles", number(req.param("orderMiles")));
        order.put("order_miles_calc", calc);
        order.put("order_origin", req.param("orderOrigin"));
        order.put("memo", req.param("memo"));
    }

    private static Map<String, Object> order(Store store, int companyId, String id) {
        Map<String, Object> order = store.find("orders", "id", id.trim());
        if (order == null || intOf(order.get("company_id")) != companyId) {
            throw new ApiError(41, "订单不存在");
        }
        return order;
    }

    private static Map<String, Object> driver(Store store, int companyId, String id) {
        Map<String, Object> driver = store.find("drivers", "id", id.trim());
        if (driver == null || !sameCompany(driver, companyId)) {
            throw new ApiError(41, "司机不存在");
        }
        return driver;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> history(Map<String, Object> order) {
        return (List<Map<String, Object>>) order.get("history");
    }

    private static void addStatus(Store store, Map<String, Object> order, int status) {
        int id = 0;
        for (Map<String, Object> o : store.list("orders")) {
            for (Map<String, Object> row : history(o)) {
                id = Math.max(id, intOf(row.get("id")));
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id + 1);
        row.put("order_id", order.get("id"));
        row.put("create_time", now());
        row.put("status", status);
        history(order).add(row);
        order.put("status", status);
    }

    /** True when an open order has value in field (car_id, driver_id or codriver_id). */
    private static boolean busy(Store store, String field, Object value) {
        for (Map<String, Object> order : store.list("orders")) {
            int status = intOf(order.get("status"));
            for (int open : OPEN) {
                if (status == open && text(order.get(field)).equals(text(value))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The status tab an order status counts under: 10 and 11 are dispatched (0). */
    private static int tab(int status) {
        return status == 10 || status == 11 ? 0 : status;
    }

    /** A "cars" row (CarDetails) as the snake_case car of the order calls. */
    static Map<String, Object> carRow(Map<String, Object> car) {
        Map<String, Object> row = new LinkedHashMap<>();
        if (car == null) {
            return row;
        }
        copy(row, car, "id", "carNumber", "brand", "carModels", "emissions", "color");
        row.put("totalMil", intOf(car.get("totalMileage")));
        row.put("belong_place", car.get("belongPlace"));
        row.put("frame_number", car.get("chassisNum"));
        row.put("engine_number", car.get("engineNum"));
        row.put("fuel_type", text(car.get("oilType")));
        row.put("seat_number", intOf(car.get("seatCount")));
        copy(row, car, "commercialInsNumber", "commercialInsDueTime", "strongInsNumber", "strongInsDueTime");
        row.put("annual_inspection", car.get("yCDTime"));
        row.put("carTypeId", car.get("carTypeId"));
        row.put("car_img_id", car.get("car_img_id"));
        row.put("status", intOf(car.get("status")));
        row.put("createtime", car.get("createTime"));
        row.put("company_id", intOf(car.get("company_id")));
        row.put("driver_id", car.get("driverId"));
        row.put("status_ref_id", car.get("statusRefId"));
        row.put("maintain_interval", intOf(car.get("mtIntervalMileage")));
        row.put("maintain_interval_time", intOf(car.get("mtIntervalTime")));
        return row;
    }

    /** A "drivers" row (DriverDetails) as the snake_case driver of the order calls. */
    static Map<String, Object> driverRow(Map<String, Object> driver) {
        Map<String, Object> row = new LinkedHashMap<>();
        if (driver == null) {
            return row;
        }
        row.put("id", driver.get("id"));
        row.put("driver_id", intOf(driver.get("driverId")));
        row.put("name", driver.get("name"));
        row.put("sex", intOf(driver.get("sex")));
        copy(row, driver, "birth", "phone", "telephone", "id_number", "idCardAddress", "living", "native_place",
                "nationality", "family_address");
        row.put("urgency_linkman", driver.get("urgencyLinkman"));
        row.put("urgency_phone", driver.get("urgency_phone"));
        row.put("driver_license_type", intOf(driver.get("driverLicenseType")));
        row.put("driving_years", intOf(driver.get("drivingYears")));
        row.put("is_verified", intOf(driver.get("verifiedStatus")));
        row.put("marriage", driver.get("marriage"));
        row.put("education_level", driver.get("educationLevel"));
        row.put("company_id", intOf(driver.get("company_id")));
        return row;
    }

    private static int parse(String value, String message) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(40, message);
        }
    }

    /** A whole number as an int, else a double (price and mileage may have decimals). */
    private static Object number(Object value) {
        try {
            double d = Double.parseDouble(text(value).trim());
            return d == Math.rint(d) ? (Object) (int) d : (Object) d;
        } catch (NumberFormatException e) {
            throw new ApiError(40, "请输入数字");
        }
    }

    private static String or(String value, Object fallback) {
        return value.trim().isEmpty() ? text(fallback) : value;
    }
}
