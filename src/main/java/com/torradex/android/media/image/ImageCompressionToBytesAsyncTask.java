/*
 * Reads an image file in the background and delivers it as a byte array to a Callback, passing the
 * construction-time format to convertImageToBytes. The first execute parameter must be a String
 * file path; it is wrapped in a file Uri before conversion. The optional second parameter is the
 * Callback, stored for onPostExecute.
 */
package com.torradex.android.media.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

public class ImageCompressionToBytesAsyncTask extends AsyncTask<Object, Void, Object> {

    private static final String TAG = ImageCompressionToBytesAsyncTask.class.getSimpleName();
    private final Context context;
    private ImageLoadingUtils utils;
    private final String dirName;
    private Callback callback;
    private final Bitmap.CompressFormat format;

    public interface Callback {
        void onFinish(byte[] byteArray);
    }

    public ImageCompressionToBytesAsyncTask(Context context, String dirName , Bitmap.CompressFormat format) {
        this.context = context;
        this.dirName = dirName;
        utils = new ImageLoadingUtils(context, this.dirName);
        this.format = format;
    }


    @Override
    protected byte[] doInBackground(Object... params) {
        String path = (String) params[0];

        // A null path returns before the callback is read, so onPostExecute then only logs.
        if (path == null) {
            return null;
        }

        if (params.length > 1) {
            callback = (Callback) params[1];
        } else {
            Log.e(TAG, "callback null");
        }

        // convert to byte array
        return utils.convertImageToBytes(context, Uri.fromFile(new File(path)) , format);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onFinish((byte[]) result);
        } else {
            Log.e(TAG, " callback null");
        }

    }
}
