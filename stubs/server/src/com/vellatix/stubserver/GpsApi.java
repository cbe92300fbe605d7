package com.vellatix.stubserver;

import com.vellatix.carrental.data.type.GPSItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.vellatix.stubserver.Store.copy;
import static com.vellatix.stubserver.Store.intOf;

/**
 * What the GPS units report: a car's track, its alarms, and the electronic fence of a unit.
 * State: seed keys "gpsPoints" (gpsNum, day, clock, latitude, longtitude, velocity, angle), "alarms"
 * (id, gpsNum, alarmType 1 over-speed / 2 long stay / 3 out of fence, day, clock, ads, velocity,
 * duration in s, angle, longitude, latitude) and "rails" (gpsNum -> "province,city,district").
 * Times are kept relative to today, as "day" (days from today, -1 is yesterday) and "clock"
 * ("HH:mm:ss"), since the app only asks for the last seven days. A unit belongs to the car whose
 * "gps" lists its number (see CarApi).
 */
public class GpsApi {

    static void register(StubServer server) {
        Store store = server.store;

        // stime/etime as the track screen writes them, e.g. "2024/05/01 9:5:00"
        server.route("GET", "/api/car/track", req -> {
            int companyId = req.companyId();
            Map<String, Object> car = CarApi.carByNumber(store, companyId, req.param("carNumber"));
            if (car == null) {
                throw new ApiError(30, "车辆不存在");
            }
            Date from = parse("yyyy/M/d H:m:s", req.param("stime"));
            Date to = parse("yyyy/M/d H:m:s", req.param("etime"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> point : store.list("gpsPoints")) {
                Date time = timeOf(point);
                if (CarApi.unitOf(car, String.valueOf(point.get("gpsNum"))) != null
                        && !time.before(from) && !time.after(to)) {
                    Map<String, Object> row = copy(new LinkedHashMap<>(), point, "latitude", "longtitude", "velocity",
                            "angle");
                    row.put("time", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(time));
                    rows.add(row);
                }
            }
            if (rows.isEmpty()) {
                // the app draws from the first point, so an empty track is an error; with no
                // message the app shows its own
                throw new ApiError(50, "");
            }
            rows.sort((a, b) -> String.valueOf(a.get("time")).compareTo(String.valueOf(b.get("time"))));
            return Reply.ok("dataList", rows);
        });

        // pageNumber is 0-based here; from/to as "yyyy-MM-dd HH:mm:ss"; empty carNumber = every car
        server.route("GET", "/api/alarm/list", req -> {
            int companyId = req.companyId();
            int alarmType = req.intParam("alarmType", 0);
            String carNumber = req.param("carNumber");
            Date from = parse("yyyy-MM-dd HH:mm:ss", req.param("from"));
            Date to = parse("yyyy-MM-dd HH:mm:ss", req.param("to"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> alarm : store.list("alarms")) {
                Map<String, Object> car = CarApi.carOfGps(store, companyId, String.valueOf(alarm.get("gpsNum")));
                Date time = timeOf(alarm);
                if (car == null || intOf(alarm.get("alarmType")) != alarmType
                        || !carNumber.isEmpty() && !carNumber.equals(car.get("carNumber"))
                        || time.before(from) || time.after(to)) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("carNumber", car.get("carNumber"));
                row.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time));
                copy(row, alarm, "ads", "alarmType", "velocity", "duration", "angle", "longitude", "latitude");
                rows.add(row);
            }
            // newest first
            rows.sort((a, b) -> String.valueOf(b.get("time")).compareTo(String.valueOf(a.get("time"))));
            int page = Math.max(req.intParam("pageNumber", 0), 0);
            Map<String, Object> reply = Reply.page(rows, page + 1, req.intParam("pageSize", 20));
            reply.put("page", page);
            return reply;
        });

        server.route("GET", "/api/car/getHatInfo", req -> {
            String gpsNum = wiredUnit(store, req.companyId(), req.param("gpsNumber"));
            List<Object> rows = new ArrayList<>();
            Object rail = store.object("rails").get(gpsNum);
            if (rail != null) {
                rows.add(rail);
            }
            return Reply.ok("dataList", rows);
        });

        // the fence comes in the query: hatInfo = "province,city,district"
        server.route("POST", "/api/car/setHatInfo", req -> {
            String gpsNum = wiredUnit(store, req.companyId(), req.param("gpsNumber"));
            String[] parts = req.param("hatInfo").split(",", -1);
            if (parts.length != 3 || parts[0].trim().isEmpty() || parts[1].trim().isEmpty() || parts[2].trim().isEmpty()) {
                throw new ApiError(51, "围栏区域应为省,市,区");
            }
            store.object("rails").put(gpsNum, req.param("hatInfo"));
            return Reply.ok();
        });
    }

    /** The number of a wired unit of one of the company's cars (fences are set on wired units). */
    private static String wiredUnit(Store store, int companyId, String gpsNum) {
        Map<String, Object> unit = CarApi.gpsUnit(store, companyId, gpsNum);
        if (unit == null || intOf(unit.get("gpsType")) != GPSItem.GPS_TYPE_CABLE) {
            throw new ApiError(46, "GPS号码不存在");
        }
        return gpsNum;
    }

    /** today + "day" days, at "clock". */
    private static Date timeOf(Map<String, Object> row) {
        String[] clock = String.valueOf(row.get("clock")).split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, intOf(row.get("day")));
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(clock[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(clock[1]));
        calendar.set(Calendar.SECOND, Integer.parseInt(clock[2]));
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private static Date parse(String pattern, String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            return format.parse(text.trim());
        } catch (ParseException e) {
            throw new ApiError(52, "时间格式错误: " + text);
        }
    }
}
