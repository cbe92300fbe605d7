package com.ralledex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    public interface OnCompressFinishListener {
        /**
         * @param result true when the compressed file was written
         * @param info   the error message when result is false
         */
        void OnCompressFinish(boolean result, String info);
    }

    /**
     * Compresses inPath into outPath (JPEG) on a background thread; the listener is called on the
     * main thread when done.
     */
    public static void compressImageAndShow(Context context, String inPath, String outPath,
                                            OnCompressFinishListener listener) {
        new ImageCompressor(context, inPath, outPath, listener).execute();
    }

    /**
     * Decodes the file at path, sub-sampled by powers of two until it fits within maxWidth x
     * maxHeight.
     *
     * @param oomRetries how many more times to try, each with twice the sample size, after an
     *                   OutOfMemoryError
     * @param outPadding passed to BitmapFactory.decodeStream, may be null
     * @param options    base options (e.g. inPreferQualityOverSpeed), may be null
     * @return the bitmap, or null when the file cannot be read or decoded
     */
    public static Bitmap decodeBitmap(String path, int oomRetries, int maxWidth, int maxHeight,
                                      Bitmap.Config config, Rect outPadding,
                                      BitmapFactory.Options options) {
        BitmapFactory.Options opts = options != null ? options : new BitmapFactory.Options();

        // First pass reads only the size.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }

        int sampleSize = 1;
        while (opts.outWidth / sampleSize > maxWidth || opts.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }

        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = config;
        for (int attempt = 0; attempt <= oomRetries; attempt++) {
            opts.inSampleSize = sampleSize;
            InputStream in = null;
            try {
                in = new FileInputStream(path);
                return BitmapFactory.decodeStream(in, outPadding, opts);
            } catch (OutOfMemoryError e) {
                sampleSize *= 2;
            } catch (IOException e) {
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return null;
    }
}
