package com.torradex.mibarrio.app.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.android.camera.CropImageIntentBuilder;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.utils.PictureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the profile photo given as the "imageUri" extra (or as PNG bytes in "image") to a 200x200
 * circle. On RESULT_OK the crop is in the app's files folder: "imageCroppedPath" is the folder and
 * "imageCroppedNameFile" the file name. A cancelled or failed crop answers RESULT_CANCELED.
 */
public class CropperActivity extends Activity {
    private static final String TAG = CropperActivity.class.getSimpleName();

    private static final int REQUEST_CROP = 9240;
    private static final String NAME_FILE_CROPPED = "image_cropped.png";
    private static final String NAME_FILE_SOURCE = "image_to_crop.png";

    public static boolean isSdReadable() {
        return PictureUtils.isSdReadable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the crop screen is already open and answers onActivityResult.
        if (savedInstanceState == null) {
            try {
                Uri source = getIntent().getParcelableExtra("imageUri");
                if (source == null) {
                    source = saveSourceBytes(getIntent().getByteArrayExtra("image"));
                }
                CropImageIntentBuilder cropImage = new CropImageIntentBuilder(200, 200,
                        Uri.fromFile(new File(getFilesDir(), NAME_FILE_CROPPED)));
                cropImage.setOutlineColor(getResources().getColor(R.color.secondary_accent_default));
                cropImage.setOutlineCircleColor(getResources().getColor(R.color.secondary_accent_default));
                cropImage.setCircleCrop(true);
                cropImage.setSourceImage(source);
                startActivityForResult(cropImage.getIntent(this), REQUEST_CROP);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.text_error_cropper_image), Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    /**
     * The bytes are written to the cache folder so the crop screen can read them as a file Uri.
     */
    private Uri saveSourceBytes(byte[] image) throws IOException {
        File file = new File(getCacheDir(), NAME_FILE_SOURCE);
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(image);
        } finally {
            fos.close();
        }
        return Uri.fromFile(file);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CROP) {
            LogD.d(TAG, "onActivityResult crop: " + resultCode);
            if (resultCode == RESULT_OK) {
                Intent result = new Intent();
                result.putExtra("imageCroppedPath", getFilesDir().getAbsolutePath());
                result.putExtra("imageCroppedNameFile", NAME_FILE_CROPPED);
                setResult(RESULT_OK, result);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
