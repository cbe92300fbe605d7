/*
 * Checks that the logout row on the my-info tab ends the session for good. It returns to the login
 * screen and finishes the main screen. It clears the tokens of both account managers and stops
 * JPush. A restart then lands on the login screen again. The push alias wait makes sure push is
 * running before the logout stops it.
 */
package com.vellatix.carrental.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.vellatix.carrental.MainActivity_;
import com.vellatix.carrental.R;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LogoutTest extends AccountFlows {

    @Test
    public void logoutRowLogsOutForGood() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        start();
        MainActivity_ main = login();
        waitUntil(() -> pushAlias("company_1"));
        assertFalse(JPushInterface.isPushStopped(app));

        myInfoTab(main).findViewById(R.id.logout).performClick();

        assertEquals(LoginActivity_.class.getName(), waitForStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(AccountManager.getInstance().isLogin());
        assertEquals("", AccountManager.getInstance().getToken());
        assertEquals("", SMSAccountManager.getInstance().getToken());
        assertTrue(JPushInterface.isPushStopped(app));
        assertEquals(LoginActivity_.class.getName(), restart().getComponent().getClassName());
    }
}
