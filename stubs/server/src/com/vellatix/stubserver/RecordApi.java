package com.vellatix.stubserver;

import com.vellatix.carrental.data.request.AddCarSelfUseRequest;
import com.vellatix.carrental.data.request.AddLeaseRequest;
import com.vellatix.carrental.data.request.AddMaintainRequest;
import com.vellatix.carrental.data.request.AddRepairRequest;
import com.vellatix.carrental.data.request.AddYearlyInspectionRequest;
import com.vellatix.carrental.data.request.CarSelfUseReturnCarRequest;
import com.vellatix.carrental.data.request.LeaseReturnCarRequest;
import com.vellatix.carrental.data.request.MaintainReturnCarRequest;
import com.vellatix.carrental.data.request.RepairReturnCarRequest;
import com.vellatix.carrental.data.request.YearlyInspectionReturnCarRequest;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A car's records: lease (carRent), repair, self use, maintenance and yearly inspection, each with
 * save / returnCar / list / detail; and the free drivers a lease can go to (driver/searchFree).
 * State: seed keys "leases", "repairs", "selfUses", "maintains", "inspections", one row per record
 * in the shape of the app's LeaseData, RepairData, CarSelfUseData, MaintainData and
 * YearlyInspectionData, plus carId and company_id (a lease also driverId; a repair the car's status
 * and statusRefId from before it, prevStatus and prevRefId). A record is open until it has a
 * returnCarTime. The car fields (carNumber, brand, carModels, emissions) are read from the car row
 * in "cars" on each answer. Opening a lease, repair or self use sets the car's status (1, 2, 5) and
 * statusRefId to the record; its return puts them back. A lease also gives the driver (in "drivers")
 * the car, and its return takes it away.
 */
public class RecordApi {

    static final String[] CAR_FIELDS = {"carNumber", "brand", "carModels", "emissions"};
    /** kept in the rows for the server only */
    static final String[] INTERNAL_FIELDS = {"carId", "company_id", "driverId", "prevStatus", "prevRefId"};

