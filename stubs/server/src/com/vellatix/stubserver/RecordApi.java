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
import com.vellatix.carrental.data.type.CarStatus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.ToIntFunction;

import static com.vellatix.stubserver.Store.copy;
import static com.vellatix.stubserver.Store.intOf;
import static com.vellatix.stubserver.Store.sameCompany;

/**
 * A car's records: lease (carRent), repair, self use, maintenance and yearly inspection, each with
 * save / returnCar / list / detail; and the free drivers a lease can go to (driver/searchFree).
 * State: seed keys "leases", "repairs", "selfUses", "maintains", "inspections", one row per record
 * in the shape of the app's LeaseData, RepairData, CarSelfUseData, MaintainData and
 * YearlyInspectionData, plus carId and company_id (a lease also driverId; a repair, maintenance or
 * inspection the car's status and statusRefId from before it, prevStatus and prevRefId). A record is
 * open until it has a returnCarTime. The car fields (carNumber, brand, carModels, emissions) are read
 * from the car row in "cars" on each answer. Opening a lease, repair, maintenance, inspection or self
 * use sets the car's status (1, 2, 3, 4, 5) and statusRefId to the record; its return puts them back.
 * A lease also gives the driver (in "drivers") the car, and its return takes it away.
 */
public class RecordApi {

    static final String[] CAR_FIELDS = {"carNumber", "brand", "carModels", "emissions"};
    /** kept in the rows for the server only */
    static final String[] INTERNAL_FIELDS = {"carId", "company_id", "driverId", "prevStatus", "prevRefId"};

