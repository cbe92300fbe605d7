package com.vellatix.carrental.login;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.vellatix.carrental.AppTest;
import com.vellatix.carrental.R;

import cn.jpush.android.api.JPushInterface;

import java.util.Random;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** The steps the account jobs share: the app's start and restart, the login form, SMS codes. */
public abstract class AccountFlows extends AppTest {

    /** The alias a step sets is told apart from what earlier tests left in the push client. */
    @Before
    public void clearPushAlias() {
        shadowOf(Looper.getMainLooper()).idle();
        JPushInterface.setAliasAndTags(RuntimeEnvironment.getApplication(), "", null, null);
    }

    /** Starts the app at its splash screen and returns the intent of the screen that follows. */
    static Intent start() {
        launch(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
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

    /** Fills the password login form and taps its button. */
    static void logIn(LoginActivity_ screen, String phone, String password) {
        ((EditText) screen.findViewById(R.id.account)).setText(phone);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.login).performClick();
    }

    /** The code the stub server last "sent" to a phone (it prints it on its console). */
    static String smsCode(String phone) {
        return store().lastSmsCode(phone);
    }

    /** An 11-digit phone number that no account on the stub server has. */
    static String newPhone() {
        Random random = new Random();
        String phone;
        do {
            phone = "137" + String.format("%08d", random.nextInt(100000000));
        } while (store().find("accounts", "phone", phone) != null);
        return phone;
    }
}
