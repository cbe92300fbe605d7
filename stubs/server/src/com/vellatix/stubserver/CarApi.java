package com.vellatix.stubserver;

import com.vellatix.carrental.data.request.AddCarRequest;
import com.vellatix.carrental.data.request.GpsBean;
import com.vellatix.carrental.data.request.LongStayRequest;
import com.vellatix.carrental.data.type.CarStatus;
import com.vellatix.carrental.data.type.GPSItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.vellatix.stubserver.Store.copy;
import static com.vellatix.stubserver.Store.intOf;
import static com.vellatix.stubserver.Store.isBlank;
import static com.vellatix.stubserver.Store.now;
import static com.vellatix.stubserver.Store.sameCompany;
import static com.vellatix.stubserver.Store.text;

/**
 * Cars: list and count, detail, add and edit; brands and models; provinces, cities and districts;
 * a GPS unit's long-stay time; a car's violations.
 * State: seed key "cars" (one row per car in the shape of the app's CarDetails, plus company_id;
 * "gps" holds the car's GPS units as GPSItem), "carBrands" (CarBrand with its CarModel dataList),
 * "provinces" (Province with its City dataList), "districts" (District) and "peccancies" (id, carId,
 * driverId, peccancyTime, location, reason, degree, fines in fen, department, telephone, status
 * 0 waiting / 1 settled, company_id; carNumber and driverName are read from "cars" and "drivers").
 * A car's status, statusRefId and driver belong to the record calls (RecordApi): edit keeps them.
 */
public class CarApi {

    /** The fields of a car list row (CarInfo). */
    static final String[] LIST_FIELDS = {"id", "carNumber", "status", "emissions", "brand", "carModels",
            "seatCount", "color", "imgUrl"};
    /** The fields add and edit take from the app (the rest of CarDetails is the server's). */
    static final String[] FORM_FIELDS = {"carNumber", "areaId", "brand", "carModels", "emissions", "color",
            "carTypeId", "seatCount", "commercialInsNumber", "commercialInsDueTime", "strongInsNumber",
            "strongInsDueTime", "yCDTime", "currentMileage", "totalMileage", "mtIntervalMileage", "mtIntervalTime",
            "firstMaintainRemind", "belongPlace", "engineNum", "chassisNum", "oilType", "imgUrl", "car_img_id"};

    static void register(StubServer server) {
        Store store = server.store;

        // ---- cars

        server.route("GET", "/api/car/list", req -> {
            int companyId = req.companyId();
            String filter = req.param("carNumberOrBrand").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> car : store.list("cars")) {
                if (!sameCompany(car, companyId)) {
                    continue;
                }
                if (!Store.matches(filter, text(car.get("carNumber")), text(car.get("brand")))) {
                    continue;
                }
                Map<String, Object> row = copy(new LinkedHashMap<>(), car, LIST_FIELDS);
                // newest first
                rows.add(0, row);
            }
            return Reply.page(rows, req);
        });

        server.route("GET", "/api/car/getTotalCount", req ->
                Reply.ok("data", HomeApi.cars(store, req.companyId()).size()));

        server.route("GET", "/api/car/detail", req -> {
            Map<String, Object> out = new LinkedHashMap<>(car(store, req.companyId(), req.intParam("id", 0)));
            out.remove("company_id");
            return Reply.ok("data", out);
        });

        server.route("POST", "/api/car/save", req -> {
            int companyId = req.companyId();
            AddCarRequest body = req.body(AddCarRequest.class);
            check(store, companyId, body, 0);
            Map<String, Object> car = new LinkedHashMap<>();
            car.put("id", store.nextId("cars"));
            car.put("driverId", 0);
            car.put("driverName", "");
            car.put("status", CarStatus.IN_STORE);
            car.put("statusRefId", 0);
            car.put("createTime", now());
            car.put("company_id", companyId);
            fill(store, car, body);
            store.list("cars").add(car);
            return Reply.ok();
        });