    static void register(StubServer server) {
        Store store = server.store;

        // ---- lease (长租)

        save(server, "/api/carRent", "leases", AddLeaseRequest.class, b -> b.carId, (body, car, row) -> {
            if (intOf(car.get("status")) != CarStatus.IN_STORE) {
                throw new ApiError(31, "车辆不在库，不能出租");
            }
            Map<String, Object> driver = store.find("drivers", "driverId", body.driverId);
            if (driver == null || !sameCompany(driver, intOf(row.get("company_id")))) {
                throw new ApiError(32, "司机不存在");
            }
            if (intOf(driver.get("carId")) != 0) {
                throw new ApiError(33, "该司机已有车辆");
            }
            put(row, "driverId", body.driverId, "name", driver.get("name"), "phone", driver.get("phone"),
                    "iDNumber", driver.get("id_number"), "idNumberImg", driver.get("idCardImgUrl"),
                    "managers", body.managers, "managersPhone", body.managersPhone, "startTime", body.takeCarTime,
                    // the planned return until the car comes back
                    "endTime", body.returnCarTime, "rent", 0, "rentRemark", body.rentRemark,
                    "takeCarTime", body.takeCarTime, "takeCarMileage", body.takeCarMileage, "returnCarTime", null,
                    "returnCarMileage", 0, "returnCarRemark", null);
            setStatus(car, CarStatus.RENT, row.get("id"));
            car.put("driverId", body.driverId);
            car.put("driverName", driver.get("name"));
            driver.put("carId", car.get("id"));
            driver.put("carNum", car.get("carNumber"));
        });

        returnCar(server, "/api/carRent", "leases", LeaseReturnCarRequest.class, b -> b.id, (body, row) -> {
            checkReturn(row, "takeCarTime", "takeCarMileage", body.returnCarTime, body.returnCarMileage);
            put(row, "returnCarTime", body.returnCarTime, "endTime", body.returnCarTime,
                    "returnCarMileage", body.returnCarMileage, "returnCarRemark", body.returnCarRemark);

            Map<String, Object> car = carIfRefTo(store, CarStatus.RENT, row);
            if (car != null) {
                setStatus(car, CarStatus.IN_STORE, 0);
                car.put("driverId", 0);
                car.put("driverName", "");
            }
            Map<String, Object> driver = store.find("drivers", "driverId", row.get("driverId"));
            if (driver != null && String.valueOf(driver.get("carId")).equals(String.valueOf(row.get("carId")))) {
                driver.put("carId", 0);
                driver.put("carNum", "");
            }
        });

        listAndDetail(server, "/api/carRent", "leases", "takeCarTime");

        // ---- repair (维修)

        save(server, "/api/carRepair", "repairs", AddRepairRequest.class, b -> b.carId, (body, car, row) -> {
            int status = intOf(car.get("status"));
            if (status != CarStatus.IN_STORE && status != CarStatus.RENT) {
                throw new ApiError(34, "车辆当前状态不能送修");
            }
            put(row, "managers", body.managers, "managersPhone", body.managersPhone, "startTime", body.sendCarTime,
                    "endTime", null, "price", 0, "remark", null, "returnCarTime", null, "returnMileage", 0,
                    "sendCarTime", body.sendCarTime, "repairAddress", body.repairAddress,
                    "sendCarMileage", body.sendCarMileage, "repairReason", body.repairReason, "repairContent", null);
            hold(car, CarStatus.REPAIR, row);
        });

        returnCar(server, "/api/carRepair", "repairs", RepairReturnCarRequest.class, b -> b.id, (body, row) -> {
            checkReturn(row, "sendCarTime", "sendCarMileage", body.returnCarTime, body.returnMileage);
            put(row, "returnCarTime", body.returnCarTime, "endTime", body.returnCarTime,
                    "returnMileage", body.returnMileage, "repairContent", body.repairContent,
                    "price", body.price, "remark", body.remark);

            // back to what the car was doing before (in store, or its still open lease)
            putBack(store, CarStatus.REPAIR, row);
        });

        listAndDetail(server, "/api/carRepair", "repairs", "sendCarTime");

        // ---- self use (私用)

        save(server, "/api/carSelfUse", "selfUses", AddCarSelfUseRequest.class, b -> b.carId, (body, car, row) -> {
            if (intOf(car.get("status")) != CarStatus.IN_STORE) {
                throw new ApiError(35, "车辆不在库，不能私用");
            }
            put(row, "userName", body.userName, "userPhone", body.userPhone, "takeCarTime", body.takeCarTime,
                    "takeCarMileage", body.takeCarMileage, "returnCarTime", null, "returnCarMileage", 0,
                    "price", 0, "selfUseRemark", body.selfUseRemark, "returnCarRemark", null);
            setStatus(car, CarStatus.PRIVATE_USE, row.get("id"));
        });

        returnCar(server, "/api/carSelfUse", "selfUses", CarSelfUseReturnCarRequest.class, b -> b.id, (body, row) -> {
            checkReturn(row, "takeCarTime", "takeCarMileage", body.returnCarTime, body.returnMileage);
            // sent as returnMileage, read back as returnCarMileage
            put(row, "returnCarTime", body.returnCarTime, "returnCarMileage", body.returnMileage,
                    "returnCarRemark", body.returnCarRemark);

            Map<String, Object> car = carIfRefTo(store, CarStatus.PRIVATE_USE, row);
            if (car != null) {
                setStatus(car, CarStatus.IN_STORE, 0);
            }
        });

        listAndDetail(server, "/api/carSelfUse", "selfUses", "takeCarTime");

        // ---- maintenance (保养)

        save(server, "/api/carMaintain", "maintains", AddMaintainRequest.class, b -> b.carId, (body, car, row) -> {
            put(row, "managers", body.managers, "managersPhone", body.managersPhone,
                    "takeCarTime", body.takeCarTime, "takeCarMileage", body.takeCarMileage,
                    "returnCarTime", null, "returnMileage", 0, "maintainMileage", body.takeCarMileage,
                    "maintainTime", body.takeCarTime, "maintainAddress", body.maintainAddress,
                    "maintainRemark", body.maintainRemark, "maintainContent", null, "price", 0,
                    "nextMaintainTime", null, "nextMaintainMileage", 0, "returnCarRemark", null);
            hold(car, CarStatus.MAINTAIN, row);
        });

        returnCar(server, "/api/carMaintain", "maintains", MaintainReturnCarRequest.class, b -> b.id, (body, row) -> {
            checkReturn(row, "takeCarTime", "takeCarMileage", body.returnCarTime, body.returnMileage);
            put(row, "returnCarTime", body.returnCarTime, "returnMileage", body.returnMileage,
                    "maintainContent", body.maintainContent, "price", body.price,
                    "nextMaintainTime", body.nextMaintainTime, "nextMaintainMileage", body.nextMaintainMileage,
                    "returnCarRemark", body.returnCarRemark);

            putBack(store, CarStatus.MAINTAIN, row);
        });

        listAndDetail(server, "/api/carMaintain", "maintains", "takeCarTime");

        // ---- yearly inspection (年检)

        save(server, "/api/carAnnualInspection", "inspections", AddYearlyInspectionRequest.class, b -> b.carId,
                (body, car, row) -> {
                    put(row, "managers", body.managers, "managersPhone", body.managersPhone,
                            "takeCarTime", body.takeCarTime, "takeCarMileage", body.takeCarMileage,
                            "returnCarTime", null, "returnMileage", 0, "yInsTime", body.takeCarTime,
                            "address", body.address, "remark", null, "price", 0, "returnCarRemark", null);
                    hold(car, CarStatus.INSPECT, row);
                });

        returnCar(server, "/api/carAnnualInspection", "inspections", YearlyInspectionReturnCarRequest.class, b -> b.id,
                (body, row) -> {
                    checkReturn(row, "takeCarTime", "takeCarMileage", body.returnCarTime, body.returnMileage);
                    put(row, "returnCarTime", body.returnCarTime, "returnMileage", body.returnMileage,
                            "price", body.price, "returnCarRemark", body.returnCarRemark);

                    putBack(store, CarStatus.INSPECT, row);
                });

        listAndDetail(server, "/api/carAnnualInspection", "inspections", "takeCarTime");

        // ---- drivers a new lease can go to: the company's drivers without a car

        server.route("GET", "/api/driver/searchFree", req -> {
            int companyId = req.companyId();
            String query = req.param("query").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> driver : store.list("drivers")) {
                if (!sameCompany(driver, companyId) || intOf(driver.get("carId")) != 0) {
                    continue;
                }
                if (!Store.matches(query, driver.get("name"), driver.get("phone"))) {
                    continue;
                }
                rows.add(copy(new LinkedHashMap<>(), driver, "driverId", "name", "phone", "starLevel", "orderCount",
                        "relation", "typeStr", "id_number", "idCardImgUrl"));
            }
            return Reply.page(rows, req);
        });
    }

    /** Checks a new record's car and body, puts the kind's fields in the row and changes the car for it. */
    private interface Fill<T> {
        void fill(T body, Map<String, Object> car, Map<String, Object> row);
    }

    /** POST base/save: a new record of the body's car, filled by fill and kept under key. */
    private static <T> void save(StubServer server, String base, String key, Class<T> type, ToIntFunction<T> carId,
                                 Fill<T> fill) {
        server.route("POST", base + "/save", req -> {
            int companyId = req.companyId();
            T body = req.body(type);
            Map<String, Object> car = CarApi.car(server.store, companyId, body == null ? 0 : carId.applyAsInt(body));
            Map<String, Object> row = newRow(server.store, key, companyId, car);
            fill.fill(body, car, row);
            server.store.list(key).add(row);
            return Reply.ok();
        });
    }

    /** POST base/returnCar: the open record the body names, checked and filled by fill. */
    private static <T> void returnCar(StubServer server, String base, String key, Class<T> type, ToIntFunction<T> id,
                                      BiConsumer<T, Map<String, Object>> fill) {
        server.route("POST", base + "/returnCar", req -> {
            int companyId = req.companyId();
            T body = req.body(type);
            fill.accept(body, openRecord(server.store, key, companyId, body == null ? 0 : id.applyAsInt(body)));
            return Reply.ok();
        });
    }

    /**
     * GET base/list?carId=&pageNumber=&pageSize=: the car's records of one kind, the latest taken out
     * first (the app writes dates as yyyy-MM-dd, so text order is date order), then by id.
     * GET base/detail?id=: one record.
     */
    private static void listAndDetail(StubServer server, String base, String key, String timeField) {
        Store store = server.store;
        server.route("GET", base + "/list", req -> {
            int companyId = req.companyId();
            String carId = req.param("carId");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : store.list(key)) {
                if (sameCompany(row, companyId) && String.valueOf(row.get("carId")).equals(carId)) {
                    rows.add(answer(store, row));
                }
            }
            rows.sort(Comparator.comparing((Map<String, Object> row) -> String.valueOf(row.get(timeField)))
                    .thenComparing(row -> intOf(row.get("id"))).reversed());
            return Reply.page(rows, req);
        });
        server.route("GET", base + "/detail", req -> Reply.ok("data",
                answer(store, record(store, key, req.companyId(), req.intParam("id", 0)))));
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

    /** The record's car when the record still holds it (its status and statusRefId), else null. */
    private static Map<String, Object> carIfRefTo(Store store, int status, Map<String, Object> row) {
        Map<String, Object> car = store.find("cars", "id", row.get("carId"));
        return car != null && intOf(car.get("status")) == status
                && intOf(car.get("statusRefId")) == intOf(row.get("id")) ? car : null;
    }

    /** Gives the car the status and the record as statusRefId, keeping the ones before in the row. */
    private static void hold(Map<String, Object> car, int status, Map<String, Object> row) {
        put(row, "prevStatus", intOf(car.get("status")), "prevRefId", intOf(car.get("statusRefId")));
        setStatus(car, status, row.get("id"));
    }

    /** Puts back the status and statusRefId from before the record, if the car still holds it. */
    private static void putBack(Store store, int status, Map<String, Object> row) {
        Map<String, Object> car = carIfRefTo(store, status, row);
        if (car != null) {
            setStatus(car, intOf(row.get("prevStatus")), intOf(row.get("prevRefId")));
        }
    }

    /** Puts key, value, key, value, ... in the row, in that order. */
    private static void put(Map<String, Object> row, Object... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put((String) keyValues[i], keyValues[i + 1]);
        }
    }

    private static void setStatus(Map<String, Object> car, int status, Object refId) {
        car.put("status", status);
        car.put("statusRefId", refId);
    }
}
