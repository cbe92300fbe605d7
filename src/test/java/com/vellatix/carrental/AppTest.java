package com.vellatix.carrental;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.widget.EditText;

import com.vellatix.carrental.login.AccountManager;
import com.vellatix.carrental.login.LoginActivity_;
import com.vellatix.carrental.login.SMSAccountManager;
import com.vellatix.stubserver.StubServer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import java.time.Duration;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base of the app's tests: the stub server on loopback, and the host's part of running screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The seeded company account of the stub server (stubs/server/seed.json). */
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    @Before
    public void startServer() {
        StubServer server = StubServer.startShared();
        // the setting's host, with the port the test's own server got
        MyApplication app = MyApplication_.getInstance();
        app.restClient().setRootUrl(app.getString(R.string.rest_root_url).replaceFirst(":\\d+$", ":" + server.port));
    }

    /** The account singletons outlive the application of a test: each test gets new ones. */
    @Before
    public void resetAccounts() throws Exception {
        for (Class<?> cls : new Class<?>[] {AccountManager.class, SMSAccountManager.class}) {
            Field instance = null;
            for (Field f : cls.getDeclaredFields()) {
                if (f.getType() == cls) {
                    instance = f;
                }
            }
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            instance.setAccessible(true);
            instance.set(null, constructor.newInstance());
        }
    }

    private ScheduledThreadPoolExecutor background;

    /** The app's @Background work of a test runs on the test's own pool... */
    @Before
    public void trackBackgroundWork() {
        background = new ScheduledThreadPoolExecutor(4);
        BackgroundExecutor.setExecutor(background);
    }

    /** ...and ends, with its callbacks, in that test, while its screens still exist. */
    @After
    public void finishBackgroundWork() throws InterruptedException {
        for (int i = 0; i < 100 && (background.getActiveCount() > 0 || !background.getQueue().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in with the seeded account through the login screen, and returns the main screen. */
    public static MainActivity_ login() {
        LoginActivity_ login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity_.class));
        ((EditText) login.findViewById(R.id.account)).setText(PHONE);
        ((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
        login.findViewById(R.id.login).performClick();
        return waitForHome(followStarted());
    }

    /** Waits for the home tab's dashboard and banner, as a user would before changing tabs. */
    public static MainActivity_ waitForHome(MainActivity_ main) {
        waitUntil(() -> ((TextView) main.findViewById(R.id.fines)).getText().toString().endsWith("元")
                && ((ViewGroup) main.findViewById(R.id.banner)).getChildCount() > 0);
        return main;
    }

    /** Runs the main looper, advancing its clock, until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity that the app starts, and returns its intent. */
    public static Intent waitForStarted() {
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Creates, starts and resumes the activity an intent names, as the launcher would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Launches the next activity the app starts. */
    public static <T extends Activity> T followStarted() {
        return launch(waitForStarted());
    }

    /** The texts of the visible TextViews of a screen, one per line. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
