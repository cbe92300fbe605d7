package com.vellatix.carrental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import android.widget.EditText;
import android.widget.ListView;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;

import com.vellatix.carrental.login.AccountManager;
import com.vellatix.carrental.login.LoginActivity_;
import com.vellatix.carrental.login.SMSAccountManager;
import com.vellatix.carrental.rest.MyRestClient;
import com.vellatix.stubserver.Store;
import com.vellatix.stubserver.StubServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

    private static ScheduledThreadPoolExecutor background;

    /** The app's @Background work of a test runs on the test's own pool... */
    @Before
    public void trackBackgroundWork() {
        background = new ScheduledThreadPoolExecutor(4);
        BackgroundExecutor.setExecutor(background);
    }

    /** ...and ends, with its callbacks, in that test, while its screens still exist. */
    @After
    public void finishBackgroundWork() {
        waitForBackgroundWork();
    }

    /** Waits until the app's background calls so far have ended and their callbacks have run. */
    public static void waitForBackgroundWork() {
        for (int i = 0; i < 100 && (background.getActiveCount() > 0 || !background.getQueue().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in with the seeded account through the login screen, and returns the main screen. */
    public static MainActivity_ login() {
        return loginAs(PHONE);
    }

    /** Logs in with an account of the stub server whose password is PASSWORD. */
    public static MainActivity_ loginAs(String phone) {
        logIn(launch(LoginActivity_.class), phone, PASSWORD);
        return waitForHome(followStarted());
    }

    /** Fills the password login form and taps its button. */
    public static void logIn(LoginActivity_ screen, String phone, String password) {
        fill(screen, R.id.account, phone);
        fill(screen, R.id.password, password);
        screen.findViewById(R.id.login).performClick();
    }

    /** An 11-digit phone number that no account on the stub server has. */
    public static String newPhone() {
        Random random = new Random();
        String phone;
        do {
            phone = "137" + String.format("%08d", random.nextInt(100000000));
        } while (store().find("accounts", "phone", phone) != null);
        return phone;
    }

    /** Waits for the home tab's dashboard and banner, as a user would before changing tabs. */
    public static MainActivity_ waitForHome(MainActivity_ main) {
        waitUntil(() -> text(main, R.id.fines).endsWith("元")
                && ((ViewGroup) main.findViewById(R.id.banner)).getChildCount() > 0);
        return main;
    }

    /** Selects the My tab and waits for its rows. */
    public static MainActivity_ myInfoTab(MainActivity_ main) {
        ((TabLayout) main.findViewById(R.id.tabBar)).getTabAt(2).select();
        waitUntil(() -> main.findViewById(R.id.company_info_lay) != null);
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

    /** Creates, starts and resumes an activity of the app, as an intent naming it would. */
    public static <T extends Activity> T launch(Class<T> screen) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Launches the next activity the app starts. */
    public static <T extends Activity> T followStarted() {
        return launch(waitForStarted());
    }

    /** The texts of the visible TextViews of a screen, one per line. */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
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

    public static MyRestClient rest() {
        return MyApplication_.getInstance().restClient();
    }

    public static String token() {
        return AccountManager.getInstance().getToken();
    }

    public static Store store() {
        return StubServer.startShared().store;
    }

    /** The stub server's answer to a GET of path with the logged-in account's token. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> server(String path) throws Exception {
        URL url = new URL("http://127.0.0.1:" + StubServer.startShared().port + path + (path.contains("?") ? "&" : "?")
                + "token=" + token());
        try (InputStream in = url.openStream()) {
            return StubServer.JSON.readValue(in, Map.class);
        }
    }

    /** The web page at a page setting's URL, from the test's server; checks it is an HTML page. */
    public static String page(String url) throws Exception {
        // the setting's host, with the port the test's own server got
        String local = url.replaceFirst(":\\d+/", ":" + StubServer.startShared().port + "/");
        HttpURLConnection http = (HttpURLConnection) new URL(local).openConnection();
        assertEquals(200, http.getResponseCode());
        assertEquals("text/html; charset=UTF-8", http.getContentType());
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Clicks a view and waits for the activity that the click starts. */
    public static Intent clickForIntent(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return waitForStarted();
    }

    /** Clicks a view and launches the activity that the click starts. */
    public static <T extends Activity> T open(Activity activity, int id) {
        return launch(clickForIntent(activity, id));
    }

    /** Searches a screen's search view for the text, as the keyboard's search key does. */
    public static void search(Activity activity, String text) {
        EditText input = (EditText) activity.findViewById(R.id.search_et_input);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static void fill(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    public static void fill(View view, int id, String value) {
        ((TextView) view.findViewById(id)).setText(value);
    }

    public static String rowText(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /** The text of one view of each row of a list. */
    public static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(rowText(list, i, id));
        }
        return texts;
    }

    public static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Presses the positive button of the dialog on screen. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
    }

    /** Opens the date picker of a field and sets a date (month 0-based, as DatePicker has it). */
    public static void pickDate(Activity activity, int id, int year, int month, int day) {
        activity.findViewById(id).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.reset();
    }

    /** Picks the item with that text in the list dialog on screen. */
    public static void chooseItem(String text) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                clickRow(items, i);
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** Clicks the view below root that shows the text. */
    public static void clickText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no view with text " + text);
        }
        view.performClick();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A small JPEG file, as a picture the camera or gallery gives. */
    public static File jpeg() {
        try {
            File file = File.createTempFile("photo", ".jpg");
            ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", file);
            return file;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
