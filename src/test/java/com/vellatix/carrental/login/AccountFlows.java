package com.vellatix.carrental.login;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.vellatix.carrental.AppTest;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** The steps the account jobs share: the app's start and restart, SMS codes. */
public abstract class AccountFlows extends AppTest {

    /** The alias a step sets is told apart from what earlier tests left in the push client. */
    @Before
    public void clearPushAlias() {
        shadowOf(Looper.getMainLooper()).idle();
        JPushInterface.setAliasAndTags(RuntimeEnvironment.getApplication(), "", null, null);
    }

    /** Starts the app at its splash screen and returns the intent of the screen that follows. */
    static Intent start() {
        launch(StartActivity.class);
        return waitForStarted();
    }

    /** A new process: new account managers, the application's start, then the splash screen. */
    Intent restart() throws Exception {
        clearPushAlias();
        resetAccounts();
        RuntimeEnvironment.getApplication().onCreate();
        // onCreate set the setting's root URL again: point the app at the test's server
        startServer();
        return start();
    }

    /** The code the stub server last "sent" to a phone (it prints it on its console). */
    static String smsCode(String phone) {
        return store().lastSmsCode(phone);
    }
}
