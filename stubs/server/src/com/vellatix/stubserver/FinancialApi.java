package com.vellatix.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.vellatix.stubserver.Store.intOf;
import static com.vellatix.stubserver.Store.now;

/**
 * Financial products and the company's applications for them: product list and detail, an
 * application's status timeline, the list of applications, and the upload of an application's
 * documents (saveApplyInfo).
 * State: seed key "financialProducts" (one row per product in the shape of
 * GetFinancialProductResponse.DataListBean; product_type 1 new-car stock finance, 2 used-car stock
 * finance, 3 new-car loan, 4 used-car loan, 5 car-pledge loan, 6 commercial vehicle) and
 * "financialApplies" (one row per application: id, account_id, fp_id (the product), status,
 * create_time, "documents" [{name, size}] and "history" [{id, status, memo, operator_id,
 * create_time}], oldest first, the last one being the current status). Status: 1 documents
 * submitted, 2 first review, 20 / 21 passed / rejected, 3 sent to the institution, 4 its review,
 * 40 / 41 its pass / fail, 5 processing, 6 done, 7 closed.
 * The application list numbers its tabs 0 (all) and 1..7, with 5 an OEM order loan that no product
 * is, 6 the car-pledge loan (product type 5) and 7 the commercial vehicle (product type 6).
 */
public class FinancialApi {

    /** Product type of each tab of the application list (index = tab; 0 = all, -1 = none). */
    static final int[] TAB_PRODUCT_TYPE = {0, 1, 2, 3, 4, -1, 5, 6};

    static void register(StubServer server) {
        Store store = server.store;

        server.route("GET", "/api/financialProduct/list", req -> {
            req.account();
            String type = req.param("productType").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> product : store.list("financialProducts")) {
                if (intOf(product.get("del_flag")) == 0
                        && (type.isEmpty() || type.equals(String.valueOf(product.get("product_type"))))) {
                    rows.add(product);
                }
            }
            return Reply.page(rows, req);
        });

        server.route("GET", "/api/financialProduct/detail", req -> {
            req.account();
            return Reply.ok("data", product(store, req.param("productId")));
        });

        server.route("GET", "/api/financialProduct/getApplyInfo", req -> {
            Map<String, Object> apply = apply(store, req.companyId(), product(store, req.param("productId")));
            List<Map<String, Object>> rows = new ArrayList<>();
            if (apply != null) {
                List<Map<String, Object>> history = history(apply);
                for (int i = 0; i < history.size(); i++) {
                    Map<String, Object> step = history.get(i);
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", step.get("id"));
                    row.put("account_id", apply.get("account_id"));
                    row.put("operator_id", step.get("operator_id"));
                    row.put("fp_id", apply.get("fp_id"));
                    row.put("status", step.get("status"));
                    row.put("memo", step.get("memo"));
                    row.put("create_time", step.get("create_time"));
                    row.put("current_flag", i == history.size() - 1 ? 1 : 0);
                    // newest first
                    rows.add(0, row);
                }
            }
            return Reply.ok("data", rows);
        });

        server.route("GET", "/api/financialProduct/getApplyList", req -> {
            int accountId = req.companyId();
            int tab = req.intParam("productType", 0);
            int type = tab >= 0 && tab < TAB_PRODUCT_TYPE.length ? TAB_PRODUCT_TYPE[tab] : -1;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> apply : store.list("financialApplies")) {
                Map<String, Object> product = store.find("financialProducts", "id", apply.get("fp_id"));
                if (intOf(apply.get("account_id")) != accountId || product == null
                        || type != 0 && type != intOf(product.get("product_type"))) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                // the app opens the approval progress with this id as the productId
                row.put("id", product.get("id"));
                row.put("status", apply.get("status"));
                row.put("create_time", apply.get("create_time"));
                row.put("name", product.get("name"));
                // newest first
                rows.add(0, row);
            }
            return Reply.page(rows, req);
        });

        // multipart: "productId" and one "file" part per document
        server.route("POST", "/api/financialProduct/saveApplyInfo", req -> {
            int accountId = req.companyId();
            Request.Part productId = req.part("productId");
            Map<String, Object> product = product(store,
                    productId == null ? "" : new String(productId.data, StandardCharsets.UTF_8));
            List<Map<String, Object>> documents = files(req);
            if (documents.isEmpty()) {
                throw new ApiError(51, "请添加资料图片");
            }
            Map<String, Object> apply = apply(store, accountId, product);
            String now = now();
            if (apply == null) {
                apply = new LinkedHashMap<>();
                apply.put("id", store.nextId("financialApplies"));
                apply.put("account_id", accountId);
                apply.put("fp_id", product.get("id"));
                apply.put("create_time", now);
                apply.put("documents", new ArrayList<Map<String, Object>>());
                apply.put("history", new ArrayList<Map<String, Object>>());
                store.list("financialApplies").add(apply);
                product.put("apply_number", intOf(product.get("apply_number")) + 1);
            }
            documents(apply).addAll(documents);
            int stepId = 0;
            for (Map<String, Object> a : store.list("financialApplies")) {
                for (Map<String, Object> step : history(a)) {
                    stepId = Math.max(stepId, intOf(step.get("id")));
                }
            }
            Map<String, Object> step = new LinkedHashMap<>();
            step.put("id", stepId + 1);
            step.put("status", 1);
            step.put("memo", "已提交资料" + documents.size() + "份");
            step.put("operator_id", accountId);
            step.put("create_time", now);
            history(apply).add(step);
            apply.put("status", 1);
            return Reply.ok();
        });
    }

    private static Map<String, Object> product(Store store, String id) {
        Map<String, Object> product = store.find("financialProducts", "id", id.trim());
        if (product == null || intOf(product.get("del_flag")) != 0) {
            throw new ApiError(50, "产品不存在");
        }
        return product;
    }

    /** The account's application for the product, or null. */
    private static Map<String, Object> apply(Store store, int accountId, Map<String, Object> product) {
        for (Map<String, Object> apply : store.list("financialApplies")) {
            if (intOf(apply.get("account_id")) == accountId && intOf(apply.get("fp_id")) == intOf(product.get("id"))) {
                return apply;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> history(Map<String, Object> apply) {
        return (List<Map<String, Object>>) apply.get("history");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> documents(Map<String, Object> apply) {
        return (List<Map<String, Object>>) apply.get("documents");
    }

    /** The "file" parts that carry a file name, as {name, size}. */
    private static List<Map<String, Object>> files(Request req) {
        List<Map<String, Object>> files = new ArrayList<>();
        for (Request.Part part : req.parts("file")) {
            if (part.filename != null) {
                Map<String, Object> file = new LinkedHashMap<>();
                file.put("name", part.filename);
                file.put("size", part.data.length);
                files.add(file);
            }
        }
        return files;
    }
}
