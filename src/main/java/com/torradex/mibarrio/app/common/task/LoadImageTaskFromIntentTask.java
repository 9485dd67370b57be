package com.torradex.mibarrio.app.common.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.Toast;

import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.utils.PictureUtils;
import com.torradex.mibarrio.app.ui.BaseActivity;

/**
 * Loads a cropped image file into an image view. Execute with the folder path, the file name and
 * the ImageView; the callback is told whether the image was loaded.
 */
public class LoadImageTaskFromIntentTask extends AsyncTask<Object, Bitmap, Bitmap> {

    private static final String TAG = LoadImageTaskFromIntentTask.class.getSimpleName();

    public interface LoadImageCallback {
        void onLoadImage(boolean result);
    }

    private final Context context;
    private final LoadImageCallback callback;
    private ImageView imageView;

    public LoadImageTaskFromIntentTask(Context context, LoadImageCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Shows the loading indicator only for a BaseActivity host; onPostExecute hides it under the
     * same check.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoading();
        }
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        Bitmap bitmap = null;
        try {
            // The view is kept in a field so onPostExecute can use it.
            imageView = (ImageView) params[2];
            bitmap = PictureUtils.getThumbnail(context, (String) params[0], (String) params[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * A failed decode keeps the view as it was and shows a toast.
     */
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).hideLoading();
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            callback.onLoadImage(true);
        } else {
            LogD.d(TAG, "bitmap null!!");
            Toast.makeText(context, context.getString(R.string.text_error_cropper_image), Toast.LENGTH_SHORT).show();
            callback.onLoadImage(false);
        }
    }
}
