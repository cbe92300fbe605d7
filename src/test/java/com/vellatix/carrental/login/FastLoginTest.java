/*
 * Exercises SMS login. requestCode opens the SMS screen from the login screen, enters PHONE, taps
 * request and returns once the confirmation dialog shows. The tests then read the code the stub
 * store recorded and submit it. A wrong code must close the progress dialog without logging in or
 * starting a screen, and the right code opens the main screen. A double tap must still let the
 * progress dialog close.
 */
package com.vellatix.carrental.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.TextView;

import com.vellatix.carrental.MainActivity_;
import com.vellatix.carrental.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class FastLoginTest extends AccountFlows {

    @Test
    public void smsCodeLogsIn() {
        FastLoginActivity_ fast = requestCode();
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().endsWith(PHONE));
        // After a request the button shows a two-digit countdown ending in "s", such as "59s".
        assertTrue(((TextView) fast.findViewById(R.id.request_verify)).getText().toString().matches("\\d\\ds"));

        String code = smsCode(PHONE);
        // The wrong code always differs from the real one: "1111" when the real code is "0000",
        // otherwise "0000".
        fill(fast, R.id.password, code.equals("0000") ? "1111" : "0000");
        fast.findViewById(R.id.login).performClick();
        // A progress dialog that has been shown and dismissed means the login reply has been
        // handled.
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof ProgressDialog && !dialog.isShowing();
        });
        assertFalse(SMSAccountManager.getInstance().isLogin());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        fill(fast, R.id.password, code);
        fast.findViewById(R.id.login).performClick();
        assertEquals(MainActivity_.class.getName(), waitForStarted().getComponent().getClassName());
        assertTrue(SMSAccountManager.getInstance().isLogin());
    }

    @Test
    public void secondTapWhileTheFirstLoginRunsIsAnswered() {
        FastLoginActivity_ fast = requestCode();
        fill(fast, R.id.password, smsCode(PHONE));
        fast.findViewById(R.id.login).performClick();
        // The second tap comes while the first request is still running; the test passes only if
        // the progress dialog ends up closed.
        fast.findViewById(R.id.login).performClick();
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof ProgressDialog && !dialog.isShowing();
        });
    }

    /** Opens the SMS login from the login screen and asks a code for PHONE; returns the screen. */
    static FastLoginActivity_ requestCode() {
        // start returns the intent the splash screen started, which is expected to be the login
        // screen; launching it gives the screen to tap.
        LoginActivity_ login = launch(start());
        login.findViewById(R.id.fast_login).performClick();
        FastLoginActivity_ fast = followStarted();
        fill(fast, R.id.account, PHONE);
        fast.findViewById(R.id.request_verify).performClick();
        // The alert dialog is the sign that the code request has been answered, and its message
        // ends with the phone number.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return fast;
    }
}
