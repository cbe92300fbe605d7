package com.vellatix.stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.vellatix.stubserver.Store.copy;

/**
 * Message records (the "messageRecord" calls): unread counts per category, per-car lists of one
 * category, one car's messages, mark-all-read, and the repayment / offline lists.
 * State: seed key "messageRecords", one row per message (MsgRecord fields: id, company_id, car_id,
 * driver_id, title, content, location, message_type, create_time, event_time; plus "read" and, for
 * long stays, "stopTime"). message_type: 3 GPS offline, 5 maintenance, 6 driver repayment, 7 GPS
 * removed, 8 long stay, 9 out of fence, 10 inspection, 11 insurance. Car numbers come from "cars",
 * driver names from "drivers".
 */
public class MessageApi {

    /** unRead key -> message_type (peccancy: MessageType.PECCANCY; no screen lists those). */
    static final Map<String, Integer> UNREAD_KEYS = new LinkedHashMap<>();

    static {
        UNREAD_KEYS.put("offline", 3);
        UNREAD_KEYS.put("peccancy", 2);
        UNREAD_KEYS.put("maintain", 5);
        UNREAD_KEYS.put("payback", 6);
        UNREAD_KEYS.put("remove", 7);
        UNREAD_KEYS.put("longstay", 8);
        UNREAD_KEYS.put("hat", 9);
        UNREAD_KEYS.put("inspection", 10);
        UNREAD_KEYS.put("insurance", 11);
    }

    static final String[] RECORD_FIELDS = {"id", "car_id", "company_id", "driver_id", "title", "content",
            "location", "message_type", "create_time", "event_time"};

