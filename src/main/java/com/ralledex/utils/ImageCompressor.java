/*
 * Rewrites an image file as a JPEG off the UI thread. The constructor takes the source and target
 * paths and a listener. doInBackground decodes the source through ImageUtils.decodeBitmap, bounded
 * by Consts.UPLOAD_IMAGE_BOUNDARY, and writes it at quality 80. onPostExecute then reports the
 * outcome on the UI thread. The execute arguments are not read.
 */
package com.ralledex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.vellatix.carrental.common.Consts;

import java.io.FileOutputStream;

class ImageCompressor extends AsyncTask<String, Integer, String> {
    Context context;
    String fromFile;
    String toFile;
    ImageUtils.OnCompressFinishListener listener;

    ImageCompressor(Context context, String inFile, String outFile, ImageUtils.OnCompressFinishListener listener) {
        this.context = context;
        fromFile = inFile;
        toFile = outFile;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        // Stays null on success; otherwise it holds the exception message, which becomes the task
        // result.
        String errmsg = null;
        FileOutputStream out = null;

        Bitmap bitmap = ImageUtils.decodeBitmap(fromFile, 2, Consts.UPLOAD_IMAGE_BOUNDARY, Consts.UPLOAD_IMAGE_BOUNDARY, Bitmap.Config.ARGB_8888, null, null);

        try {
            out = new FileOutputStream(toFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            errmsg = e.getMessage();
        } finally {
            // Close failures are swallowed so they cannot replace the write result, and the bitmap
            // is recycled to free its pixel memory at once.
            try {
                out.close();
            } catch (Exception ex) {}

            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        return errmsg;
    }

    @Override
    protected void onPostExecute(String errmsg) {
        // Success is signalled by a null message, so the listener gets true with null, or false
        // with the error text.
        if (listener != null) {
            listener.OnCompressFinish(errmsg==null, errmsg);
        }
    }
}
