/*
 * Covers logout when the server no longer accepts the app's token. In the first test, a newer
 * token issued in the store makes the next tab's request fail; the app must then open the login
 * screen once, show one toast and clear the account. The second test calls
 * BaseResponse.hasErrorWithOperation with an expired reply and the application context. It must
 * start the login screen in a new task, unless the running task's top activity already is the
 * login screen.
 */
package com.vellatix.carrental.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.vellatix.carrental.MainActivity_;
import com.vellatix.carrental.R;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.stubserver.Store;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ExpiredTokenTest extends AccountFlows {

    @Test
    public void olderTokenAfterNewerLoginLogsOutOnce() {
        start();
        MainActivity_ main = login();
        // Waiting for the account id ensures login has finished storing its account before the
        // token is replaced.
        waitUntil(() -> "1".equals(AccountManager.getInstance().getId()));
        // the same account logs in elsewhere: the server no longer knows this app's token
        Store store = store();
        synchronized (store) {
            // Issuing a new token for PHONE leaves the token the app holds unknown to the server.
            store.issueToken(PHONE);
        }

        ((TabLayout) main.findViewById(R.id.tabBar)).getTabAt(2).select();
        // Choosing tab 2 makes a request with the old token, and the rejected reply must lead to
        // the login screen.
        assertEquals(LoginActivity_.class.getName(), waitForStarted().getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("登录过期，请重新登陆"));
        assertFalse(AccountManager.getInstance().isLogin());
        // Launching the login screen that was asked for must start nothing further, so only one
        // login screen results from the logout.
        launch(LoginActivity_.class);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The 422 path from the application's context, and again while the login screen is in front. */
    @Test
    public void expiredReplyStartsLoginScreenUnlessInFront() {
        Application app = RuntimeEnvironment.getApplication();
        BaseResponse expired = new BaseResponse();
        expired.code = BaseResponse.EXPIRED_CODE;
        // A fake task list puts the main screen on top; this is the activity manager state the
        // method sees.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity_.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));

        assertTrue(BaseResponse.hasErrorWithOperation(expired, app));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), started.getComponent().getClassName());
        // The start comes from an application context, not an activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK in that case.
        assertNotEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // With the login screen on top, the reply still counts as an error, but no second login
        // screen is started.
        task.topActivity = new ComponentName(app, LoginActivity_.class);
        assertTrue(BaseResponse.hasErrorWithOperation(expired, app));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
