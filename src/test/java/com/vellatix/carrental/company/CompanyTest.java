/*
 * Exercises the company screens reached from the main screen's my-info tab against the stub
 * server: the company profile with its licence picture and audit state, the filtered black list
 * and its detail, feedback, and the about screen's mail and call actions. Profile tests make a
 * fresh account by copying the seeded one with an empty profile, log in as it, and read that same
 * account map back to see what the server saved. Pictures are supplied by answering the screen's
 * gallery intent with a file or content URI. A content provider with no rows serves as a gallery
 * that lacks the picture asked for.
 */
package com.vellatix.carrental.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.vellatix.carrental.AppTest;
import com.vellatix.carrental.MainActivity_;
import com.vellatix.carrental.R;
import com.vellatix.carrental.message.MessageTest;
import com.vellatix.stubserver.Store;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The company screens, from the main screen's tab 2. */
public class CompanyTest extends AppTest {

    /**
     * Random suffixes make the company name and feedback text differ from values already in the
     * store.
     */
    private static final Random RANDOM = new Random();

    @Test
    public void companyInfoIsSavedWithTheLicenceAndShowsTheAuditState() throws Exception {
        String phone = newPhone();
        Map<String, Object> account = newAccount(phone);
        MainActivity_ main = myInfoTab(loginAs(phone));
        TextView label = (TextView) main.findViewById(R.id.company_info);
        // With the company name empty, the label is expected to show the account's phone; later it
        // shows the saved name.
        waitUntil(() -> label.getText().toString().equals(phone));

        main.findViewById(R.id.company_info_lay).performClick();
        // The recorded intent is launched by hand and kept, so the screen's result can be
        // delivered to main later.
        Intent infoIntent = waitForStarted();
        CompanyInfoActivity_ info = launch(infoIntent);
        waitUntil(() -> info.unCompleteView.getVisibility() == View.VISIBLE);
        // Uploaded images are counted first, so the refused submit can be shown to upload nothing.
        int images = store().list("images").size();
        info.submitView.performClick();
        assertEquals(info.getString(R.string.company_name_required), info.companyNameEdt.getError().toString());
        assertEquals(images, store().list("images").size());

        String name = "测试租赁公司" + RANDOM.nextInt(10000);
        info.companyNameEdt.setText(name);
        info.legalPersonEdt.setText("王法人");
        info.contactNameEdt.setText("李联系");
        info.contactPhoneEdt.setText(phone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        info.addLicenseView.performClick();
        chooseItem("从相册选择");
        pickImage(info);
        info.submitView.performClick();
        waitUntil(() -> info.waitView.getVisibility() == View.VISIBLE);
        // The account map is the row put in the store, so what the server saved is read from it
        // directly: verified status 1 and the name after the first submit.
        assertEquals(1, account.get("verifiedStatus"));
        assertEquals(name, account.get("company_name"));
        // Kept to show that a resubmitted licence replaces it.
        String firstLicence = String.valueOf(account.get("bussiness_license_img"));
        assertEquals(images + 1, store().list("images").size());

        // the audit fails; the licence is added again and the profile sent again
        synchronized (store()) {
            // Changed under the store's lock; status 3 with a reason is what the screen is then
            // expected to show as a failed audit.
            account.put("verifiedStatus", 3);
            account.put("reason", "营业执照不清晰");
        }
        info.onBackPressed();
        // Main gets the info screen's result code and no data, as after a back press, and is
        // expected to reload the label.
        shadowOf(main).receiveResult(infoIntent, shadowOf(info).getResultCode(), null);
        waitUntil(() -> label.getText().toString().equals(name));
        main.findViewById(R.id.company_info_lay).performClick();
        CompanyInfoActivity_ again = followStarted();
        waitUntil(() -> again.failedView.getVisibility() == View.VISIBLE);
        assertEquals("营业执照不清晰", again.reasonView.getText().toString());
        again.reAddImageView.performClick();
        pickImage(again);
        again.submitView.performClick();
        waitUntil(() -> again.waitView.getVisibility() == View.VISIBLE);
        assertNotEquals(firstLicence, account.get("bussiness_license_img"));
    }

    @Test
    public void aGalleryPictureWithoutAFileIsToldAndAddsNoLicence() {
        String phone = newPhone();
        newAccount(phone);
        MainActivity_ main = myInfoTab(loginAs(phone));
        waitUntil(() -> text(main, R.id.company_info).equals(phone));
        main.findViewById(R.id.company_info_lay).performClick();
        CompanyInfoActivity_ info = followStarted();
        waitUntil(() -> info.unCompleteView.getVisibility() == View.VISIBLE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        info.addLicenseView.performClick();
        chooseItem("从相册选择");
        // The pick intent is answered below with a content URI that the provider cannot resolve,
        // instead of a file.
        Intent pick = waitForStarted();
        Robolectric.setupContentProvider(NoPictures.class, "pictures");
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures/1")));
        assertEquals("图片没找到", ShadowToast.getTextOfLatestToast());
        // The toast reports the missing picture and the licence preview stays hidden.
        assertNotEquals(View.VISIBLE, info.showLicenseView.getVisibility());
    }

    @Test
    public void blackListFiltersByTypeAndTextAndOpensAnEntry() {
        MainActivity_ main = myInfoTab(login());
        main.findViewById(R.id.blackList_lay).performClick();
        BlackListActivity_ list = followStarted();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        waitUntil(() -> rows.getAdapter().getCount() > 0);

        list.findViewById(R.id.select_list_type_ll).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_black));
        // Waits until the type label has switched and every shown row has the black-list type; the
        // pattern needs at least one row and nothing but that type, with a comma after each.
        waitUntil(() -> "黑名单".equals(list.listTypeView.getText().toString()) && rows.getAdapter().getCount() > 0
                && typesShown(rows).matches("(黑名单,)+"));
        assertTrue(namesShown(rows).contains("孙浩,"));
        assertTrue(!namesShown(rows).contains("周敏,"));

        search(list, "郑涛");
        // Exactly one row matches the search, since namesShown ends each name with a comma.
        waitUntil(() -> namesShown(rows).equals("郑涛,"));
        clickRow(rows, 0);
        BlackListDetailActivity_ detail = followStarted();
        waitUntil(() -> detail.reasonTv.getText().toString().equals("伪造身份证件租车"));
        assertEquals("340104199504040044", detail.IDTv.getText().toString());
        assertEquals("合肥畅行汽车租赁有限公司", detail.reporterTv.getText().toString());
        assertEquals("黑名单", detail.titleTv.getText().toString());

        // the search cancelled, and a row touched while the whole list reloads
        MessageTest.cancelSearchAndTouchFirstRow(list);
        // Names from before and after the search both show again, so the full list reloaded.
        waitUntil(() -> namesShown(rows).contains("孙浩,") && namesShown(rows).contains("郑涛,"));
    }

