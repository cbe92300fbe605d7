package com.vellatix.carrental.login;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.vellatix.carrental.AppTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The steps the account tests share: the app's start and restart, SMS codes. */
public abstract class AccountFlows extends AppTest {

    /** The alias a step registers is told apart from what earlier steps registered. */
    static void clearPushLog() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLog.clear();
    }

    /** Whether the push client (its log) registered the alias since the last clearPushLog. */
    static boolean pushAlias(String alias) {
        return ShadowLog.getLogsForTag("JPush").stream().anyMatch(log -> log.msg.equals("alias registered: " + alias));
    }

    /** Starts the app at its splash screen and returns the intent of the screen that follows. */
    static Intent start() {
        launch(StartActivity.class);
        return waitForStarted();
    }

    /** A new process: new account managers, the application's start, then the splash screen. */
    Intent restart() throws Exception {
        clearPushLog();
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