    static void register(StubServer server) {
        Store store = server.store;

        server.route("GET", "/api/messageRecord/unRead", req -> {
            List<Map<String, Object>> records = records(store, req.companyId());
            Map<String, Object> data = new LinkedHashMap<>();
            for (Map.Entry<String, Integer> key : UNREAD_KEYS.entrySet()) {
                int count = 0;
                for (Map<String, Object> record : records) {
                    if (type(record) == key.getValue() && !isRead(record)) {
                        count++;
                    }
                }
                data.put(key.getKey(), count);
            }
            return Reply.ok("data", data);
        });

        // one row per car: its latest record of the type, plus the car's unread count
        server.route("GET", "/api/messageRecord/getMessageRecords", req -> {
            int type = req.intParam("messageType", -1);
            String carNumber = req.param("carNumber").trim();
            Map<Object, Map<String, Object>> latest = new LinkedHashMap<>();
            Map<Object, Integer> unread = new LinkedHashMap<>();
            for (Map<String, Object> record : newestFirst(records(store, req.companyId()))) {
                if (type(record) != type || !carNumberOf(store, record).contains(carNumber)) {
                    continue;
                }
                Object car = String.valueOf(record.get("car_id"));
                latest.putIfAbsent(car, record);
                unread.merge(car, isRead(record) ? 0 : 1, Integer::sum);
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<Object, Map<String, Object>> entry : latest.entrySet()) {
                Map<String, Object> row = recordRow(entry.getValue());
                row.put("carNumber", carNumberOf(store, entry.getValue()));
                row.put("count", unread.get(entry.getKey()));
                rows.add(row);
            }
            return page(rows.size(), req, slice(rows, req));
        });

        // one car's records of the type, newest first; the records sent are read from then on
        server.route("GET", "/api/messageRecord/getMessageDetail", req -> {
            int type = req.intParam("messageType", -1);
            String carId = req.param("carId");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> record : newestFirst(records(store, req.companyId()))) {
                if (type(record) == type && String.valueOf(record.get("car_id")).equals(carId)) {
                    found.add(record);
                }
            }
            List<Map<String, Object>> pageRecords = slice(found, req);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> record : pageRecords) {
                Map<String, Object> row = recordRow(record);
                row.put("carNumber", carNumberOf(store, record));
                row.put("driverName", driverNameOf(store, record));
                row.put("stopTime", record.get("stopTime"));
                rows.add(row);
                record.put("read", true);
            }
            return page(found.size(), req, rows);
        });

        server.route("GET", "/api/messageRecord/markAllMessage", req -> {
            int type = req.intParam("messageType", -1);
            for (Map<String, Object> record : records(store, req.companyId())) {
                if (type(record) == type) {
                    record.put("read", true);
                }
            }
            return Reply.ok();
        });

        readList(server, "/api/messageRecord/getPaybackList", 6);
        readList(server, "/api/messageRecord/getOfflineList", 3);
    }

    /**
     * A list of one type's records, newest first, filtered by the carNumber text (matched in the car
     * number, title or content), with the cars they name; the records sent are read from then on.
     */
    private static void readList(StubServer server, String path, int type) {
        Store store = server.store;
        server.route("GET", path, req -> {
            String text = req.param("carNumber").trim();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> record : newestFirst(records(store, req.companyId()))) {
                if (type(record) == type && (carNumberOf(store, record).contains(text)
                        || String.valueOf(record.get("title")).contains(text)
                        || String.valueOf(record.get("content")).contains(text))) {
                    found.add(record);
                }
            }
            List<Map<String, Object>> messages = new ArrayList<>();
            List<Map<String, Object>> cars = new ArrayList<>();
            List<Object> carIds = new ArrayList<>();
            for (Map<String, Object> record : slice(found, req)) {
                Map<String, Object> row = recordRow(record);
                row.put("location", record.get("location") == null ? null : String.valueOf(record.get("location")));
                messages.add(row);
                record.put("read", true);
                Map<String, Object> car = store.find("cars", "id", record.get("car_id"));
                if (car != null && !carIds.contains(car.get("id"))) {
                    carIds.add(car.get("id"));
                    cars.add(carRow(car));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("carList", cars);
            data.put("message", messages);
            return page(found.size(), req, data);
        });
    }

    static List<Map<String, Object>> records(Store store, int companyId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> record : store.list("messageRecords")) {
            if (String.valueOf(record.get("company_id")).equals(String.valueOf(companyId))) {
                out.add(record);
            }
        }
        return out;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> records) {
        List<Map<String, Object>> sorted = new ArrayList<>(records);
        sorted.sort(Comparator.comparing((Map<String, Object> r) -> String.valueOf(r.get("create_time")))
                .thenComparing(r -> ((Number) r.get("id")).intValue()).reversed());
        return sorted;
    }

    private static int type(Map<String, Object> record) {
        return ((Number) record.get("message_type")).intValue();
    }

    private static boolean isRead(Map<String, Object> record) {
        return Boolean.TRUE.equals(record.get("read"));
    }

    private static Map<String, Object> recordRow(Map<String, Object> record) {
        return copy(new LinkedHashMap<>(), record, RECORD_FIELDS);
    }

    private static String carNumberOf(Store store, Map<String, Object> record) {
        Map<String, Object> car = store.find("cars", "id", record.get("car_id"));
        return car == null || car.get("carNumber") == null ? "" : String.valueOf(car.get("carNumber"));
    }

    private static String driverNameOf(Store store, Map<String, Object> record) {
        Map<String, Object> driver = store.find("drivers", "id", record.get("driver_id"));
        return driver == null ? "" : String.valueOf(driver.get("name"));
    }

    /** A car in the snake_case form of GetGPSRemoveMessageResponse.CarListBean. */
    private static Map<String, Object> carRow(Map<String, Object> car) {
        Map<String, Object> row = copy(new LinkedHashMap<>(), car, "id", "carNumber", "brand", "carModels", "emissions",
                "color", "status", "company_id", "commercialInsDueTime", "commercialInsNumber", "strongInsDueTime",
                "strongInsNumber");
        row.put("annual_inspection", car.get("yCDTime"));
        return row;
    }

    private static List<Map<String, Object>> slice(List<Map<String, Object>> rows, Request req) {
        int size = Math.max(req.intParam("pageSize", 10), 1);
        int page = Math.max(req.intParam("pageNumber", 1), 1);
        int from = Math.min((page - 1) * size, rows.size());
        return rows.subList(from, Math.min(from + size, rows.size()));
    }

    /** {code, message, data: payload, firstPage, lastPage, page, pageSize, totalPage, totalRow}. */
    private static Map<String, Object> page(int totalRow, Request req, Object payload) {
        int size = Math.max(req.intParam("pageSize", 10), 1);
        int page = Math.max(req.intParam("pageNumber", 1), 1);
        int totalPage = (totalRow + size - 1) / size;
        Map<String, Object> reply = Reply.ok("data", payload);
        reply.put("firstPage", page == 1);
        reply.put("lastPage", page >= totalPage);
        reply.put("page", page);
        reply.put("pageSize", size);
        reply.put("totalPage", totalPage);
        reply.put("totalRow", totalRow);
        return reply;
    }
}
