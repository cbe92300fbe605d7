/*
 * Lets the user pick or photograph document pictures, compresses each into its own temp file and
 * uploads them all in one multipart request with the product id. A tap on the add button opens
 * ImagePicker, and the result comes back through onActivityResult into addCompressedImage. When
 * compression completes, addImageView appends the file to imagePaths and adds a thumbnail.
 * Removing a picture drops it from both the list and the container. submit builds the form from
 * imagePaths, upload sends it on a background thread, and afterUpload handles the response on the
 * UI thread.
 */
package com.vellatix.carrental.financial;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.common.ImagePicker;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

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

import java.io.File;
import java.util.ArrayList;

/**
 * 补充资料: the user adds pictures of the documents a financial product asks for (camera or
 * gallery, compressed like the licence in CompanyInfoActivity) and sends them with the product id.
 * Started from ApprovalProgressActivity with the "productId" extra; finishes with RESULT_OK.
 */
@EActivity(R.layout.activity_upload_image)
public class UploadImageActivity extends BaseActivity {

    /**
     * Sent as the "productId" form field; a null extra is sent as an empty string.
     */
    @Extra
    String productId;

    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.image_container)
    LinearLayout imageContainer;
    @ViewById(R.id.image_count)
    TextView imageCount;
    @ViewById(R.id.add_image)
    View addImageView;

    /**
     * Name of the temp file that ImagePicker is given for camera captures; the same name is passed
     * back when reading the result path.
     */
    private static final String TEMP_CAPTURE_FILE = "Financial_capture_temp_image.jpg";

    /** Compressed files of the added pictures, in the order shown. */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /** Names the next compressed file, so every picture keeps its own file. */
    private int nextImageNumber = 0;

    @AfterViews
    void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shows the count of zero before any picture is added.
        showImageCount();
    }

    @Click(R.id.add_image)
    void addImage() {
        ImagePicker.pick(this, addImageView, TEMP_CAPTURE_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick or capture adds nothing.
        if (resultCode == RESULT_OK) {
            addCompressedImage(ImagePicker.resultPath(this, requestCode, data, TEMP_CAPTURE_FILE));
        }
    }

    /**
     * Compresses the picture into a new temp file and adds it to the list.
     */
    void addCompressedImage(String path) {
        // A null path from ImagePicker.resultPath is dropped, and the file counter is not
        // advanced.
        if (path == null) {
            return;
        }
        // The counter is post-incremented, so the first picture goes to "Financial_upload_0.jpg"
        // and the next to "_1". Distinct names keep earlier pictures from being overwritten, and
        // they keep paths unique so that remove(path) later removes only the tapped picture.
        final File outFile = CommonUtils.getTempFilePath(this, "Financial_upload_" + nextImageNumber++ + ".jpg");
        ImagePicker.compress(this, path, outFile, new Runnable() {
            @Override
            public void run() {
                // The thumbnail and list entry are added only after compression finishes, so
                // imagePaths holds only compressed files.
                addImageView(outFile.getAbsolutePath());
            }
        });
    }

    /**
     * Shows a thumbnail for the file; tapping it offers to remove the picture.
     */
    private void addImageView(final String path) {
        imagePaths.add(path);
        final SimpleDraweeView view = new SimpleDraweeView(this);
        // The thumbnail is 80dp square with an 8dp right margin. At a density of 2.0 that is 160
        // by 160 pixels with a 16-pixel gap.
        int size = (int) (getResources().getDisplayMetrics().density * 80);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = (int) (getResources().getDisplayMetrics().density * 8);
        view.setLayoutParams(params);
        view.setImageURI(Uri.fromFile(new File(path)));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(UploadImageActivity.this)
                        .setMessage(R.string.delete_image_confirm)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The path and the view are removed together so the list, the
                                // thumbnails and the count stay in step.
                                imagePaths.remove(path);
                                ((ViewGroup) view.getParent()).removeView(view);
                                showImageCount();
                            }
                        }).create().show();
            }
        });
        imageContainer.addView(view);
        showImageCount();
    }

    private void showImageCount() {
        imageCount.setText(getString(R.string.upload_image_count, imagePaths.size()));
    }

    @Click(R.id.submit)
    void submit() {
        // An empty list is refused before any dialog or request, so nothing is sent without a
        // picture.
        if (imagePaths.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.add_at_least_one_image));
            return;
        }
        // The form carries the product id and one "file" part per picture, in the order shown.
        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
        parts.add("productId", productId == null ? "" : productId);
        for (String path : imagePaths) {
            parts.add("file", new FileSystemResource(path));
        }
        // The dialog stays up until afterUpload dismisses it, whatever the outcome.
        showProgressDialog(getString(R.string.uploading_images));
        upload(parts);
    }

    @Background
    void upload(MultiValueMap<String, Object> parts) {
        // Runs on a background thread through AndroidAnnotations, so the network call stays off
        // the UI thread.
        BaseResponse response = mRestClient.uploadfinancialProductImage(token, parts);
        afterUpload(response);
    }

    @UiThread
    void afterUpload(BaseResponse response) {
        dismissProgressDialog();
        // On an error, the server's message is toasted only when it is non-empty, and the screen
        // stays open so the user can retry.
        if (BaseResponse.hasErrorWithOperation(response, this)) {
            String message = BaseResponse.getErrorMessage(response);
            if (!TextUtils.isEmpty(message)) {
                CommonUtils.showToast(this, message);
            }
        } else {
            CommonUtils.showToast(this, getString(R.string.upload_image_success));
            // RESULT_OK tells the starting activity that the upload went through.
            setResult(RESULT_OK);
            finish();
        }
    }
}
