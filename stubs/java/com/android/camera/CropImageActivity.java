// Stand-in for the CropImage library's crop screen (not served by any registry here): shows a centre crop and saves it.
package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the source image (the intent's data) to its middle region of the asked aspect, scaled to
 * the asked output size (a smaller region is enlarged only with scaleUpIfNeeded) and, for a circle
 * crop, cut to a circle. The screen shows the result framed in the outline colour, with Cancel and
 * OK. OK writes it to the EXTRA_OUTPUT Uri (PNG for a circle crop, else JPEG) and finishes with
 * RESULT_OK and that Uri as data. Cancel, or an image that cannot be read or written, finishes with
 * RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {

    private static final String TAG = CropImageActivity.class.getSimpleName();

    private Bitmap cropped;
    private boolean circleCrop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        circleCrop = intent.getBooleanExtra(CropImageIntentBuilder.EXTRA_CIRCLE_CROP, false);
        try {
            cropped = crop(intent);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "Could not read " + intent.getData(), e);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        int padding = Math.round(4 * getResources().getDisplayMetrics().density);
        ImageView preview = new ImageView(this);
        preview.setAdjustViewBounds(true);
        preview.setImageBitmap(cropped);
        preview.setBackgroundColor(intent.getIntExtra(CropImageIntentBuilder.EXTRA_OUTLINE_COLOR, 0));
        preview.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1f);
        previewParams.gravity = Gravity.CENTER;

        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.addView(preview, previewParams);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /**
     * The crop region is always the largest centred region of the asked aspect. The library's crop
     * screen lets the user move and resize that region; this stub does not.
     */
    private Bitmap crop(Intent intent) throws IOException {
        int outputX = intent.getIntExtra(CropImageIntentBuilder.EXTRA_OUTPUT_X, 0);
        int outputY = intent.getIntExtra(CropImageIntentBuilder.EXTRA_OUTPUT_Y, 0);
        int aspectX = intent.getIntExtra(CropImageIntentBuilder.EXTRA_ASPECT_X, outputX);
        int aspectY = intent.getIntExtra(CropImageIntentBuilder.EXTRA_ASPECT_Y, outputY);
        boolean scaleUp = intent.getBooleanExtra(CropImageIntentBuilder.EXTRA_SCALE_UP_IF_NEEDED, false);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(intent.getData(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Not an image");
        }
        // Halve while the decoded image still covers the output size.
        int sample = 1;
        while (options.outWidth / (sample * 2) >= outputX && options.outHeight / (sample * 2) >= outputY) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap source = decode(intent.getData(), options);
        if (source == null) {
            throw new IOException("Not an image");
        }

        int width = source.getWidth();
        int height = width * aspectY / aspectX;
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = height * aspectX / aspectY;
        }
        int left = (source.getWidth() - width) / 2;
        int top = (source.getHeight() - height) / 2;
        float scale = Math.min((float) outputX / width, (float) outputY / height);
        if (scale > 1f && !scaleUp) {
            scale = 1f;
        }
        int resultWidth = Math.max(1, Math.round(width * scale));
        int resultHeight = Math.max(1, Math.round(height * scale));

        Bitmap result = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (circleCrop) {
            canvas.drawOval(new RectF(0, 0, resultWidth, resultHeight), paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(source, new Rect(left, top, left + width, top + height), new Rect(0, 0, resultWidth, resultHeight), paint);
        return result;
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("No image");
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private void save() {
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            // A file Uri, as the callers pass, is written directly.
            OutputStream out = "file".equals(output.getScheme())
                    ? new FileOutputStream(output.getPath()) : getContentResolver().openOutputStream(output);
            if (out == null) {
                throw new IOException("Cannot write " + output);
            }
            try {
                cropped.compress(circleCrop ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            setResult(RESULT_OK, new Intent().setData(output));
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "Could not write " + output, e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
