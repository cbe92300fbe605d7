/*
 * Registers company handlers that keep their data in the shared Store. An upload stores the file
 * bytes as base64 in "images" and answers its new id, along with a loopback url that the file
 * route decodes back into bytes. The profile route requires an uploaded image from the same
 * company and leaves the account waiting for audit (verifiedStatus 1). The special list is
 * filtered by type and query and paged in reverse insertion order, and feedback rows are appended.
 * Every route except the file route first resolves the caller's account or company from the
 * request.
 */
package com.vellatix.stubserver;

import com.vellatix.carrental.data.request.UpCompanyInfoRequest;
import com.vellatix.carrental.data.type.BlackListType;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.vellatix.stubserver.Store.copy;
import static com.vellatix.stubserver.Store.intOf;
import static com.vellatix.stubserver.Store.isBlank;
import static com.vellatix.stubserver.Store.now;

/**
 * Company calls: image upload, saving the company profile (read back through AccountApi's
 * profile route), the industry special list (black/gray/concern) and feedback.
 * State: the profile fields of the "accounts" row; "images" (uploads: id, company_id, url, and the
 * bytes in base64 under "data"; made at run time); seed keys "blackList" (specialId = "id", name,
 * sex, age, idNumber, phone, type 1 concern / 2 gray / 3 black, reason, createtime, informerName;
 * DriverApi adds to it) and "feedback" (id, company_id, content, create_time).
 */
public class CompanyApi {

    static void register(StubServer server) {
        Store store = server.store;

        server.route("POST", "/api/imageUpload/upload", req -> {
            int companyId = req.companyId();
            Request.Part file = req.part("file");
            if (file == null || file.data.length == 0) {
                throw new ApiError(21, "请选择图片");
            }
            int id = store.nextId("images");
            Map<String, Object> image = new LinkedHashMap<>();
            image.put("id", id);
            image.put("company_id", companyId);
            image.put("url", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.port
                    + "/api/imageUpload/file?id=" + id);
            image.put("data", Base64.getEncoder().encodeToString(file.data));
            store.list("images").add(image);
            return Reply.ok("data", new int[] {id});
        });

        // the bytes of an upload (the url that the upload gave)
        server.route("GET", "/api/imageUpload/file", req -> {
            Map<String, Object> image = store.find("images", "id", req.param("id"));
            if (image == null) {
                throw new ApiError(404, "图片不存在");
            }
            return Base64.getDecoder().decode(String.valueOf(image.get("data")));
        });

        server.route("PUT", "/api/account/CompanyProfile", req -> {
            Map<String, Object> account = req.account();
            UpCompanyInfoRequest body = req.body(UpCompanyInfoRequest.class);
            if (body == null || isBlank(body.companyName) || isBlank(body.legal_man_info)
                    || isBlank(body.linkman_name) || isBlank(body.linkman_phone)) {
                throw new ApiError(22, "请填写公司名称、法人和联系人信息");
            }
            Map<String, Object> image = isBlank(body.bussiness_img_id) ? null
                    : store.find("images", "id", body.bussiness_img_id.trim());
            if (image == null || !String.valueOf(image.get("company_id")).equals(String.valueOf(account.get("id")))) {
                throw new ApiError(23, "请上传营业执照");
            }
            account.put("company_name", body.companyName.trim());
            account.put("legal_person_info", body.legal_man_info.trim());
            account.put("linkman", body.linkman_name.trim());
            account.put("linkphone", body.linkman_phone.trim());
            account.put("bussiness_license_img", String.valueOf(image.get("id")));
            account.put("bussiness_license_img_url", image.get("url"));
            // submitted profiles wait for the audit
            account.put("verifiedStatus", 1);
            account.put("reason", "");
            return Reply.ok();
        });

        server.route("GET", "/api/driver/specialList", req -> {
            req.account();
            int type = req.intParam("type", BlackListType.ALL);
            String query = req.param("query").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> entry : store.list("blackList")) {
                if (type != BlackListType.ALL && intOf(entry.get("type")) != type) {
                    continue;
                }
                if (!Store.matches(query, entry.get("name"), entry.get("idNumber"))) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("name", entry.get("name"));
                row.put("idNumber", entry.get("idNumber"));
                row.put("age", entry.get("age"));
                row.put("specialId", entry.get("id"));
                row.put("type", entry.get("type"));
                row.put("phone", entry.get("phone"));
                // newest first
                rows.add(0, row);
            }
            return Reply.page(rows, req);
        });

        server.route("PUT", "/api/driver/specialListDetail", req -> {
            req.account();
            Map<String, Object> entry = store.find("blackList", "id", req.param("specialId"));
            if (entry == null) {
                throw new ApiError(24, "记录不存在");
            }
            return Reply.ok("data", copy(new LinkedHashMap<>(), entry, "name", "sex", "age", "idNumber", "type",
                    "reason", "createtime", "informerName"));
        });

        server.route("GET", "/api/feedback/save", req -> {
            int companyId = req.companyId();
            String content = req.param("content");
            if (content.trim().isEmpty()) {
                throw new ApiError(25, "请输入内容");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", store.nextId("feedback"));
            row.put("company_id", companyId);
            row.put("content", content);
            row.put("create_time", now());
            store.list("feedback").add(row);
            return Reply.ok();
        });
    }
}