    static void register(StubServer server) {
        Store store = server.store;

        // ---- lease (长租)

        server.route("POST", "/api/carRent/save", req -> {
            int companyId = req.companyId();
            AddLeaseRequest body = req.body(AddLeaseRequest.class);
            Map<String, Object> car = car(store, companyId, body == null ? 0 : body.carId);
            if (intOf(car.get("status")) != 0) {
                throw new ApiError(31, "车辆不在库，不能出租");
            }
            Map<String, Object> driver = store.find("drivers", "driverId", body.driverId);
            if (driver == null || !sameCompany(driver, companyId)) {
                throw new ApiError(32, "司机不存在");
            }
            if (intOf(driver.get("carId")) != 0) {
                throw new ApiError(33, "该司机已有车辆");
            }
            Map<String, Object> row = newRow(store, "leases", companyId, car);
            row.put("driverId", body.driverId);
            row.put("name", driver.get("name"));
            row.put("phone", driver.get("phone"));
            row.put("iDNumber", driver.get("id_number"));
            row.put("idNumberImg", driver.get("idCardImgUrl"));
            row.put("managers", body.managers);
            row.put("managersPhone", body.managersPhone);
            row.put("startTime", body.takeCarTime);
            // the planned return until the car comes back
            row.put("endTime", body.returnCarTime);
            row.put("rent", 0);
            row.put("rentRemark", body.rentRemark);
            row.put("takeCarTime", body.takeCarTime);
            row.put("takeCarMileage", body.takeCarMileage);
            row.put("returnCarTime", null);
            row.put("returnCarMileage", 0);
            row.put("returnCarRemark", null);
            store.list("leases").add(row);

            setStatus(car, 1, row.get("id"));
            car.put("driverId", body.driverId);
            car.put("driverName", driver.get("name"));
            driver.put("carId", car.get("id"));
            driver.put("carNum", car.get("carNumber"));
            return Reply.ok();
        });

        server.route("POST", "/api/carRent/returnCar", req -> {
            int companyId = req.companyId();
            LeaseReturnCarRequest body = req.body(LeaseReturnCarRequest.class);
            Map<String, Object> row = openRecord(store, "leases", companyId, body == null ? 0 : body.id);
            checkReturn(row, "takeCarTime", "takeCarMileage", body.returnCarTime, body.returnCarMileage);
            row.put("returnCarTime", body.returnCarTime);
            row.put("endTime", body.returnCarTime);
            row.put("returnCarMileage", body.returnCarMileage);
            row.put("returnCarRemark", body.returnCarRemark);

            Map<String, Object> car = store.find("cars", "id", row.get("carId"));
            if (car != null && isRefTo(car, 1, row)) {
                setStatus(car, 0, 0);
                car.put("driverId", 0);
                car.put("driverName", "");
            }
            Map<String, Object> driver = store.find("drivers", "driverId", row.get("driverId"));
            if (driver != null && String.valueOf(driver.get("carId")).equals(String.valueOf(row.get("carId")))) {
                driver.put("carId", 0);
                driver.put("carNum", "");
            }
            return Reply.ok();
        });

        list(server, "/api/carRent/list", "leases", "takeCarTime");
        detail(server, "/api/carRent/detail", "leases");

        // ---- repair (维修)

        server.route("POST", "/api/carRepair/save", req -> {
            int companyId = req.companyId();
            AddRepairRequest body = req.body(AddRepairRequest.class);
            Map<String, Object> car = car(store, companyId, body == null ? 0 : body.carId);
            int status = intOf(car.get("status"));
            if (status != 0 && status != 1) {
                throw new ApiError(34, "车辆当前状态不能送修");
            }
            Map<String, Object> row = newRow(store, "repairs", companyId, car);
            row.put("prevStatus", status);
            row.put("prevRefId", intOf(car.get("statusRefId")));
            row.put("managers", body.managers);
            row.put("managersPhone", body.managersPhone);
            row.put("startTime", body.sendCarTime);
            row.put("endTime", null);
            row.put("price", 0);
            row.put("remark", null);
            row.put("returnCarTime", null);
            row.put("returnMileage", 0);
            row.put("sendCarTime", body.sendCarTime);
            row.put("repairAddress", body.repairAddress);
            row.put("sendCarMileage", body.sendCarMileage);
            row.put("repairReason", body.repairReason);
            row.put("repairContent", null);
            store.list("repairs").add(row);
            setStatus(car, 2, row.get("id"));
            return Reply.ok();
        });

        server.route("POST", "/api/carRepair/returnCar", req -> {
            int companyId = req.companyId();
            RepairReturnCarRequest body = req.body(RepairReturnCarRequest.class);
            Map<String, Object> row = openRecord(store, "repairs", companyId, body == null ? 0 : body.id);
            checkReturn(row, "sendCarTime", "sendCarMileage", body.returnCarTime, body.returnMileage);
            row.put("returnCarTime", body.returnCarTime);
            row.put("endTime", body.returnCarTime);
            row.put("returnMileage", body.returnMileage);
            row.put("repairContent", body.repairContent);
            row.put("price", body.price);
            row.put("remark", body.remark);

            // back to what the car was doing before (in store, or its still open lease)
            Map<String, Object> car = store.find("cars", "id", row.get("carId"));
            if (car != null && isRefTo(car, 2, row)) {
                setStatus(car, intOf(row.get("prevStatus")), intOf(row.get("prevRefId")));
            }
            return Reply.ok();
        });

        list(server, "/api/carRepair/list", "repairs", "sendCarTime");
        detail(server, "/api/carRepair/detail", "repairs");

        // ---- self use (私用)

        server.route("POST", "/api/carSelfUse/save", req -> {
            int companyId = req.companyId();
            AddCarSelfUseRequest body = req.body(AddCarSelfUseRequest.class);
            Map<String, Object> car = car(store, companyId, body == null ? 0 : body.carId);
            if (intOf(car.get("status")) != 0) {
                throw new ApiError(35, "车辆不在库，不能私用");
            }
            Map<String, Object> row = newRow(store, "selfUses", companyId, car);
            row.put("userName", body.userName);
            row.put("userPhone", body.userPhone);
            row.put("takeCarTime", body.takeCarTime);
            row.put("takeCarMileage", body.takeCarMileage);
            row.put("returnCarTime", null);
            row.put("returnCarMileage", 0);
            row.put("price", 0);
            row.put("selfUseRemark", body.selfUseRemark);
            row.put("returnCarRemark", null);
            store.list("selfUses").add(row);
            setStatus(car, 5, row.get("id"));
            return Reply.ok();
        });

        server.route("POST", "/api/carSelfUse/returnCar", req -> {
            int companyId = req.companyId();
            CarSelfUseReturnCarRequest body = req.body(CarSelfUseReturnCarRequest.class);
            Map<String, Object> row = openRecord(store, "selfUses", companyId, body == null ? 0 : body.id);
            checkReturn(row, "takeCarTime", "takeCarMileage", body.returnCarTime, body.returnMileage);
            row.put("returnCarTime", body.returnCarTime);
            // sent as returnMileage, read back as returnCarMileage
            row.put("returnCarMileage", body.returnMileage);
            row.put("returnCarRemark", body.returnCarRemark);

            Map<String, Object> car = store.find("cars", "id", row.get("carId"));
            if (car != null && isRefTo(car, 5, row)) {
                setStatus(car, 0, 0);
            }
            return Reply.ok();
        });

        list(server, "/api/carSelfUse/list", "selfUses", "takeCarTime");
        detail(server, "/api/carSelfUse/detail", "selfUses");

        // ---- maintenance (保养); the car has no status for it and keeps its own

        server.route("POST", "/api/carMaintain/save", req -> {
            int companyId = req.companyId();
            AddMaintainRequest body = req.body(AddMaintainRequest.class);
            Map<String, Object> car = car(store, companyId, body == null ? 0 : body.carId);
            Map<String, Object> row = newRow(store, "maintains", companyId, car);
            row.put("managers", body.managers);
            row.put("managersPhone", body.managersPhone);
            row.put("takeCarTime", body.takeCarTime);
            row.put("takeCarMileage", body.takeCarMileage);
            row.put("returnCarTime", null);
            row.put("returnMileage", 0);
            row.put("maintainMileage", body.takeCarMileage);
            row.put("maintainTime", body.takeCarTime);
            row.put("maintainAddress", body.maintainAddress);
            row.put("maintainRemark", body.maintainRemark);
            row.put("maintainContent", null);
            row.put("price", 0);
            row.put("nextMaintainTime", null);
            row.put("nextMaintainMileage", 0);
            row.put("returnCarRemark", null);
            store.list("maintains").add(row);
            return Reply.ok();
        });

        server.route("POST", "/api/carMaintain/returnCar", req -> {
            int companyId = req.companyId();
            MaintainReturnCarRequest body = req.body(MaintainReturnCarRequest.class);
            Map<String, Object> row = openRecord(store, "maintains", companyId, body == null ? 0 : body.id);
            checkReturn(row, "takeCarTime", "takeCarMileage", body.returnCarTime, body.returnMileage);
            row.put("returnCarTime", body.returnCarTime);
            row.put("returnMileage", body.returnMileage);
            row.put("maintainContent", body.maintainContent);
            row.put("price", body.price);
            row.put("nextMaintainTime", body.nextMaintainTime);
            row.put("nextMaintainMileage", body.nextMaintainMileage);
            row.put("returnCarRemark", body.returnCarRemark);
            return Reply.ok();
        });

        list(server, "/api/carMaintain/list", "maintains", "takeCarTime");
        detail(server, "/api/carMaintain/detail", "maintains");

        // ---- yearly inspection (年检); no car status either

        server.route("POST", "/api/carAnnualInspection/save", req -> {
            int companyId = req.companyId();
            AddYearlyInspectionRequest body = req.body(AddYearlyInspectionRequest.class);
            Map<String, Object> car = car(store, companyId, body == null ? 0 : body.carId);
            Map<String, Object> row = newRow(store, "inspections", companyId, car);
            row.put("managers", body.managers);
            row.put("managersPhone", body.managersPhone);
            row.put("takeCarTime", body.takeCarTime);
            row.put("takeCarMileage", body.takeCarMileage);
            row.put("returnCarTime", null);
            row.put("returnMileage", 0);
            row.put("yInsTime", body.takeCarTime);
            row.put("address", body.address);
            row.put("remark", null);
            row.put("price", 0);
            row.put("returnCarRemark", null);
            store.list("inspections").add(row);
            return Reply.ok();
        });

        server.route("POST", "/api/carAnnualInspection/returnCar", req -> {
            int companyId = req.companyId();
            YearlyInspectionReturnCarRequest body = req.body(YearlyInspectionReturnCarRequest.class);
            Map<String, Object> row = openRecord(store, "inspections", companyId, body == null ? 0 : body.id);
            checkReturn(row, "takeCarTime", "takeCarMileage", body.returnCarTime, body.returnMileage);
            row.put("returnCarTime", body.returnCarTime);
            row.put("returnMileage", body.returnMileage);
            row.put("price", body.price);
            row.put("returnCarRemark", body.returnCarRemark);
            return Reply.ok();
        });

        list(server, "/api/carAnnualInspection/list", "inspections", "takeCarTime");
        detail(server, "/api/carAnnualInspection/detail", "inspections");

        // ---- drivers a new lease can go to: the company's drivers without a car

        server.route("GET", "/api/driver/searchFree", req -> {
            int companyId = req.companyId();
            String query = req.param("query").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> driver : store.list("drivers")) {
                if (!sameCompany(driver, companyId) || intOf(driver.get("carId")) != 0) {
                    continue;
                }
                if (!query.isEmpty() && !String.valueOf(driver.get("name")).contains(query)
                        && !String.valueOf(driver.get("phone")).contains(query)) {
                    continue;
                }
                Map<String, Object> info = new LinkedHashMap<>();
                for (String field : new String[] {"driverId", "name", "phone", "starLevel", "orderCount",
                        "relation", "typeStr", "id_number", "idCardImgUrl"}) {
                    info.put(field, driver.get(field));
                }
                rows.add(info);
            }
            return Reply.page(rows, req.intParam("pageNumber", 1), req.intParam("pageSize", 20));
        });
    }

    /**
     * GET path?carId=&pageNumber=&pageSize=: the car's records of one kind, the latest taken out
     * first (the app writes dates as yyyy-MM-dd, so text order is date order), then by id.
     */
    private static void list(StubServer server, String path, String key, String timeField) {
        server.route("GET", path, req -> {
            int companyId = req.companyId();
            String carId = req.param("carId");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : server.store.list(key)) {
                if (sameCompany(row, companyId) && String.valueOf(row.get("carId")).equals(carId)) {
                    rows.add(answer(server.store, row));
                }
            }
            rows.sort(Comparator.comparing((Map<String, Object> row) -> String.valueOf(row.get(timeField)))
                    .thenComparing(row -> intOf(row.get("id"))).reversed());
            return Reply.page(rows, req.intParam("pageNumber", 1), req.intParam("pageSize", 20));
        });
    }

    /** GET path?id=: one record. */
    private static void detail(StubServer server, String path, String key) {
        server.route("GET", path, req -> Reply.ok("data",
                answer(server.store, record(server.store, key, req.companyId(), req.intParam("id", 0)))));
    }

    private static Map<String, Object> record(Store store, String key, int companyId, int id) {
        Map<String, Object> row = store.find(key, "id", id);
        if (row == null || !sameCompany(row, companyId)) {
            throw new ApiError(36, "记录不存在");
        }
        return row;
    }

    private static Map<String, Object> openRecord(Store store, String key, int companyId, int id) {
        Map<String, Object> row = record(store, key, companyId, id);
        if (row.get("returnCarTime") != null) {
            throw new ApiError(37, "该记录已还车");
        }
        return row;
    }

    /** The return may not come before the take: times are compared as the app writes them. */
    private static void checkReturn(Map<String, Object> row, String timeField, String mileageField,
                                    String returnTime, int returnMileage) {
        if (returnTime == null || returnTime.isEmpty()) {
            throw new ApiError(38, "请填写还车时间");
        }
        if (returnTime.compareTo(String.valueOf(row.get(timeField))) < 0) {
            throw new ApiError(39, "还车时间不能早于取车时间");
        }
        if (returnMileage < intOf(row.get(mileageField))) {
            throw new ApiError(40, "还车里程不能小于取车里程");
        }
    }

    private static Map<String, Object> car(Store store, int companyId, int carId) {
        Map<String, Object> car = store.find("cars", "id", carId);
        if (car == null || !sameCompany(car, companyId)) {
            throw new ApiError(30, "车辆不存在");
        }
        return car;
    }

    private static Map<String, Object> newRow(Store store, String key, int companyId, Map<String, Object> car) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", store.nextId(key));
        row.put("carId", car.get("id"));
        row.put("company_id", companyId);
        return row;
    }

    /** The row as the app reads it: the car's current fields added, the server's own taken out. */
    private static Map<String, Object> answer(Store store, Map<String, Object> row) {
        Map<String, Object> out = new LinkedHashMap<>(row);
        Map<String, Object> car = store.find("cars", "id", row.get("carId"));
        for (String field : CAR_FIELDS) {
            out.put(field, car == null ? null : car.get(field));
        }
        for (String field : INTERNAL_FIELDS) {
            out.remove(field);
        }
        return out;
    }

    private static boolean isRefTo(Map<String, Object> car, int status, Map<String, Object> row) {
        return intOf(car.get("status")) == status && intOf(car.get("statusRefId")) == intOf(row.get("id"));
    }

    private static void setStatus(Map<String, Object> car, int status, Object refId) {
        car.put("status", status);
        car.put("statusRefId", refId);
    }

    private static boolean sameCompany(Map<String, Object> row, int companyId) {
        return intOf(row.get("company_id")) == companyId;
    }

    private static int intOf(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
