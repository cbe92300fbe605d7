package com.vellatix.stubserver;

import com.vellatix.carrental.data.request.LoginRequest;
import com.vellatix.carrental.data.request.RegisterOrResetPassRequest;
import com.vellatix.carrental.data.request.SmsLoginRequest;

import java.util.LinkedHashMap;
import java.util.Map;

import static com.vellatix.stubserver.Store.copy;
import static com.vellatix.stubserver.Store.now;

/**
 * Account calls: login (password or SMS), register, reset password, company profile, app version.
 * State: seed key "accounts" (one row per company account: phone, password, accountType, and the
 * profile fields of GetCompanyInfoResponse.Data; "id" is the company id) and "appInfo" (VersionsInfo).
 */
public class AccountApi {

    static final String[] PROFILE_FIELDS = {"company_name", "account_type", "linkman", "linkphone",
            "bussiness_license_img", "bussiness_license_img_url", "verifiedStatus", "reason",
            "legal_person_info", "permission", "create_time"};

    static void register(StubServer server) {
        Store store = server.store;

        server.route("POST", "/api/account/login", req -> {
            LoginRequest body = req.body(LoginRequest.class);
            Map<String, Object> account = body == null ? null : store.find("accounts", "phone", body.account);
            if (account == null) {
                throw new ApiError(1, "账号不存在");
            }
            if (!String.valueOf(account.get("password")).equals(body.password)) {
                throw new ApiError(2, "密码错误");
            }
            return tokenReply(store, body.account);
        });

        server.route("GET", "/api/account/loginSmsCode", req -> {
            String phone = req.param("phone");
            if (store.find("accounts", "phone", phone) == null) {
                throw new ApiError(1, "该手机号未注册");
            }
            store.sendSms("login", phone);
            return Reply.ok();
        });

        server.route("POST", "/api/account/loginBySMS", req -> {
            SmsLoginRequest body = req.body(SmsLoginRequest.class);
            Map<String, Object> account = body == null ? null : store.find("accounts", "phone", body.account);
            if (account == null) {
                throw new ApiError(1, "该手机号未注册");
            }
            if (!store.checkSms("login", body.account, body.code)) {
                throw new ApiError(3, "验证码错误");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("token", store.issueToken(body.account));
            data.put("company_status", String.valueOf(account.get("verifiedStatus")));
            data.put("accountType", account.get("accountType"));
            return Reply.ok("data", data);
        });

        server.route("GET", "/api/account/registerSmsCode", req -> {
            String phone = req.param("phone");
            if (store.find("accounts", "phone", phone) != null) {
                throw new ApiError(4, "该手机号已注册");
            }
            store.sendSms("register", phone);
            return Reply.ok();
        });

        server.route("POST", "/api/account/register", req -> {
            RegisterOrResetPassRequest body = req.body(RegisterOrResetPassRequest.class);
            if (body == null || body.phone == null || body.password == null) {
                throw new ApiError(5, "请填写手机号和密码");
            }
            if (store.find("accounts", "phone", body.phone) != null) {
                throw new ApiError(4, "该手机号已注册");
            }
            if (!store.checkSms("register", body.phone, body.code)) {
                throw new ApiError(3, "验证码错误");
            }
            Map<String, Object> account = new LinkedHashMap<>();
            account.put("id", store.nextId("accounts"));
            account.put("phone", body.phone);
            account.put("password", body.password);
            account.put("accountType", "CORPORATION");
            account.put("company_name", "");
            account.put("account_type", 1);
            account.put("linkman", "");
            account.put("linkphone", body.phone);
            account.put("bussiness_license_img", "");
            account.put("bussiness_license_img_url", "");
            account.put("verifiedStatus", 0);
            account.put("reason", "");
            account.put("legal_person_info", "");
            account.put("permission", 1);
            account.put("create_time", now());
            store.list("accounts").add(account);
            return tokenReply(store, body.phone);
        });

        server.route("GET", "/api/account/resetPwdSms", req -> {
            String phone = req.param("phone");
            if (store.find("accounts", "phone", phone) == null) {
                throw new ApiError(1, "该手机号未注册");
            }
            store.sendSms("reset", phone);
            return Reply.ok();
        });

        server.route("POST", "/api/account/restPwd", req -> {
            RegisterOrResetPassRequest body = req.body(RegisterOrResetPassRequest.class);
            Map<String, Object> account = body == null ? null : store.find("accounts", "phone", body.phone);
            if (account == null) {
                throw new ApiError(1, "该手机号未注册");
            }
            if (!store.checkSms("reset", body.phone, body.code)) {
                throw new ApiError(3, "验证码错误");
            }
            account.put("password", body.password);
            return tokenReply(store, body.phone);
        });

        server.route("GET", "/api/account/profile", req -> {
            Map<String, Object> account = req.account();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", String.valueOf(account.get("id")));
            copy(data, account, PROFILE_FIELDS);
            return Reply.ok("data", data);
        });

        // raw VersionsInfo, without code/message
        server.route("GET", "/api/app_info", req -> store.object("appInfo"));
    }

    private static Map<String, Object> tokenReply(Store store, String phone) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", store.issueToken(phone));
        return Reply.ok("data", data);
    }
}
