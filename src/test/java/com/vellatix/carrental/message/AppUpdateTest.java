/*
 * Checks the update prompt shown after login when the stub server's app info names a newer
 * version. updateDialog scans the dialogs shown so far for the last AlertDialog still showing. The
 * tests change app_version and app_url in the shared store object and put the old values back in
 * finally, so later tests see the seeded info. The first test also routes a download on the shared
 * stub server; the route counts requests and returns bytes that are not a signed app.
 */
package com.vellatix.carrental.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import com.vellatix.carrental.AppTest;
import com.vellatix.carrental.MyApplication_;
import com.vellatix.stubserver.StubServer;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AppUpdateTest extends AppTest {

    static AlertDialog updateDialog() {
        AlertDialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Later dialogs overwrite earlier ones, so the last showing AlertDialog wins. The
            // result is null when none is showing.
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                found = (AlertDialog) dialog;
            }
        }
        return found;
    }

    @Test
    public void newerServerVersionOffersTheUpdateAndAFileWithoutTheAppsSignatureIsRefused() throws Exception {
        byte[] notTheApp = "not an archive signed like the app".getBytes();
        AtomicInteger downloads = new AtomicInteger();
        StubServer server = StubServer.startShared();
        server.route("GET", "/app.apk", req -> {
            downloads.incrementAndGet();
            return notTheApp;
        });
        Map<String, Object> info = store().object("appInfo");
        Object version = info.get("app_version");
        Object url = info.get("app_url");
        try {
            // A server version equal to the app's own version must not offer an update.
            info.put("app_version", MyApplication_.getInstance().getVersion());
            login();
            // the version check has answered
            waitForBackgroundWork();
            assertEquals(null, updateDialog());

            // a device with its storage mounted
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            info.put("app_version", "9.9.9");
            info.put("app_url", "http://127.0.0.1:" + server.port + "/app.apk");
            login();
            waitUntil(() -> updateDialog() != null);
            updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
            // Exactly one download happened and the error toast was shown. No file was kept in
            // external storage, so the downloaded bytes were refused.
            assertEquals(1, downloads.get());
            assertFalse(new File(Environment.getExternalStorageDirectory(), "app-tongyong-release.apk").exists());
        } finally {
            info.put("app_version", version);
            info.put("app_url", url);
        }
    }

    @Test
    public void aNewerVersionWithATwoDigitPartOffersTheUpdate() {
        // 1.4.10 is newer than 1.4.2 only when the parts compare as numbers. Compared as text,
        // "10" would sort before "2" and no dialog would appear.
        assertEquals("1.4.2", MyApplication_.getInstance().getVersion());
        Map<String, Object> info = store().object("appInfo");
        Object version = info.get("app_version");
        try {
            info.put("app_version", "1.4.10");
            login();
            waitUntil(() -> updateDialog() != null);
        } finally {
            info.put("app_version", version);
        }
    }
}
