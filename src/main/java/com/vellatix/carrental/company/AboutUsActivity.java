/*
 * Presents the company's contact details and app version, and lets the user dial the support
 * number or write to the support address. Views are bound and the toolbar, dialog and text are set
 * up in init(). Each click handler then depends on that setup. Dialing can start either from the
 * confirm button of a dialog or later, from the permission-result callback.
 */
package com.vellatix.carrental.company;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.common.views.CommonDialog;
import com.vellatix.carrental.utils.CommonUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {

    /**
     * Displayed with its dashes; the dial and dialog paths strip them, so "400-1234-567" becomes
     * "4001234567".
     */
    public static final String PHONE = "400-1234-567";
    public static final String MAIL = "support@company.example";

    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.phone_tv)
    TextView phoneTv;
    @ViewById(R.id.mail_tv)
    TextView mailTV;
    @ViewById(R.id.version)
    TextView versionTv;

    /**
     * Built in init(), so call() relies on init() having run before any click reaches it.
     */
    CommonDialog mCommonDialog;

    @Click(R.id.call_ll)
    void call() {
        // Cancel only closes the dialog; confirm may dial and then always closes it.
        mCommonDialog.builder().setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommonDialog.dismiss();
            }
        }).setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call starts here only when this check returns true; otherwise
                // onRequestPermissionsResult is the other place that dials.
                if (CommonUtils.grantePermission(AboutUsActivity.this,
                        Manifest.permission.CALL_PHONE)) {
                    CommonUtils.launchPhoneCallIntent(PHONE.replace("-", ""),
                            AboutUsActivity.this);
                }
                mCommonDialog.dismiss();
            }
        }).setCancelString(getString(R.string.cancel))
                .setConfirmString(getString(R.string.call))
                .setContent(PHONE.replace("-", "")).show();

    }

    @Click(R.id.send_mail_ll)
    void sendMail() {
        // A mailto URI with ACTION_SENDTO limits the chooser to apps that handle email addresses,
        // prefilled with MAIL as recipient.
        Uri uri = Uri.parse("mailto:" + MAIL);
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, uri),
                "请选择邮件类应用"));
    }

    @AfterViews
    void init() {
        setSupportActionBar(toolbar);
        // The toolbar replaces the action bar but hides its title text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCommonDialog = new CommonDialog(this);
        phoneTv.setText(PHONE);
        mailTV.setText(MAIL);
        // The version text comes from the application object held by BaseActivity.
        versionTv.setText(mApp.getVersion());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        // An interrupted permission request delivers empty result arrays
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Dials PHONE exactly as stored, not the dash-stripped form used by the confirm path.
            CommonUtils.launchPhoneCallIntent(PHONE, this);
        }
    }
}
