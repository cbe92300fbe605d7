/*
 * Runs the app's main screen, made of a toolbar and a bottom tab bar whose three tabs each put a
 * module fragment into the container. Selecting a tab calls changeToModule, which records the
 * current module and refreshes the toolbar menu and title through onPrepareOptionsMenu. A
 * broadcast receiver, and intents that carry a contentType extra, raise or hide a badge on the
 * toolbar message view. After the views are bound, a background request fetches the server's
 * version. If that version is newer, a dialog offers to download the APK on a worker thread,
 * compare its signature with the installed app's, and hand it to the package installer.
 */
package com.vellatix.carrental;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.data.VersionsInfo;
import com.vellatix.carrental.financial.FinancialFragment_;
import com.vellatix.carrental.homepage.HomepageFragment_;
import com.vellatix.carrental.message.MessageActivity_;
import com.vellatix.carrental.myinfo.MyApplyForActivity_;
import com.vellatix.carrental.myinfo.MyInfoListFragment_;
import com.vellatix.carrental.utils.httpUtil;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.jauker.widget.BadgeView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import okhttp3.Response;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 应用程序主要的Activity入口，扮演框架的角色.<br>
 *
 */

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    @ViewById(R.id.toolbar)
    Toolbar toolbar;

    @ViewById(R.id.tabBar)
    TabLayout tabBar;

    /**
     * Created anew for each download in downloadApk and updated from the download thread. It is
     * dismissed on success, on failure, and when no external storage is mounted.
     */
    private ProgressDialog progressDialog;
    /**
     * Request code sent with the installer intent in installApk.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * Download address from the last version response, kept so the update dialog's button can pass
     * it to downloadApk.
     */
    private String app_url;

    @ViewById(R.id.toolbar_title_message)
    View toolbar_title_message;

    /**
     * Index into MODULES of the module shown. It is -1 until the first tab is selected, so
     * onPrepareOptionsMenu takes its default branch and changeToModule accepts index 0 the first
     * time.
     */
    private int mCurrentModule = -1;

    BadgeView badgeView;
    TextView titleView;

    /**
     * Time in milliseconds of the back press that last showed the exit hint. Starting at 0 means
     * the first press always shows the hint.
     */
    private long clickTime = 0;

    /**
     * Replaced by a new receiver in initBadgeAndRegisterReceiver, and that instance is the one
     * onDestroy unregisters.
     */
    NewMessageReceiver newMessageReceiver = new NewMessageReceiver();
    /**
     * Resolved from the application instance when the activity is constructed. processExtraData
     * uses it to cancel the notification with id 0.
     */
    NotificationManager notificationManager = (NotificationManager) MyApplication_.getInstance().getApplicationContext().getSystemService
            (Context.NOTIFICATION_SERVICE);

    /**
     * Static reference, set in afterViews, to the activity whose views were bound most recently.
     */
    public static MainActivity instance = null;

    /**
     * Pairs a tab's title and icon resource ids with the fragment shown for that tab.
     */
    private class ModuleInfo {

        ModuleInfo(int name, int icon, Fragment fragment) {
            this.name = name;
            this.icon = icon;
            this.fragment = fragment;
        }

        int name;
        int icon;
        Fragment fragment;
    }

    public static final int REQUEST_CODE_DELETE_DRIVER = 3;
    public static final int REQUEST_CODE_COMPANY_INFO = 4;

    /**
     * This array fixes the tab order: 0 is financial, 1 is homepage and 2 is my info. Tab
     * positions, mCurrentModule and the cases in onPrepareOptionsMenu all use these indices. Each
     * fragment is created once with the activity and reused on later switches unless the manager
     * already holds one with the same tag.
     */
    private ModuleInfo[] MODULES = new ModuleInfo[]{
            new ModuleInfo(R.string.financial, R.drawable.icon_financial, new FinancialFragment_()),
            new ModuleInfo(R.string.homepage, R.drawable.icon_homepage, new HomepageFragment_()),
            new ModuleInfo(R.string.myinfo, R.drawable.icon_account, new MyInfoListFragment_())
    };

    /**
     * Opens the message list when the toolbar message view is clicked.
     */
    @Click(R.id.toolbar_title_message)
    void toolbartitlemessage() {
        MessageActivity_.intent(MainActivity.this).start();
    }

    @AfterViews
    void afterViews() {
        setSupportActionBar(toolbar);
        // The TextView found in the toolbar below shows the title instead of the default action
        // bar title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        instance = this;

        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);

        // The listener is set before the tabs are added, so adding the pre-selected tab in the
        // loop already calls changeToModule and shows its module.
        tabBar.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeToModule(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        for (int i = 0; i < MODULES.length; i++) {
            TabLayout.Tab tab = tabBar.newTab();

            View v = LayoutInflater.from(this).inflate(R.layout.main_tabitem, null);

            TextView tv = (TextView) v.findViewById(R.id.title);
            tv.setText(MODULES[i].name);

            ImageView img = (ImageView) v.findViewById(R.id.icon);
            img.setImageResource(MODULES[i].icon);

            tab.setCustomView(v);

            // Only index 1, the homepage, starts selected, so the app opens on the homepage rather
            // than on the first tab.
            if (i == 1) {
                tabBar.addTab(tab, true);
            } else {
                tabBar.addTab(tab, false);
            }
        }
        // The badge must exist before processExtraData runs, because that method sets its text
        // when the intent carries a contentType extra.
        initBadgeAndRegisterReceiver();
        processExtraData();

        // Returns at once; the request runs on a background thread.
        getVersionInfo();

    }

    /**
     * Runs off the UI thread. A null response ends the check, and a result is passed to
     * setVersionUpdate, which runs on the UI thread because it may show a dialog.
     */
    @Background
    void getVersionInfo() {
        VersionsInfo versionsInfo = mRestClient.TakeVersions();
        if (versionsInfo != null) {
            setVersionUpdate(versionsInfo);
        }
    }

    @UiThread
    void setVersionUpdate(VersionsInfo versionsInfo) {
        String appversion = versionsInfo.app_version;
        app_url = versionsInfo.app_url;

        // The running version name comes from the package manager through the application's
        // getVersion.
        String currentVersion = mApp.getVersion();

        // Versions are compared part by part as numbers, a missing part counting as 0; for example
        // "1.4.10" ranks after "1.4.2" and brings up the dialog. Of two parts of digits, the longer
        // is the larger, and parts of the same length compare as text.
        String[] appParts = appversion.split("\\.");
        String[] currentParts = currentVersion.split("\\.");
        int diff = 0;
        for (int i = 0; diff == 0 && i < Math.max(appParts.length, currentParts.length); i++) {
            String appPart = i < appParts.length ? appParts[i] : "0";
            String currentPart = i < currentParts.length ? currentParts[i] : "0";
            diff = appPart.length() != currentPart.length() ? appPart.length() - currentPart.length() : appPart.compareTo(currentPart);
        }
        if (diff > 0) {
            showUpdateDialog();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. Upgrading downloads app_url,
     * while later only closes the dialog, and the check runs again the next time the views are
     * bound.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否升级到最新版本?");
        builder.setCancelable(false);
        builder.setPositiveButton("立刻升级",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        downloadApk(app_url);

                    }
                });
        builder.setNegativeButton("稍后再说",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Shows a non-cancelable horizontal progress dialog, then starts the download thread only if
     * external storage is mounted. Otherwise the dialog closes again and a no-SD-card toast
     * appears.
     */
    protected void downloadApk(Object url) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();

        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            new Thread(new DownLoadTask(url.toString())).start();
        }else {
            progressDialog.dismiss();
            Toast.makeText(this, "没有sd卡", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets processExtraData read its extras instead of those of the
        // intent that first started the activity.
        setIntent(intent);
        processExtraData();
    }

    /**
     * An intent with a contentType extra selects tab 0, asks the message views to refresh, cancels
     * notification 0 and sets the badge text. The broadcast is sent directly because selecting tab
     * 0 while it is already current makes changeToModule return without doing anything.
     */
    private void processExtraData() {
        if (getIntent().hasExtra("contentType")) {
            tabBar.getTabAt(0).select();
            sendBroadcast(new Intent("com.vellatix.carrental.message.refresh"));

            notificationManager.cancel(0);
            badgeView.setText("2");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_applyfor_or_message, menu);
        return true;
    }

    /**
     * Called after invalidateOptionsMenu in changeToModule. Only module 0 shows the apply-for
     * item, and the message item stays hidden in every case. The three modules also show the
     * toolbar message view and set their own title, while -1 only hides the items.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        switch (mCurrentModule) {
            case 0:
                menu.findItem(R.id.applyfor).setVisible(true);
                menu.findItem(R.id.message).setVisible(false);
                toolbar_title_message.setVisibility(View.VISIBLE);
                titleView.setText(R.string.financialcenter);
                break;
            case 1:
                menu.findItem(R.id.applyfor).setVisible(false);
                menu.findItem(R.id.message).setVisible(false);
                toolbar_title_message.setVisibility(View.VISIBLE);
                titleView.setText(R.string.homepage_text);
                break;
            case 2:
                menu.findItem(R.id.applyfor).setVisible(false);
                menu.findItem(R.id.message).setVisible(false);
                toolbar_title_message.setVisibility(View.VISIBLE);
                titleView.setText(R.string.myinfocenter);
                break;
            default:
                menu.findItem(R.id.applyfor).setVisible(false);
                menu.findItem(R.id.message).setVisible(false);
                break;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item opens its screen and then still falls through to the default handling, whose
        // result is returned.
        switch (item.getItemId()) {
            case R.id.applyfor:
                MyApplyForActivity_.intent(this).start();
                break;
            case R.id.message:
                MessageActivity_.intent(this).start();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * App Indexing API client.
     */
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here so onStart can connect it; each connect in onStart is paired with a
        // disconnect in onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Builds the App Indexing view action for this page.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Main Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        // A completed view action on the Thing above, built fresh for every start and end call.
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * Shows the fragment for MODULES[index], tagged with its class's canonical name so a fragment
     * already held by the manager is found and reused in place of the MODULES instance. For
     * example, selecting tab 2 looks up the tag of MyInfoListFragment_. If no fragment has that
     * tag, the MODULES instance goes into the container by replace, which removes the module shown
     * before.
     */
    @SuppressLint("CommitTransaction")
    private void changeToModule(int index) {
        if (index == mCurrentModule) {
            return;
        }

        FragmentManager fmgr = getSupportFragmentManager();
        FragmentTransaction ft = fmgr.beginTransaction();
        String tag = MODULES[index].fragment.getClass().getCanonicalName();
        Fragment target = fmgr.findFragmentByTag(tag);

        if (target == null) {
            target = MODULES[index].fragment;
        }

        // getFragments can return null when nothing has been added yet, hence the check.
        List<Fragment> fragments = fmgr.getFragments();

        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // If the target is already among the manager's fragments, it is put back into the
                // container with replace.
                if (target.equals(fragment)) {
                    ft.replace(R.id.container, target, tag).commit();
                }
            }
        }

        if (target.isAdded()) {
            if (target.isVisible()) {
                // The loop above has already committed ft, so the show takes a transaction of its own.
                fmgr.beginTransaction().show(target).commit();
            }
        } else {
            try {
                ft.replace(R.id.container, target, tag).commit();
            } catch (Exception e) {
                // commit marks ft as committed before it throws (e.g. once the state is saved), so
                // the module is put in place by a new transaction that may lose state.
                fmgr.beginTransaction().replace(R.id.container, target, tag).commitAllowingStateLoss();
            }
        }

        // Switching to the financial module while the preference reports a new message asks its
        // views to refresh.
        if (index == 0 && mApp.pref().hasNewMsg().get()) {
            sendBroadcast(new Intent("com.vellatix.carrental.message.refresh"));
        }

        // Recorded only after the transaction; the menu is then invalidated so
        // onPrepareOptionsMenu reads the new index.
        mCurrentModule = index;
        invalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initBadgeAndRegisterReceiver.
        unregisterReceiver(newMessageReceiver);
    }

    /**
     * Attaches a small red badge to the toolbar message view and registers for new-message and
     * read-message broadcasts. The badge gets text at once only when the preference already
     * reports a new message.
     */
    void initBadgeAndRegisterReceiver() {
        badgeView = new BadgeView(this);
        badgeView.setBackgroundResource(R.drawable.point_red);
        badgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
        badgeView.setTextColor(getResources().getColor(R.color.mes_notifi_red));
        badgeView.setTargetView(toolbar_title_message);
        // TextView.setHeight and setWidth take pixels, so the badge is 10 by 10 pixels.
        badgeView.setHeight(10);
        badgeView.setWidth(10);

        // Register Receiver
        IntentFilter stateToWaitFilter = new IntentFilter();
        stateToWaitFilter.addAction("com.vellatix.carrental.message.NEW_MESSAGE");
        stateToWaitFilter.addAction("com.vellatix.carrental.message.READ_NEW_MESSAGE");
        newMessageReceiver = new NewMessageReceiver();
        registerReceiver(newMessageReceiver, stateToWaitFilter);

        if (mApp.pref().hasNewMsg().get()) {
            badgeView.setText("2");
        }

    }

    /**
     * NEW_MESSAGE sets the badge text and forwards a refresh broadcast when the financial module
     * is shown; READ_NEW_MESSAGE hides the badge with GONE. Both checks run for every broadcast
     * received.
     */
    class NewMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.vellatix.carrental.message.NEW_MESSAGE")) {
                badgeView.setText("2");
                if (mCurrentModule == 0) {
                    sendBroadcast(new Intent("com.vellatix.carrental.message.refresh"));
                }

            }
            if (intent.getAction().equals("com.vellatix.carrental.message.READ_NEW_MESSAGE")) {
                badgeView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The back key is always consumed and routed to exit; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean definedProcess = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            definedProcess = true;
        } else {
            definedProcess = super.onKeyDown(keyCode, event);
        }

        return definedProcess;
    }

    /**
     * Finishes only on a second back press within 2000 ms of the press that showed the hint.
     * Presses at 0 ms and 1500 ms finish the activity. Presses at 0 ms and 2500 ms show the hint
     * twice, and the second one resets clickTime.
     */
    private void exit() {

        if (System.currentTimeMillis() - clickTime > 2000) {
            Toast.makeText(getApplicationContext(), "再次点击将退出程序", Toast.LENGTH_SHORT).show();

            clickTime = System.currentTimeMillis();
        } else {
            finish();
        }

    }


    /**
     * Runs on its own thread. It streams the APK at mUrl into a fixed file on external storage,
     * advances the progress dialog after each chunk, checks the file's signature and then installs
     * it. Any exception, including a failed signature check, shows the network-error toast on the
     * UI thread.
     */
    class DownLoadTask implements Runnable {
        String mUrl;

        public DownLoadTask(String apkUrl) {
            mUrl = apkUrl;
        }

        @Override
        public void run() {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                Response resp = httpUtil.get(mUrl);
                is = resp.body().byteStream();
                // The body's declared size becomes the dialog maximum, and sum counts the bytes
                // read. For example, 3145728 bytes give a maximum of 3145728 reached in 3072 reads
                // of 1024 bytes.
                long total = resp.body().contentLength();
                progressDialog.setMax((int) total);

                // The file name is fixed, so each download overwrites the one before.
                File file = new File(Environment.getExternalStorageDirectory(), "app-tongyong-release.apk");
                fos = new FileOutputStream(file);
                long sum = 0;
                byte[] buf = new byte[1024];
                int len = 0;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    sum += len;
                    progressDialog.setProgress((int) sum);
                }
                // The file is flushed and closed before the signature check so the package manager
                // reads all of it. Setting fos to null keeps finally from closing it a second
                // time.
                fos.flush();
                closeIO(fos);
                fos = null;

                // A file that fails the check is deleted, and the thrown IOException leads to the
                // error toast below.
                if (!hasMatchingSignature(file)) {
                    file.delete();
                    throw new IOException();
                }

                progressDialog.dismiss();

                installApk(file);

            } catch (Exception e) {
                // Toasts must be shown on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(MainActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                });

            } finally {
                // closeIO accepts null, so streams that were never opened or are already closed
                // are skipped.
                closeIO(is);
                closeIO(fos);
            }

        }
    }

    /**
     * Accepts the archive only if the package manager can parse it, it has at least one signature,
     * and its package name is this app's. Its signature array must also equal the installed app's
     * element by element, in the same order. A failed lookup of the installed package rejects it
     * too.
     */
    private boolean hasMatchingSignature(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 安装APK文件
     */
    public void installApk(File file) {
        // Asks the system, in a new task, to open the file as an Android package archive.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        Uri data = Uri.fromFile(file);
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        startActivityForResult(intent, REQUEST_CODE);

        // The app's own process ends right after the installer is started, so nothing after this
        // call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * A failing close is printed and swallowed, so callers in finally blocks never get an
     * exception from it.
     */
    public void closeIO(Closeable io) {
        if (io != null) {
            try {
                io.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
