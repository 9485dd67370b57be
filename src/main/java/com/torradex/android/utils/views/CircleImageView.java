/*
 * onDraw works out a circle inside the padded content area and paints the image through a
 * BitmapShader, scaled so that the bitmap's shorter side spans the inner circle, then strokes the
 * border ring around it. updateShader keeps the shader cached and rebuilds it only when the
 * drawable or its bitmap changes. super.onDraw is not called, so ImageView's scaleType and image
 * matrix have no effect here.
 */
package com.torradex.android.utils.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image center-cropped into a circle, with an optional border ring of
 * the given width (pixels) and color around it.
 */
public class CircleImageView extends ImageView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    /**
     * Used both as the stroke width and to shrink the image circle, so the image never sits under
     * the ring.
     */
    private int borderWidth = 0;

    /**
     * Cache key and products: the shader is rebuilt only when the drawable or its bitmap changes.
     */
    private Drawable shaderDrawable;
    private Bitmap bitmap;
    private BitmapShader shader;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        borderPaint.setColor(borderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = Math.min(width, height) / 2f;
        // For a 100x80 view with no padding and a border of 4, radius is 40 and innerRadius 36;
        // the border circle at 38, with a stroke of 4, covers exactly 36 to 40.
        float innerRadius = radius - borderWidth;
        // A border as thick as the radius leaves no room, so only the ring is drawn.
        if (innerRadius > 0 && updateShader(getDrawable(), width, height)) {
            // Center-crop: a 200x100 bitmap in a 36 inner radius scales by 72/100 to 144x72, is
            // centred on (cx, cy), and the circle cuts off the sides.
            float scale = 2 * innerRadius / Math.min(bitmap.getWidth(), bitmap.getHeight());
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            shader.setLocalMatrix(shaderMatrix);
            canvas.drawCircle(cx, cy, innerRadius, bitmapPaint);
        }
        if (borderWidth > 0) {
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }

    /**
     * Builds the shader for the drawable when it changes; false when there is nothing to draw.
     */
    private boolean updateShader(Drawable drawable, int width, int height) {
        if (drawable == null) {
            return false;
        }
        // A BitmapDrawable whose bitmap was swapped while the drawable stayed the same also
        // triggers a rebuild.
        if (drawable != shaderDrawable || (drawable instanceof BitmapDrawable
                && ((BitmapDrawable) drawable).getBitmap() != bitmap)) {
            shaderDrawable = drawable;
            bitmap = toBitmap(drawable, width, height);
            if (bitmap != null) {
                shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                bitmapPaint.setShader(shader);
            }
        }
        return bitmap != null;
    }

    private static Bitmap toBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are drawn into a new bitmap at their intrinsic size, or at the content
        // size when they have none, as a ColorDrawable does.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        // With no usable size there is nothing to draw, and onDraw skips the image.
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return result;
    }
}
