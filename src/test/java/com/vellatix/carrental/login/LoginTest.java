/*
 * Drives the login screen against the stub server. A good phone and password open the main screen,
 * mark the account logged in and set the push alias. A malformed phone, a wrong password or an
 * unreachable server each keep the user on the login screen. Each test launches the screen from
 * start() and enters credentials through logIn, then waits on the started intent or a toast, since
 * the request answers in the background. The last test calls the phone and password validators
 * directly.
 */
package com.vellatix.carrental.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.vellatix.carrental.MainActivity_;
import com.vellatix.carrental.R;
import com.vellatix.carrental.utils.CommonUtils;
import com.vellatix.carrental.utils.PrefUtils_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AccountFlows {

    @Test
    public void passwordLoginOpensMainScreenAndSetsPushAlias() {
        LoginActivity_ login = launch(start());
        logIn(login, PHONE, PASSWORD);

        assertEquals(MainActivity_.class.getName(), waitForStarted().getComponent().getClassName());
        assertTrue(AccountManager.getInstance().isLogin());
        // The alias is set some time after the login answers, so it is polled rather than asserted
        // at once.
        waitUntil(() -> pushAlias("company_1"));
    }

    @Test
    public void passwordIsNotKeptNorFilledInAgain() {
        logIn(launch(start()), PHONE, PASSWORD);
        waitForStarted();
        // After a successful login the saved password preference is empty. A second launch then
        // fills the phone back in but leaves the password field blank.
        assertEquals("", new PrefUtils_(RuntimeEnvironment.getApplication()).password().get());

        LoginActivity_ again = launch(LoginActivity_.class);
        assertEquals(PHONE, text(again, R.id.account));
        assertEquals("", text(again, R.id.password));
    }

    @Test
    public void secondTapWhileTheFirstLoginRunsOpensMainScreen() {
        LoginActivity_ login = launch(start());
        logIn(login, PHONE, PASSWORD);
        // The second tap comes before the first request has answered. The flow must still end on
        // the main screen.
        logIn(login, PHONE, PASSWORD);
        assertEquals(MainActivity_.class.getName(), waitForStarted().getComponent().getClassName());
    }

    @Test
    public void refusedLoginsStayOnLoginScreen() {
        LoginActivity_ login = launch(start());

        // Ten digits fail the local phone check. The field shows the error, and once the main
        // looper is idle no dialog has been shown.
        logIn(login, "1380000000", PASSWORD);
        assertEquals(login.getString(R.string.error_invalid_phone),
                ((EditText) login.findViewById(R.id.account)).getError().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        logIn(login, PHONE, "654321");
        waitUntil(() -> ShadowToast.showedToast("密码错误"));

        // Nothing is expected to listen on port 1 of the loopback address, so this attempt fails
        // at the network level and must show the network toast.
        rest().setRootUrl("http://127.0.0.1:1");
        logIn(login, PHONE, PASSWORD);
        waitUntil(() -> ShadowToast.showedToast("网络不给力，请稍后再试。"));

        // None of the three refused attempts may log the account in or start another screen.
        assertFalse(AccountManager.getInstance().isLogin());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void phoneAndPasswordRules() {
        // As these cases show, a valid phone has eleven digits and starts with 1. A second digit
        // of 2, a leading 2, a letter, ten digits and twelve digits are all refused.
        assertTrue(CommonUtils.isPhoneValid("13800000000"));
        assertTrue(CommonUtils.isPhoneValid("18912345678"));
        assertFalse(CommonUtils.isPhoneValid("1380000000"));
        assertFalse(CommonUtils.isPhoneValid("138000000001"));
        assertFalse(CommonUtils.isPhoneValid("12800000000"));
        assertFalse(CommonUtils.isPhoneValid("23800000000"));
        assertFalse(CommonUtils.isPhoneValid("1380000000a"));

        // Passwords of 6 to 20 characters pass. Lengths 5 and 21 are the failing boundaries on
        // either side.
        assertFalse(CommonUtils.isPasswordValid("12345"));
        assertTrue(CommonUtils.isPasswordValid("123456"));
        assertTrue(CommonUtils.isPasswordValid("12345678901234567890"));
        assertFalse(CommonUtils.isPasswordValid("123456789012345678901"));
    }
}
