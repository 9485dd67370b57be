/*
 * Both public routes that re-encode an image, compressImage to a file and convertImageToBytes to a
 * byte array, go through write, which decodes with decode bounded by MAX_SIDE and compresses at
 * QUALITY into the stream it is given. decodeBitmapFromPath calls decode directly with the
 * caller's bounds and returns the bitmap without re-encoding. Every stream is opened through the
 * context field's content resolver, so file and content URIs are handled the same way.
 */
package com.torradex.android.media.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.torradex.android.utils.logging.LogD;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Scales pictures down for upload: an image is decoded with a sample size that keeps its sides at
 * least as large as asked (MAX_SIDE for compression), then written again in the given format.
 * Compressed files go to the folder dirName on external storage. Failures are logged and give
 * null.
 */
public class ImageLoadingUtils {

    private static final String TAG = ImageLoadingUtils.class.getSimpleName();
    /**
     * Passed as both bounds, so a 4000x3000 photo decodes at sample size 2 to 2000x1500, since a
     * further halving would give a 1000-pixel width, below 1080.
     */
    private static final int MAX_SIDE = 1080;
    /**
     * Passed to Bitmap.compress, where PNG, being lossless, ignores it.
     */
    private static final int QUALITY = 80;
    private final Context context;
    private final String dirName;

    public ImageLoadingUtils(Context context, String dirName) {
        this.context = context;
        this.dirName = dirName;
    }

    public String compressImage(String path, Bitmap.CompressFormat format) {
        // A file URI lets the content resolver open a plain path as well.
        return compressImage(Uri.fromFile(new File(path)), format);
    }

    /**
     * Returns the path of the new file, named after the current time.
     */
    public String compressImage(Uri uri, Bitmap.CompressFormat format) {
        File dir = new File(Environment.getExternalStorageDirectory(), dirName);
        // mkdirs is tried only when the folder is missing, and nothing is written if it cannot be
        // made.
        if (!dir.exists() && !dir.mkdirs()) {
            LogD.e(TAG, "failed to create directory " + dir);
            return null;
        }
        // PNG gets ".png" and every other format, WEBP included, ".jpg".
        File file = new File(dir, System.currentTimeMillis() + (format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg"));
        // The stream is closed by try-with-resources before the path is returned or null is given.
        try (OutputStream out = new FileOutputStream(file)) {
            if (!write(uri, format, out)) {
                return null;
            }
        } catch (IOException e) {
            LogD.e(TAG, "compressImage", e);
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * A null path gives null.
     */
    public Bitmap decodeBitmapFromPath(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        try {
            return decode(context, Uri.fromFile(new File(path)), reqWidth, reqHeight);
        } catch (IOException e) {
            LogD.e(TAG, "decodeBitmapFromPath", e);
            return null;
        }
    }

    public byte[] convertImageToBytes(Context context, Uri uri, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // A ByteArrayOutputStream holds no system resource, so it needs no closing.
            return write(uri, format, out) ? out.toByteArray() : null;
        } catch (IOException e) {
            LogD.e(TAG, "convertImageToBytes", e);
            return null;
        }
    }

    private boolean write(Uri uri, Bitmap.CompressFormat format, OutputStream out) throws IOException {
        Bitmap bitmap = decode(context, uri, MAX_SIDE, MAX_SIDE);
        if (bitmap == null) {
            LogD.e(TAG, "not an image: " + uri);
            return false;
        }
        boolean written = bitmap.compress(format, QUALITY, out);
        // Frees the pixel memory as soon as it is encoded; the bitmap must not be used after this.
        bitmap.recycle();
        return written;
    }

    private static Bitmap decode(Context context, Uri uri, int reqWidth, int reqHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        // The stream is opened again for the second pass because the first one consumed it.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sampleSize = 1;
        // The sample size only doubles while the next halving still keeps both sides at or above
        // the request, so it stays 1 for an image already smaller than the request.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Null when the data cannot be decoded, which write reports as not an image.
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
