// Stand-in for the CropImage library's intent builder (not served by any registry here): opens CropImageActivity.
package com.android.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Asks for the source image cropped to aspectX:aspectY and outputX x outputY pixels, written to
 * saveUri. Without an aspect, the output size gives it.
 */
public class CropImageIntentBuilder {

    static final String EXTRA_ASPECT_X = "aspectX";
    static final String EXTRA_ASPECT_Y = "aspectY";
    static final String EXTRA_OUTPUT_X = "outputX";
    static final String EXTRA_OUTPUT_Y = "outputY";
    static final String EXTRA_SCALE_UP_IF_NEEDED = "scaleUpIfNeeded";
    static final String EXTRA_CIRCLE_CROP = "circleCrop";
    static final String EXTRA_OUTLINE_COLOR = "outlineColor";

    private final int aspectX;
    private final int aspectY;
    private final int outputX;
    private final int outputY;
    private final Uri saveUri;
    private Uri sourceImage;
    private boolean scaleUpIfNeeded;
    private boolean circleCrop;
    private int outlineColor;
    private int outlineCircleColor;

    public CropImageIntentBuilder(int outputX, int outputY, Uri saveUri) {
        this(outputX, outputY, outputX, outputY, saveUri);
    }

    public CropImageIntentBuilder(int aspectX, int aspectY, int outputX, int outputY, Uri saveUri) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
        this.saveUri = saveUri;
    }

    public void setSourceImage(Uri sourceImage) {
        this.sourceImage = sourceImage;
    }

    public void setScaleUpIfNeeded(boolean scaleUpIfNeeded) {
        this.scaleUpIfNeeded = scaleUpIfNeeded;
    }

    public void setCircleCrop(boolean circleCrop) {
        this.circleCrop = circleCrop;
    }

    /**
     * Frames the preview of a rectangular crop.
     */
    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }

    /**
     * Frames the preview of a circle crop.
     */
    public void setOutlineCircleColor(int outlineCircleColor) {
        this.outlineCircleColor = outlineCircleColor;
    }

    public Intent getIntent(Context context) {
        return new Intent(context, CropImageActivity.class)
                .setData(sourceImage)
                .putExtra(MediaStore.EXTRA_OUTPUT, saveUri)
                .putExtra(EXTRA_ASPECT_X, aspectX)
                .putExtra(EXTRA_ASPECT_Y, aspectY)
                .putExtra(EXTRA_OUTPUT_X, outputX)
                .putExtra(EXTRA_OUTPUT_Y, outputY)
                .putExtra(EXTRA_SCALE_UP_IF_NEEDED, scaleUpIfNeeded)
                .putExtra(EXTRA_CIRCLE_CROP, circleCrop)
                .putExtra(EXTRA_OUTLINE_COLOR, circleCrop ? outlineCircleColor : outlineColor);
    }
}
