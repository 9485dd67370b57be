/*
 * Draws the image through baseMatrix, which fits it centred in the view, followed by zoomMatrix,
 * which holds the user's pinch, double-tap zoom and pan in view coordinates. The gesture detectors
 * change zoomMatrix, and every change goes through applyMatrix. applyMatrix composes the two
 * matrices, maps the image bounds and shifts zoomMatrix so the image is centred or covers the view
 * on each axis. A new image or a new view size rebuilds baseMatrix and drops the zoom.
 */
package com.torradex.android.utils.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image in the centre and lets the user zoom it with a pinch or a double
 * tap (up to MAX_SCALE) and pan the zoomed image. While zoomed, the parent may not steal the touch.
 */
public class ZoomImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch rectangle reused for the drawable's bounds in resetZoom and applyMatrix.
     */
    private final RectF rect = new RectF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * Absolute zoom, kept within 1..MAX_SCALE, matching the scale held in zoomMatrix so zoomTo can
     * apply a relative step.
     */
    private float scale = 1f;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // MATRIX is needed for setImageMatrix to affect drawing.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the previous scale event, so multiplying by
                // scale gives the new absolute target.
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are old minus new position, so negating them moves the image with
                // the finger; applyMatrix then pulls back any pan past an edge, which keeps an
                // unzoomed image still.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 returns to 1; otherwise zooms to 2 about the tapped point.
                zoomTo(scale > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetZoom();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes the rectangle the image is fitted into.
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed the parent may not intercept, so drags pan the image; at scale 1 it may
            // take them.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        }
        return true;
    }

    private void zoomTo(float newScale, float focusX, float focusY) {
        newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        // Posts only the ratio: going from 2 to 3 posts 1.5 about the focus, and at a clamp limit
        // the ratio is 1.
        zoomMatrix.postScale(newScale / scale, newScale / scale, focusX, focusY);
        scale = newScale;
        applyMatrix();
    }

    /**
     * Fits the drawable in the centre and drops any zoom. Also runs from the super constructor,
     * before the fields exist.
     */
    private void resetZoom() {
        Drawable drawable = getDrawable();
        // With no width yet there is nothing to fit into; onSizeChanged calls this again once the
        // view has a size.
        if (zoomMatrix == null || !hasImage(drawable) || getWidth() == 0) {
            return;
        }
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // CENTER scales uniformly to fit and centres: a 400x200 image in a 200x200 view becomes
        // 200x100 with its top at 50.
        baseMatrix.setRectToRect(rect, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoomMatrix.reset();
        scale = 1f;
        applyMatrix();
    }

    /**
     * Keeps the image centred along an axis where it is smaller than the view, and its edges
     * outside the view along an axis where it is larger.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (!hasImage(drawable)) {
            return;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // First pass finds where the image currently lands in view coordinates.
        drawMatrix.mapRect(rect);
        // The correction is folded into zoomMatrix so later gestures start from the corrected
        // position.
        zoomMatrix.postTranslate(correction(rect.left, rect.right, getWidth()),
                correction(rect.top, rect.bottom, getHeight()));
        // Recomposed so the drawn matrix includes the correction.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }

    private static boolean hasImage(Drawable drawable) {
        return drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0;
    }

    /**
     * Returns the shift along one axis. Smaller image: 100 long in a 200 view starting at 30 moves
     * by 20, so it starts at 50. Larger image: a gap before it pulls it back by start, and a gap
     * after it pushes it forward; otherwise 0.
     */
    private static float correction(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        // Example: start -150, end 250 in a 300 view moves by +50, so the end meets the edge.
        return end < size ? size - end : 0;
    }
}
