package com.vellatix.carrental.common;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.vellatix.carrental.R;
import com.vellatix.carrental.utils.CommonUtils;
import com.ralledex.utils.ImageUtils;
import com.ralledex.utils.UIUtils;

import java.io.File;

/**
 * Camera-or-gallery pictures for AddDriverActivity and UploadImageActivity, picked and
 * compressed as CompanyInfoActivity does for the licence.
 */
public class ImagePicker {

    public static final int REQUEST_CAPTURE_IMAGE = 4;
    public static final int REQUEST_PICK_IMAGE = 5;

    /** Offers camera or gallery in a popup on the view; the camera writes to the temp file captureFile. */
    public static void pick(final Activity activity, View view, final String captureFile) {
        PopupMenu menu = new PopupMenu(activity, view);
        menu.getMenuInflater().inflate(R.menu.menu_upload_image, menu.getMenu());
        UIUtils.showPopmenuAsDialog(activity, menu, new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_capture:
                        File tempFile = CommonUtils.getTempFilePath(activity, captureFile);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                        try {
                            activity.startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        return true;
                    case R.id.menu_gallery:
                        if (CommonUtils.grantePermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            Intent pick = new Intent(Intent.ACTION_PICK);
                            pick.setType("image/*");
                            activity.startActivityForResult(pick, REQUEST_PICK_IMAGE);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * The file of a picture that pick() brought back, or null for other results (a toast tells
     * when the gallery's picture is not found).
     */
    public static String resultPath(Activity activity, int requestCode, Intent data, String captureFile) {
        if (requestCode == REQUEST_CAPTURE_IMAGE) {
            return CommonUtils.getTempFilePath(activity, captureFile).getPath();
        }
        if (requestCode != REQUEST_PICK_IMAGE || data == null || data.getData() == null) {
            return null;
        }
        // A content URI is resolved to a file through the MediaStore DATA column.
        if (TextUtils.isEmpty(data.getData().getAuthority())) {
            return data.getData().getPath();
        }
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(data.getData(), filePathColumn, null, null, null);
        if (cursor == null || !cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) < 0) {
            if (cursor != null) {
                cursor.close();
            }
            CommonUtils.showToast(activity, activity.getString(R.string.image_not_found));
            return null;
        }
        String filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
        cursor.close();
        return filePath;
    }

    /** Compresses the picture into outFile behind a progress dialog; onDone runs when that worked. */
    public static void compress(final BaseActivity activity, String path, File outFile, final Runnable onDone) {
        activity.showProgressDialog(activity.getString(R.string.processing_image));
        ImageUtils.compressImageAndShow(activity, path, outFile.getAbsolutePath(), new ImageUtils.OnCompressFinishListener() {
            @Override
            public void OnCompressFinish(boolean result, String info) {
                activity.dismissProgressDialog();
                if (result) {
                    onDone.run();
                } else {
                    CommonUtils.showToast(activity, activity.getString(R.string.image_add_failed));
                }
            }
        });
    }
}