    @Test
    public void feedbackIsKeptAndAnEmptyTextIsRefused() {
        MainActivity_ main = myInfoTab(login());
        main.findViewById(R.id.feedback_lay).performClick();
        FeedBackActivity_ feedback = followStarted();
        // The feedback count before sending; the new row is expected at that index.
        int kept = store().list("feedback").size();
        feedback.sendBtn.performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        String text = "希望增加车辆保养提醒" + RANDOM.nextInt(10000);
        feedback.contentEt.setText(text);
        feedback.sendBtn.performClick();
        waitUntil(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The text box is expected to be cleared after a send.
        assertEquals("", feedback.contentEt.getText().toString());
        assertEquals(kept + 1, store().list("feedback").size());
        assertEquals(text, store().list("feedback").get(kept).get("content"));
    }

    @Test
    public void aboutUsCallsAfterThePermissionMailsAndShowsTheVersion() throws Exception {
        MainActivity_ main = myInfoTab(login());
        main.findViewById(R.id.about_us_lay).performClick();
        AboutUsActivity_ about = followStarted();
        // The version shown must equal the installed package's versionName.
        String versionName = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals(versionName, about.versionTv.getText().toString());

        about.findViewById(R.id.send_mail_ll).performClick();
        Intent chooser = waitForStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the mail intent in its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + AboutUsActivity.MAIL, mail.getDataString());

        about.findViewById(R.id.call_ll).performClick();
        // The call asks for confirmation in a dialog first; its call button leads to the
        // permission request.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拨打");
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(about).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, waitForStarted().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // After the grant, the permission result is delivered by hand with request code 1, after
        // which the call intent is expected.
        about.onRequestPermissionsResult(1, new String[] {Manifest.permission.CALL_PHONE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = waitForStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Dashes in the number are ignored in the comparison.
        assertEquals("4001234567", call.getData().getSchemeSpecificPart().replace("-", ""));
    }

    // ---- helpers

    /** A company account that has not filled in its profile yet. */
    static Map<String, Object> newAccount(String phone) {
        Store store = store();
        synchronized (store) {
            // Copies the seeded account's row so other fields match a working account, then gives
            // it a new id, phone and empty profile; this copy is the map put in the store and
            // returned.
            Map<String, Object> account = new LinkedHashMap<>(store.find("accounts", "phone", PHONE));
            account.put("id", store.nextId("accounts"));
            account.put("phone", phone);
            account.put("password", PASSWORD);
            account.put("company_name", "");
            account.put("legal_person_info", "");
            account.put("linkman", "");
            account.put("linkphone", phone);
            account.put("bussiness_license_img", "");
            account.put("bussiness_license_img_url", "");
            // Verified status 0 with an empty name is the incomplete state the info screen is
            // expected to show.
            account.put("verifiedStatus", 0);
            account.put("reason", "");
            store.list("accounts").add(account);
            return account;
        }
    }

    /** Answers the gallery pick the screen started with a small JPEG, and waits until it shows. */
    static void pickImage(CompanyInfoActivity_ info) throws Exception {
        Intent pick = waitForStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A file URI to the test JPEG answers the pick as a gallery would.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + jpeg().getPath())));
        // the screen posts its progress dialog: shown first, so that the wait is for its end
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> info.showLicenseView.getVisibility() == View.VISIBLE && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A gallery that has no row for the picture asked for. */
    public static class NoPictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Reports success so the provider can be registered.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // An empty cursor with the requested columns, so any lookup finds no picture.
            return new MatrixCursor(columns);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static String typesShown(ListView rows) {
        // The type column of every shown row, comma-joined.
        return shown(rows, R.id.type);
    }

    static String namesShown(ListView rows) {
        return shown(rows, R.id.name);
    }

    /** The column's texts, each followed by a comma. */
    private static String shown(ListView rows, int id) {
        // Rows showing A and B give "A,B,", so equals("X,") means exactly one row X, and
        // contains("X,") matches a name ending in X.
        return column(rows, id).stream().map(text -> text + ",").collect(Collectors.joining());
    }
}
