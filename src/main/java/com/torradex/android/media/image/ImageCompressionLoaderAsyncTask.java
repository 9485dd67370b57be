/*
 * Compresses an image in the background, then decodes the compressed file back into a Bitmap and
 * delivers it to a Callback on the main thread. The first execute parameter is a String path or a
 * Uri, and its type selects the ImageLoadingUtils overload. The optional second parameter is the
 * Callback, kept in a field for onPostExecute.
 */
package com.torradex.android.media.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

public class ImageCompressionLoaderAsyncTask extends AsyncTask<Object, Void, Bitmap> {

    private static final String TAG = ImageCompressionLoaderAsyncTask.class.getSimpleName();
    private final Context context;
    private ImageLoadingUtils utils;
    private final String dirName;
    private boolean compresion = true;
    private Callback callback;
    private final Bitmap.CompressFormat format;

    public interface Callback {
        void onFinish(Bitmap bmp);
    }

    public ImageCompressionLoaderAsyncTask(Context context, String dirName, boolean compression, Bitmap.CompressFormat format) {
        this.context = context;
        this.dirName = dirName;
        this.compresion = compression;
        utils = new ImageLoadingUtils(context, this.dirName);
        this.format = format;
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        Log.e(TAG, "Params size: " + params.length);
        String path = null;
        Bitmap bitmap = null;
        if (params[0] instanceof String) {
            path = utils.compressImage((String) params[0], format);
            // The decode is called with whatever path compression returned, together with 100 and
            // 100.
            bitmap = utils.decodeBitmapFromPath(path, 100, 100);
        } else if (params[0] instanceof Uri) {
            path = utils.compressImage((Uri) params[0], format);
             bitmap = utils.decodeBitmapFromPath(path , 100 , 100);
        }

        // Without a second parameter no callback is stored, and onPostExecute only logs. A null
        // Bitmap still reaches a stored callback.
        if (params.length > 1) {
            callback = (Callback) params[1];
        } else {
            Log.e(TAG, " callback null");
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onFinish(result);
        } else {
            Log.e(TAG, "callback null");
        }
    }
}
