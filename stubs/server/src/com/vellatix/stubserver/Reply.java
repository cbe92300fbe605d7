package com.vellatix.stubserver;

import com.vellatix.carrental.data.response.BaseResponse;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** JSON answers in the app's {code, message, ...} form (code 0 = success). */
public final class Reply {

    private Reply() {
    }

    public static Map<String, Object> ok() {
        return error(BaseResponse.SUCCESS_CODE, "成功");
    }

    /** ok() plus one payload key, e.g. ok("data", x) or ok("dataList", rows). */
    public static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> reply = ok();
        reply.put(key, value);
        return reply;
    }

    public static Map<String, Object> error(int code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        return reply;
    }

    /**
     * One page of rows as {code, message, dataList, page, pageSize, totalPage}.
     * pageNumber is 1-based; values below 1 count as 1; past the end gives [].
     */
    public static Map<String, Object> page(List<?> rows, int pageNumber, int pageSize) {
        int size = Math.max(pageSize, 1);
        int page = Math.max(pageNumber, 1);
        int from = Math.min((page - 1) * size, rows.size());
        int to = Math.min(from + size, rows.size());
        Map<String, Object> reply = ok("dataList", rows.subList(from, to));
        reply.put("page", page);
        reply.put("pageSize", size);
        reply.put("totalPage", (rows.size() + size - 1) / size);
        return reply;
    }

    /** page() by the call's pageNumber and pageSize (1 and 20 when absent). */
    public static Map<String, Object> page(List<?> rows, Request req) {
        return page(rows, req.intParam("pageNumber", 1), req.intParam("pageSize", 20));
    }
}
