/*
 * Compresses an image in the background and hands the resulting file path to a caller-supplied
 * callback on the main thread. doInBackground picks the ImageLoadingUtils compression overload by
 * the runtime type of the first parameter, a String path or a Uri. It uses the output format and
 * directory name fixed at construction. The second parameter carries the Callback, which is stored
 * in a field so onPostExecute can reach it after the background step returns.
 */
package com.torradex.android.media.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

public class ImageCompressionAsyncTask extends AsyncTask<Object, Void, String> {

    private static final String TAG = ImageCompressionAsyncTask.class.getSimpleName();
    private final Context context;
    private ImageLoadingUtils utils;
    private final String dirName;
    private final Bitmap.CompressFormat format;
    private Callback callback;

    public interface Callback {
        void onFinish(String result);
    }

    public ImageCompressionAsyncTask(Context context, String dirName, Bitmap.CompressFormat format) {
        this.context = context;
        this.dirName = dirName;
        this.format = format;
        utils = new ImageLoadingUtils(context, this.dirName);
    }

    @Override
    protected String doInBackground(Object... params) {
        Log.e(TAG, "Params size: " + params.length);
        String path = null;
        // If the first parameter is neither a String nor a Uri, path stays null and the task ends
        // with a null result. The callback is then never read from params[1].
        if (params[0] instanceof String) {
            path = utils.compressImage((String) params[0], format);
        } else if (params[0] instanceof Uri) {
            path = utils.compressImage((Uri) params[0], format);
        }

        if (path == null) {
            return null;
        }else{
            try {
                callback = (Callback) params[1];
            } catch (Exception e) {
                Log.e(TAG , " callback null");
                e.printStackTrace();
            }
        }

        return path;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if(result != null){
            if (callback != null) {
                callback.onFinish(result);
            } else {
                Log.e(TAG, "callback null");
            }
        }else{
            Log.e(TAG, "Result PATH null");
            if (callback != null) {
                callback.onFinish(result);
            }
        }

    }
}
