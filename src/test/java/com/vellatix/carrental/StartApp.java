package com.vellatix.carrental;

import android.app.Activity;
import android.content.Intent;

import com.vellatix.carrental.login.StartActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher would (README: the start command): StartActivity, the main looper
 * run until the next screen is up, and that screen's activity and visible texts printed.
 */
public class StartApp extends AppTest {

    @Override
    public void startServer() {
        // The stub server is started by its own command (README).
    }

    @Test
    public void start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
        launch(launcher);
        Activity next = followStarted();
        System.out.println("Screen: " + next.getClass().getName());
        System.out.println(texts(next));
    }
}
