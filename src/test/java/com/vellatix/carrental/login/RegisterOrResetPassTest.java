/*
 * Covers the register and forgot-password form reached from the login screen, and the agreement
 * page it links to. fillForm walks from a login link into the form, requests an SMS code from the
 * stub server and types it back with the password twice. The register test then checks the stored
 * account and the company info screen that opens next. The reset test seeds an account and proves
 * that only the new password logs in afterwards.
 */
package com.vellatix.carrental.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vellatix.carrental.MainActivity_;
import com.vellatix.carrental.R;
import com.vellatix.carrental.company.CompanyInfoActivity_;
import com.vellatix.stubserver.Store;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterOrResetPassTest extends AccountFlows {

    /** From the login screen's link (register or forget) to the form, filled with a fresh SMS code. */
    static RegisterOrResetPassActivity_ fillForm(int link, String phone, String password) {
        LoginActivity_ login = launch(start());
        login.findViewById(link).performClick();
        RegisterOrResetPassActivity_ form = followStarted();
        fill(form, R.id.phone, phone);
        form.findViewById(R.id.request_verify).performClick();
        // The code is produced in the background, so the test polls until smsCode returns one for
        // this phone before typing it.
        waitUntil(() -> smsCode(phone) != null);
        fill(form, R.id.verify, smsCode(phone));
        fill(form, R.id.password, password);
        fill(form, R.id.con_password, password);
        return form;
    }

    @Test
    public void registerCreatesAccountAndOpensItsCompanyInfo() {
        String phone = newPhone();
        RegisterOrResetPassActivity_ form = fillForm(R.id.register, phone, "abc12345");
        // A fresh form already has the agreement box ticked, so the register tap needs no extra
        // step.
        assertTrue(((CheckBox) form.findViewById(R.id.agree)).isChecked());
        form.findViewById(R.id.register).performClick();

        Intent next = waitForStarted();
        assertEquals(CompanyInfoActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(CompanyInfoActivity_.M_IS_FROM_REGISTER_EXTRA, false));
        // The store keeps the password as typed, which lets it be compared directly with the
        // entered text.
        assertEquals("abc12345", store().find("accounts", "phone", phone).get("password"));
        CompanyInfoActivity_ info = launch(next);
        // The token handed to the company info screen must belong to the new account.
        assertEquals(phone, store().accountByToken(info.token).get("phone"));
    }

    @Test
    public void resetPasswordReplacesTheOldOne() {
        String phone = newPhone();
        Store store = store();
        // The store is shared with the stub server, so the new account row is added under its
        // lock.
        synchronized (store) {
            Map<String, Object> account = new LinkedHashMap<>();
            account.put("id", store.nextId("accounts"));
            account.put("phone", phone);
            account.put("password", "oldpass1");
            store.list("accounts").add(account);
        }
        // The forget link opens the same form, and its submit button also carries the register id.
        fillForm(R.id.forget, phone, "newpass1").findViewById(R.id.register).performClick();
        assertEquals(MainActivity_.class.getName(), waitForStarted().getComponent().getClassName());

        LoginActivity_ login = launch(LoginActivity_.class);
        // The old password must now be refused with the wrong-password toast before the new one
        // logs in.
        logIn(login, phone, "oldpass1");
        waitUntil(() -> ShadowToast.showedToast("密码错误"));
        logIn(login, phone, "newpass1");
        assertEquals(MainActivity_.class.getName(), waitForStarted().getComponent().getClassName());
    }

    @Test
    public void agreementLinkShowsTheAgreement() throws Exception {
        LoginActivity_ login = launch(start());
        login.findViewById(R.id.register).performClick();
        RegisterOrResetPassActivity_ form = followStarted();
        form.findViewById(R.id.agreement).performClick();
        AgreementActivity_ agreement = followStarted();

        assertTrue(((TextView) agreement.findViewById(R.id.text)).getText().toString().contains("注册使用协议"));
        assertEquals(agreement.getString(R.string.agreement_url),
                shadowOf((WebView) agreement.findViewById(R.id.agreement)).getLastLoadedUrl());
        // The page served at the agreement URL must contain the title the store holds for the
        // agreement.
        assertTrue(page(agreement.getString(R.string.agreement_url)).contains((String) store().object("agreement").get("title")));
    }
}
