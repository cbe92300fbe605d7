/*
 * Lets a company view, fill in and submit its details and business-license image for audit, and
 * shows different controls for each audit status. When opened from registration the form starts
 * blank; otherwise init loads the saved info in the background, and afterGetCompanyInfo fills the
 * fields, stores the license image id in the shared request and calls initStatusView with the
 * server's status. A license photo taken with the camera or picked from the gallery is compressed
 * into one temp file, and its path is kept in licenseImagePath. On submit, upCompanyInfo checks
 * the four text fields and starts UpCompanyTask, which uploads that image if it has no upload id
 * yet and then sends the request. After a successful submit the info is reloaded, or after
 * registration the main screen opens.
 */
package com.vellatix.carrental.company;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.vellatix.carrental.MainActivity_;
import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.common.views.ClearTextInputEditText;
import com.vellatix.carrental.data.AuditData;
import com.vellatix.carrental.data.request.UpCompanyInfoRequest;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetCompanyInfoResponse;
import com.vellatix.carrental.data.response.UploadImageResponse;
import com.vellatix.carrental.utils.CommonUtils;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralledex.annotation.PopupMenu;
import com.ralledex.utils.ImageUtils;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_company_info)
public class CompanyInfoActivity extends BaseActivity {
    /**
     * Audit record supplied by the caller; it must be present when mIsFromRegister is false,
     * because afterGetCompanyInfo reads it without a null check. Its verifiedStatus is what
     * onPrePopup tests, and each load overwrites it with the server's status.
     */
    @Extra
    AuditData mAuditData;
    /**
     * True when opened straight after registration: init skips the server load, and the action
     * view, the toolbar back arrow and a successful submit all open the main screen with a success
     * toast.
     */
    @Extra
    boolean mIsFromRegister = false;

    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.action)
    TextView actionView;
    @ViewById(R.id.un_complete)
    View unCompleteView;
    @ViewById(R.id.wait)
    View waitView;
    @ViewById(R.id.failed)
    View failedView;

    @ViewById(R.id.company_name)
    ClearTextInputEditText companyNameEdt;
    @ViewById(R.id.legal_person)
    ClearTextInputEditText legalPersonEdt;
    @ViewById(R.id.contact_name)
    ClearTextInputEditText contactNameEdt;
    @ViewById(R.id.contact_phone)
    ClearTextInputEditText contactPhoneEdt;
    @ViewById(R.id.submit)
    TextView submitView;

    @ViewById(R.id.add_license)
    View addLicenseView;
    @ViewById(R.id.license)
    SimpleDraweeView licenseView;
    @ViewById(R.id.show_license)
    View showLicenseView;
    @ViewById(R.id.reason)
    TextView reasonView;
    @ViewById(R.id.re_add_image)
    View reAddImageView;

    /**
     * Local path of the compressed license image waiting to be uploaded; null when no new image
     * has been chosen or the last compression failed.
     */
    private String licenseImagePath = null;
    /**
     * Server id of the uploaded licenseImagePath; 0 means the image has not been uploaded yet, so
     * UpCompanyTask uploads it on the next submit.
     */
    private int licenseImageUploadId = 0;

    /**
     * One temp file name serves as the camera output and as the compression target, so each new
     * image overwrites the previous one.
     */
    private static final String TEMP_IMAGE_FILE = "License_temp_image.jpg";
    private static final int REQUEST_CAPTURE_IMAGE = 4;
    private static final int REQUEST_PICK_IMAGE = 5;

    /**
     * Reused across submits: it keeps the license id from the last load or upload, so a resubmit
     * without a new image sends the existing id again.
     */
    private UpCompanyInfoRequest request = new UpCompanyInfoRequest();

    /**
     * After registration this goes straight to the main screen without submitting; otherwise it
     * submits exactly like the submit button.
     */
    @Click(R.id.action)
    void doAction(){
        if (mIsFromRegister) {
            CommonUtils.showToast(this, getString(R.string.register_success));
            MainActivity_.intent(this).start();
            this.finish();
        }else {
            upCompanyInfo();
        }
    }

    @Click(R.id.submit)
    void submit(){
        upCompanyInfo();
    }

    /**
     * Opens the gallery directly, but only if CommonUtils.grantePermission returns true for
     * read-storage access.
     */
    @Click(R.id.re_add_image)
    void reAddImage(){
        if (CommonUtils.grantePermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            pickImageFromGallery();
        }
    }

    /**
     * The hardware back key always returns RESULT_OK and finishes, even after registration; the
     * toolbar arrow opens the main screen in that case instead.
     */
    @Override
    public void onBackPressed() {
        this.setResult(Activity.RESULT_OK);
        this.finish();
    }

    @AfterViews
    void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsFromRegister) {
                    CommonUtils.showToast(CompanyInfoActivity.this, getString(R.string.register_success));
                    MainActivity_.intent(CompanyInfoActivity.this).start();
                }else {
                    CompanyInfoActivity.this.setResult(RESULT_OK);
                }
                CompanyInfoActivity.this.finish();
            }
        });

        // Runs once before the watchers are attached, so the submit button already matches the
        // fields' starting text.
        initButtonBg();
        // Each callback of each of the four watchers recomputes the button from all four fields,
        // so any edit in any field updates it.
        companyNameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                initButtonBg();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                initButtonBg();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                initButtonBg();
            }
        });

        legalPersonEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                initButtonBg();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                initButtonBg();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                initButtonBg();
            }
        });

        contactNameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                initButtonBg();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                initButtonBg();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                initButtonBg();
            }
        });

        contactPhoneEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                initButtonBg();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                initButtonBg();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                initButtonBg();
            }
        });

        // The loading dialog opened here is closed by afterGetCompanyInfo once the background load
        // returns.
        if (!mIsFromRegister) {
            mActivityHelper.showLoadingDialog("加载中...");
            getCompanyInfoBg(token);
        }
    }

    /**
     * The fetch blocks, so it runs off the UI thread; afterGetCompanyInfo is then posted back to
     * the UI thread by AndroidAnnotations.
     */
    @Background
    void getCompanyInfoBg(String token){
        GetCompanyInfoResponse response = mRestClient.GetCompanyInfo(token);
        afterGetCompanyInfo(response);
    }

    @UiThread
    void afterGetCompanyInfo(GetCompanyInfoResponse response) {
        mActivityHelper.dismissLoadingDialog();
        if (!BaseResponse.hasErrorWithOperation(response, this)) {
            // initStatusView runs first with the previously known status and again at the end with
            // the server's status; the second call decides which views stay visible.
            initStatusView(mAuditData.verifiedStatus);
            mAuditData.verifiedStatus = response.data.verifiedStatus;
            if (!TextUtils.isEmpty(response.data.reason)) {
                reasonView.setText(response.data.reason);
            }
            companyNameEdt.setText(response.data.company_name);
            legalPersonEdt.setText(response.data.legal_person_info);
            contactNameEdt.setText(response.data.linkman);
            contactPhoneEdt.setText(response.data.linkphone);
            // Keeps the saved license id in the request, so a submit without a new image still
            // sends it.
            request.bussiness_img_id = response.data.bussiness_license_img;
            if (!TextUtils.isEmpty(response.data.bussiness_license_img_url)) {
                licenseView.setImageURI(Uri.parse(response.data.bussiness_license_img_url));
            }
            initStatusView(response.data.verifiedStatus);
        }
    }

    /**
     * Every empty field gets an error. The checks run from the last field to the first, so focus
     * ends on the topmost empty one. Example: with legal person and phone empty, phone sets
     * focusView first and legal person then overwrites it, so legal person gets focus.
     */
    private void upCompanyInfo(){
        companyNameEdt.setError(null);
        legalPersonEdt.setError(null);
        contactNameEdt.setError(null);
        contactPhoneEdt.setError(null);

        String companyName = companyNameEdt.getText().toString();
        String legalPerson = legalPersonEdt.getText().toString();
        String contactName = contactNameEdt.getText().toString();
        String contactPhone = contactPhoneEdt.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(contactPhone)){
            contactPhoneEdt.setError(getString(R.string.company_name_required));
            focusView = contactPhoneEdt;
            cancel = true;
        }
        if (TextUtils.isEmpty(contactName)){
            contactNameEdt.setError(getString(R.string.company_name_required));
            focusView = contactNameEdt;
            cancel = true;
        }
        if (TextUtils.isEmpty(legalPerson)){
            legalPersonEdt.setError(getString(R.string.company_name_required));
            focusView = legalPersonEdt;
            cancel = true;
        }
        if (TextUtils.isEmpty(companyName)){
            companyNameEdt.setError(getString(R.string.company_name_required));
            focusView = companyNameEdt;
            cancel = true;
        }

        // focusView is non-null whenever cancel is true, because every branch that sets cancel
        // also sets focusView.
        if (cancel){
            focusView.requestFocus();
        }else {
            request.companyName = companyName;
            request.legal_man_info = legalPerson;
            request.linkman_name = contactName;
            request.linkman_phone = contactPhone;
            if (upCompanyTask != null){
                upCompanyTask = null;
            }
            // A new task is built on every submit because an AsyncTask instance can only execute
            // once.
            upCompanyTask = new UpCompanyTask();
            upCompanyTask.execute(request);
        }
    }

    @PopupMenu(view = R.id.re_add_image, menu = R.menu.menu_upload_image, prePopup = "onPrePopup")
    public boolean onPopupReUp(MenuItem item) {
        return menu(item);
    }

    /**
     * The popup opens only when the last known audit status is 3, the status for which
     * initStatusView shows the failure view and the re-add control.
     */
    public boolean onPrePopup(View view, android.widget.PopupMenu popupMenu) {
        boolean isShow = false;
        if (mAuditData.verifiedStatus == 3) {
            isShow = true;
        }
        return isShow;
    }

    @PopupMenu(view = R.id.add_license, menu = R.menu.menu_upload_image)
    public boolean onPopupUp(MenuItem item) {
        return menu(item);
    }

    /**
     * Shared by both popups. Capture asks the camera to write into the temp file; gallery first
     * checks read permission. Any other item returns false.
     */
    private boolean menu(MenuItem item){
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_capture:
                File tempFile = CommonUtils.getTempFilePath(this, TEMP_IMAGE_FILE);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                // If no camera app can handle the intent, the exception is only logged and the
                // user sees nothing.
                try {
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.menu_gallery:
                if (CommonUtils.grantePermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    pickImageFromGallery();
                }
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    private void pickImageFromGallery(){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * Only RESULT_OK is handled. A capture result is read back from the temp file passed as
     * EXTRA_OUTPUT, not from the returned intent. A gallery URI with an authority is resolved to a
     * file path through the MediaStore DATA column; one without an authority is used as a file
     * path directly.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAPTURE_IMAGE) {
                File tempFile = CommonUtils.getTempFilePath(this, TEMP_IMAGE_FILE);
                setLicenseImage(tempFile.getPath());
            } else if (requestCode == REQUEST_PICK_IMAGE) {
                String filePath = null;
                if (!TextUtils.isEmpty(data.getData().getAuthority())) {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
                    // A null or empty cursor, or one without the DATA column, means the image cannot
                    // be resolved. The user is told, and the current image stays unchanged.
                    if (cursor == null || !cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) < 0) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        CommonUtils.showToast(CompanyInfoActivity.this, "图片没找到");
                        return;
                    }
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    filePath = cursor.getString(columnIndex);
                    cursor.close();
                }else {
                    filePath = data.getData().getPath();
                }
                setLicenseImage(filePath);
            }
        }
    }

    /**
     * Clears the current image and upload id, then compresses the source into the temp file. On
     * success the placeholder is swapped for the preview, the temp URI is evicted from Fresco's
     * memory and both disk caches, and the path is recorded for upload. The eviction matters
     * because the URI never changes, so Fresco would otherwise show the previously cached image.
     * On failure the image stays cleared.
     */
    private void setLicenseImage(final String path){
        final File tempFile = CommonUtils.getTempFilePath(this, TEMP_IMAGE_FILE);
        clearLicenseImage();
        showProgressDialog("正在处理图片...");
        ImageUtils.compressImageAndShow(this, path, tempFile.getAbsolutePath(), new ImageUtils.OnCompressFinishListener() {
            @Override
            public void OnCompressFinish(boolean result, String info) {
                dismissProgressDialog();
                if (result) {
                    addLicenseView.setVisibility(View.GONE);
                    showLicenseView.setVisibility(View.VISIBLE);

                    Uri uri = Uri.fromFile(tempFile);
                    SimpleCacheKey cacheKey = new SimpleCacheKey(uri.toString());
                    Fresco.getImagePipeline().evictFromMemoryCache(uri);
                    Fresco.getImagePipelineFactory().getMainFileCache().remove(cacheKey);
                    Fresco.getImagePipelineFactory().getSmallImageFileCache().remove(cacheKey);
                    licenseView.setImageURI(uri);
                    licenseImagePath = tempFile.getAbsolutePath();
                }else {
                    CommonUtils.showToast(CompanyInfoActivity.this, "添加执照图片出错,请重试");
                }
            }
        });
    }

    /**
     * Runs before every compression, so a failed compression leaves no pending image;
     * request.bussiness_img_id is left alone and still holds the last known id.
     */
    private void clearLicenseImage(){
        licenseView.setImageURI((String)null);
        licenseImagePath = null;
        licenseImageUploadId = 0;
    }

    /**
     * Changes only the submit button's background and text colour; the button stays clickable
     * either way, and upCompanyInfo does the actual check.
     */
    private void initButtonBg(){
        String companyName = companyNameEdt.getText().toString();
        String legalPerson = legalPersonEdt.getText().toString();
        String contactName = contactNameEdt.getText().toString();
        String contactPhone = contactPhoneEdt.getText().toString();

        boolean cancel = false;

        if (TextUtils.isEmpty(contactPhone)){
            cancel = true;
        }
        if (TextUtils.isEmpty(contactName)){
            cancel = true;
        }
        if (TextUtils.isEmpty(legalPerson)){
            cancel = true;
        }
        if (TextUtils.isEmpty(companyName)){
            cancel = true;
        }

        if (cancel){
            submitView.setBackgroundResource(R.drawable.btn_bg_disable_click);
            submitView.setTextColor(getResources().getColor(R.color.gray));
        }else {
            submitView.setBackgroundResource(R.drawable.btn_bg_clickable);
            submitView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Hides all status views and enables editing, then shows the set for the given status. 0
     * allows filling in and submitting. 1 and 2 show a read-only form with the license preview,
     * and 1 also shows the wait view. 3 shows the failure view, re-add and submit, with the fields
     * still editable. Any other value leaves everything hidden and editable. reAddImageView is not
     * reset here; only cases 1 to 3 set it.
     */
    void initStatusView(int auditStatus){
        actionView.setVisibility(View.GONE);
        unCompleteView.setVisibility(View.GONE);
        waitView.setVisibility(View.GONE);
        failedView.setVisibility(View.GONE);
        setEditable(true);
        addLicenseView.setVisibility(View.GONE);
        showLicenseView.setVisibility(View.GONE);
        submitView.setVisibility(View.GONE);
        switch (auditStatus) {
            case 0:
                // The action view appears only after registration, but its text is set in both
                // cases.
                if (mIsFromRegister) {
                    actionView.setVisibility(View.VISIBLE);
                }
                actionView.setText("跳过");
                unCompleteView.setVisibility(View.VISIBLE);
                addLicenseView.setVisibility(View.VISIBLE);
                submitView.setVisibility(View.VISIBLE);
                break;
            case 1:
                setEditable(false);
                waitView.setVisibility(View.VISIBLE);
                showLicenseView.setVisibility(View.VISIBLE);
                reAddImageView.setVisibility(View.GONE);
                break;
            case 2:
                setEditable(false);
                showLicenseView.setVisibility(View.VISIBLE);
                reAddImageView.setVisibility(View.GONE);
                break;
            case 3:
                failedView.setVisibility(View.VISIBLE);
                showLicenseView.setVisibility(View.VISIBLE);
                reAddImageView.setVisibility(View.VISIBLE);
                submitView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Fields are made read-only by turning off focusability and the cursor, not by disabling them.
     * Enabling puts focus on the company name with the cursor at the end of its text.
     */
    private void setEditable(boolean enable){
        companyNameEdt.setFocusable(enable);
        companyNameEdt.setFocusableInTouchMode(enable);
        companyNameEdt.setCursorVisible(enable);

        legalPersonEdt.setFocusable(enable);
        legalPersonEdt.setFocusableInTouchMode(enable);
        legalPersonEdt.setCursorVisible(enable);

        contactNameEdt.setFocusable(enable);
        contactNameEdt.setFocusableInTouchMode(enable);
        contactNameEdt.setCursorVisible(enable);

        contactPhoneEdt.setFocusable(enable);
        contactPhoneEdt.setFocusableInTouchMode(enable);
        contactPhoneEdt.setCursorVisible(enable);

        if (enable){
            companyNameEdt.requestFocus();
            companyNameEdt.setSelection(companyNameEdt.getText().length());
        }else {
            companyNameEdt.clearFocus();
        }
    }

    /**
     * Current submit task; the loading dialog's cancel listener cancels it through this field.
     */
    public UpCompanyTask upCompanyTask;
    /**
     * Uploads a pending license image if needed, then the company info, both on a background
     * thread, and reports the outcome on the UI thread.
     */
    private class UpCompanyTask extends AsyncTask<UpCompanyInfoRequest, Integer, BaseResponse>{

        @Override
        protected void onPreExecute(){
            mActivityHelper.showLoadingDialog(getString(R.string.upload_info_wait), new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (upCompanyTask != null){
                        upCompanyTask.cancel(true);
                    }
                }
            });
        }

        @Override
        protected BaseResponse doInBackground(UpCompanyInfoRequest... params){
            UpCompanyInfoRequest request = params[0];
            BaseResponse response = null;

            // Uploads only a new image that has no upload id yet. A failed upload returns its own
            // response and the info is not sent. After a successful upload the id is kept, so a
            // retry after a failed info submit skips the image.
            if (licenseImagePath != null && licenseImageUploadId == 0) {
                mActivityHelper.showLoadingDialog(getString(R.string.uploading_license));
                MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
                parts.add("file", new FileSystemResource(licenseImagePath));
                UploadImageResponse uploadResponse = mRestClient.uploadImage(token, parts);
                response = uploadResponse;
                if (BaseResponse.hasError(response)) {
                    return response;
                }
                // The first id in the upload response's data becomes the license id sent with the
                // info.
                licenseImageUploadId = uploadResponse.data[0];
                request.bussiness_img_id = String.valueOf(licenseImageUploadId);
            }

            mActivityHelper.showLoadingDialog(getString(R.string.uploading_info));
            return mRestClient.upCompanyInfo(token, request);
        }

        /**
         * On success, after registration the main screen opens; otherwise the info is reloaded, so
         * the status views show the new audit state.
         */
        @Override
        protected void onPostExecute(BaseResponse response){
            mActivityHelper.dismissLoadingDialog();
            if (!BaseResponse.hasErrorWithOperation(response, CompanyInfoActivity.this)) {
                if (mIsFromRegister) {
                    CommonUtils.showToast(CompanyInfoActivity.this, getString(R.string.register_success));
                    MainActivity_.intent(CompanyInfoActivity.this).start();
                }else {
                    getCompanyInfoBg(token);
                }
            }
        }

        /**
         * Runs instead of onPostExecute after cancel(true); it clears the task field and closes
         * the loading dialog.
         */
        @Override
        protected void onCancelled(){
            upCompanyTask = null;
            mActivityHelper.dismissLoadingDialog();
        }
    }
}