        server.route("POST", "/api/car/edit", req -> {
            int companyId = req.companyId();
            AddCarRequest body = req.body(AddCarRequest.class);
            Map<String, Object> car = car(store, companyId, body == null ? 0 : body.id);
            check(store, companyId, body, body.id);
            fill(store, car, body);
            return Reply.ok();
        });

        // ---- brands and models, places

        server.route("GET", "/api/carType/list", req -> {
            req.companyId();
            return Reply.ok("dataList", store.list("carBrands"));
        });

        server.route("GET", "/api/area/queryCity", req -> {
            req.companyId();
            return Reply.ok("dataList", store.list("provinces"));
        });

        server.route("GET", "/api/area/selectArea", req -> {
            req.companyId();
            String cityCode = req.param("cityCode");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> district : store.list("districts")) {
                if (cityCode.equals(text(district.get("cityCode")))) {
                    rows.add(district);
                }
            }
            return Reply.ok("dataList", rows);
        });

        // ---- long-stay alarm time of a GPS unit

        server.route("POST", "/api/car/setLongStay", req -> {
            int companyId = req.companyId();
            LongStayRequest body = req.body(LongStayRequest.class);
            if (body == null || body.gps == null || body.gps.isEmpty()) {
                throw new ApiError(45, "请选择GPS");
            }
            List<Map<String, Object>> units = new ArrayList<>();
            for (GpsBean bean : body.gps) {
                Map<String, Object> unit = gpsUnit(store, companyId, bean.gpsNum);
                if (unit == null) {
                    throw new ApiError(46, "GPS号码不存在");
                }
                if (isBlank(bean.longStay)) {
                    throw new ApiError(47, "请输入时间");
                }
                units.add(unit);
            }
            for (int i = 0; i < units.size(); i++) {
                units.get(i).put("longStay", body.gps.get(i).longStay);
            }
            return Reply.ok();
        });

        // ---- a car's violations

        server.route("GET", "/api/peccancy/listByCar", req -> {
            int companyId = req.companyId();
            String carId = req.param("carId");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> peccancy : store.list("peccancies")) {
                if (sameCompany(peccancy, companyId) && carId.equals(text(peccancy.get("carId")))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", peccancy.get("id"));
                    row.put("driverName", driverName(store, peccancy));
                    copy(row, peccancy, "peccancyTime", "reason", "degree", "fines", "status");
                    rows.add(row);
                }
            }
            // newest first
            rows.sort((a, b) -> text(b.get("peccancyTime")).compareTo(text(a.get("peccancyTime"))));
            return Reply.page(rows, req);
        });

        server.route("GET", "/api/peccancy/detail", req -> {
            int companyId = req.companyId();
            Map<String, Object> peccancy = store.find("peccancies", "id", req.intParam("id", 0));
            if (peccancy == null || !sameCompany(peccancy, companyId)) {
                throw new ApiError(48, "违章记录不存在");
            }
            Map<String, Object> car = store.find("cars", "id", peccancy.get("carId"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("carNumber", car == null ? "" : car.get("carNumber"));
            data.put("driverName", driverName(store, peccancy));
            copy(data, peccancy, "department", "status", "telephone", "reason", "location", "fines", "degree",
                    "peccancyTime");
            return Reply.ok("data", data);
        });
    }

    /** The company's car with that id. */
    static Map<String, Object> car(Store store, int companyId, int id) {
        Map<String, Object> car = store.find("cars", "id", id);
        if (car == null || !sameCompany(car, companyId)) {
            throw new ApiError(30, "车辆不存在");
        }
        return car;
    }

    /** The company's car with that number, or null. */
    static Map<String, Object> carByNumber(Store store, int companyId, String carNumber) {
        for (Map<String, Object> car : store.list("cars")) {
            if (sameCompany(car, companyId) && text(car.get("carNumber")).equals(carNumber)) {
                return car;
            }
        }
        return null;
    }

    /** The car's GPS units (its "gps"), empty when it has none. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> gpsOf(Map<String, Object> car) {
        Object gps = car.get("gps");
        return gps instanceof List ? (List<Map<String, Object>>) gps : new ArrayList<>();
    }

    /** The car's GPS unit with that number, or null. */
    static Map<String, Object> unitOf(Map<String, Object> car, String gpsNum) {
        for (Map<String, Object> unit : gpsOf(car)) {
            if (text(unit.get("gpsNum")).equals(gpsNum)) {
                return unit;
            }
        }
        return null;
    }

    /** The GPS unit (an entry of a car's "gps") with that number among the company's cars, or null. */
    static Map<String, Object> gpsUnit(Store store, int companyId, String gpsNum) {
        Map<String, Object> car = carOfGps(store, companyId, gpsNum);
        return car == null ? null : unitOf(car, gpsNum);
    }

    /** The company's car that has the GPS unit, or null. */
    static Map<String, Object> carOfGps(Store store, int companyId, String gpsNum) {
        for (Map<String, Object> car : store.list("cars")) {
            if (sameCompany(car, companyId) && unitOf(car, gpsNum) != null) {
                return car;
            }
        }
        return null;
    }

    /** Refuses a car form without number or model, with a number another car has, or a GPS unit in use. */
    private static void check(Store store, int companyId, AddCarRequest body, int id) {
        if (body == null || isBlank(body.carNumber)) {
            throw new ApiError(41, "请填写车牌号");
        }
        if (isBlank(body.brand) && isBlank(body.carModels)) {
            throw new ApiError(42, "请选择车型");
        }
        Map<String, Object> other = carByNumber(store, companyId, body.carNumber.trim());
        if (other != null && intOf(other.get("id")) != id) {
            throw new ApiError(43, "车牌号已存在");
        }
        List<String> numbers = new ArrayList<>();
        for (GPSItem item : body.gps == null ? new ArrayList<GPSItem>() : body.gps) {
            String gpsNum = item.gpsNum == null ? "" : item.gpsNum.trim();
            Map<String, Object> owner = carOfGps(store, companyId, gpsNum);
            if (gpsNum.isEmpty() || numbers.contains(gpsNum) || owner != null && intOf(owner.get("id")) != id) {
                throw new ApiError(44, "GPS号码无效或已被使用: " + gpsNum);
            }
            numbers.add(gpsNum);
        }
    }

    /** Copies the form into the car; a GPS unit the car had keeps its id and long-stay time. */
    @SuppressWarnings("unchecked")
    private static void fill(Store store, Map<String, Object> car, AddCarRequest body) {
        Map<String, Object> form = StubServer.JSON.convertValue(body, Map.class);
        copy(car, form, FORM_FIELDS);
        car.put("carNumber", body.carNumber.trim());
        int nextId = 0;
        for (Map<String, Object> other : store.list("cars")) {
            for (Map<String, Object> unit : gpsOf(other)) {
                nextId = Math.max(nextId, intOf(unit.get("id")));
            }
        }
        List<Map<String, Object>> units = new ArrayList<>();
        for (GPSItem item : body.gps == null ? new ArrayList<GPSItem>() : body.gps) {
            Map<String, Object> unit = new LinkedHashMap<>();
            String gpsNum = item.gpsNum.trim();
            // the car's unit of that number until now ("gps" is replaced below)
            Map<String, Object> before = unitOf(car, gpsNum);
            unit.put("id", before == null ? ++nextId : before.get("id"));
            unit.put("gpsNum", gpsNum);
            unit.put("gpsType", item.gpsType);
            unit.put("longStay", before == null ? "" : before.get("longStay"));
            units.add(unit);
        }
        car.put("gps", units);
    }

    private static Object driverName(Store store, Map<String, Object> row) {
        Map<String, Object> driver = store.find("drivers", "driverId", row.get("driverId"));
        return driver == null ? "" : driver.get("name");
    }
}
