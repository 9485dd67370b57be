package com.torradex.mibarrio.app.common.customviews;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Drawer indicator that turns from three bars (parameter 0) into an arrow pointing back
 * (parameter 1) while spinning half a turn. setFlip(true), set once the drawer is open, makes the
 * way back spin on in the same direction instead of unwinding.
 */
public class DrawerArrowDrawable extends Drawable {

    private static final float SIZE_DP = 24;
    private static final float STROKE_DP = 2;
    /**
     * Stroke and bar end points are in dp of a SIZE_DP square, scaled to the bounds. End points
     * are from the centre, {x1, y1, x2, y2} for the top, middle and bottom bar:
     * first as three bars, then as an arrow pointing right, which the half turn points left.
     */
    private static final float[][] BARS = {{-9, -6, 9, -6}, {-9, 0, 9, 0}, {-9, 6, 9, 6}};
    private static final float[][] ARROW = {{2, -6, 8, 0}, {-8, 0, 8, 0}, {2, 6, 8, 0}};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float parameter;
    private boolean flip;

    public DrawerArrowDrawable(Resources resources) {
        density = resources.getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(STROKE_DP);
    }

    public void setStrokeColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /**
     * 0 shows the bars, 1 the arrow; values outside are clamped.
     */
    public void setParameter(float parameter) {
        this.parameter = Math.max(0f, Math.min(1f, parameter));
        invalidateSelf();
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float cx = getBounds().exactCenterX();
        float cy = getBounds().exactCenterY();
        float scale = Math.min(getBounds().width(), getBounds().height()) / SIZE_DP;
        canvas.save();
        canvas.translate(cx, cy);
        canvas.rotate(flip ? 360 - 180 * parameter : 180 * parameter);
        canvas.scale(scale, scale);
        for (int i = 0; i < BARS.length; i++) {
            canvas.drawLine(lerp(BARS[i][0], ARROW[i][0]), lerp(BARS[i][1], ARROW[i][1]),
                    lerp(BARS[i][2], ARROW[i][2]), lerp(BARS[i][3], ARROW[i][3]), paint);
        }
        canvas.restore();
    }

    private float lerp(float from, float to) {
        return from + (to - from) * parameter;
    }

    @Override
    public int getIntrinsicWidth() {
        return Math.round(SIZE_DP * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return Math.round(SIZE_DP * density);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
