package com.vellatix.carrental.financial;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralledex.utils.ImageUtils;
import com.ralledex.utils.UIUtils;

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

    private static final String TEMP_CAPTURE_FILE = "Financial_capture_temp_image.jpg";
    private static final int REQUEST_CAPTURE_IMAGE = 4;
    private static final int REQUEST_PICK_IMAGE = 5;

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
        showImageCount();
    }

    @Click(R.id.add_image)
    void addImage() {
        PopupMenu menu = new PopupMenu(this, addImageView);
        menu.getMenuInflater().inflate(R.menu.menu_upload_image, menu.getMenu());
        UIUtils.showPopmenuAsDialog(this, menu, new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_capture:
                        File tempFile = CommonUtils.getTempFilePath(UploadImageActivity.this, TEMP_CAPTURE_FILE);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                        try {
                            startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        return true;
                    case R.id.menu_gallery:
                        if (CommonUtils.grantePermission(UploadImageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            Intent pick = new Intent(Intent.ACTION_PICK);
                            pick.setType("image/*");
                            startActivityForResult(pick, REQUEST_PICK_IMAGE);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAPTURE_IMAGE) {
            addCompressedImage(CommonUtils.getTempFilePath(this, TEMP_CAPTURE_FILE).getPath());
        } else if (requestCode == REQUEST_PICK_IMAGE && data != null && data.getData() != null) {
            String filePath;
            // A content URI is resolved to a file through the MediaStore DATA column.
            if (!TextUtils.isEmpty(data.getData().getAuthority())) {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
                if (cursor == null) {
                    CommonUtils.showToast(this, getString(R.string.image_not_found));
                    return;
                }
                cursor.moveToFirst();
                filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                cursor.close();
            } else {
                filePath = data.getData().getPath();
            }
            addCompressedImage(filePath);
        }
    }

    /**
     * Compresses the picture into a new temp file and adds it to the list.
     */
    void addCompressedImage(String path) {
        if (path == null) {
            return;
        }
        final File outFile = CommonUtils.getTempFilePath(this, "Financial_upload_" + nextImageNumber++ + ".jpg");
        showProgressDialog(getString(R.string.processing_image));
        ImageUtils.compressImageAndShow(this, path, outFile.getAbsolutePath(), new ImageUtils.OnCompressFinishListener() {
            @Override
            public void OnCompressFinish(boolean result, String info) {
                dismissProgressDialog();
                if (result) {
                    addImageView(outFile.getAbsolutePath());
                } else {
                    CommonUtils.showToast(UploadImageActivity.this, getString(R.string.image_add_failed));
                }
            }
        });
    }

    /**
     * Shows a thumbnail for the file; tapping it offers to remove the picture.
     */
    private void addImageView(final String path) {
        imagePaths.add(path);
        final SimpleDraweeView view = new SimpleDraweeView(this);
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
        showProgressDialog(getString(R.string.uploading_images));
        upload(parts);
    }

    @Background
    void upload(MultiValueMap<String, Object> parts) {
        BaseResponse response = mRestClient.uploadfinancialProductImage(token, parts);
        afterUpload(response);
    }

    @UiThread
    void afterUpload(BaseResponse response) {
        dismissProgressDialog();
        if (BaseResponse.hasErrorWithOperation(response, this)) {
            String message = BaseResponse.getErrorMessage(response);
            if (!TextUtils.isEmpty(message)) {
                CommonUtils.showToast(this, message);
            }
        } else {
            CommonUtils.showToast(this, getString(R.string.upload_image_success));
            setResult(RESULT_OK);
            finish();
        }
    }
}
