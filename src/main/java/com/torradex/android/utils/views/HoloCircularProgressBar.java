/*
 * Draws a progress ring sized to the smaller padded dimension and centred in the padded area.
 * setProgress and setMarkerProgress clamp their value to 0..1 and invalidate, and onDraw reads
 * both on the next frame. It draws a full background circle, then a clockwise arc from the top
 * sweeping progress times 360 degrees, then, if the marker is above 0, a short radial tick at the
 * marker's angle. The stroke width is turned from dp into pixels once, at construction, and both
 * paints share it.
 */
package com.torradex.android.utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress ring: a faint full circle with the progress, 0 to 1, drawn over it clockwise
 * from the top. An optional marker line shows a second position on the ring. "progress" can be
 * animated with an ObjectAnimator.
 */
public class HoloCircularProgressBar extends View {

    /**
     * Width of both strokes in dp; at density 2 it becomes 8 px.
     */
    private static final float STROKE_WIDTH_DP = 4;

    /**
     * Protected so subclasses can restyle the background circle; the progress arc and marker keep
     * progressPaint.
     */
    protected final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private final float strokeWidth;

    private float progress;
    private float markerProgress;

    public HoloCircularProgressBar(Context context) {
        this(context, null);
    }

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoloCircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = STROKE_WIDTH_DP * getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(0x55FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(Color.WHITE);
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Values outside 0..1 are clamped.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public void setMarkerProgress(float markerProgress) {
        this.markerProgress = Math.max(0f, Math.min(1f, markerProgress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Half of each stroke lies outside the radius, so taking off one full stroke keeps the
        // ring inside size: 200 px with an 8 px stroke gives radius 96, outer edge at 100.
        float radius = (size - strokeWidth) / 2f;
        // Padding that leaves no room for the ring skips drawing entirely.
        if (radius <= 0) {
            return;
        }
        circleBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(circleBounds, 0, 360, false, backgroundPaint);
        // -90 degrees is the top, so progress 0.25 sweeps 90 degrees clockwise and ends at the
        // right.
        canvas.drawArc(circleBounds, -90, 360 * progress, false, progressPaint);
        if (markerProgress > 0) {
            canvas.save();
            // Rotating about the centre lets the tick always be drawn at the top; marker 0.5 turns
            // it 180 degrees, so it lands at the bottom.
            canvas.rotate(360 * markerProgress, cx, cy);
            // The tick spans one stroke width either side of the ring's centre line.
            canvas.drawLine(cx, cy - radius - strokeWidth, cx, cy - radius + strokeWidth, progressPaint);
            canvas.restore();
        }
    }
}
