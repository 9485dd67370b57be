/*
 * Reuses the parent's ring but dashes the background circle by setting a path effect on the
 * protected backgroundPaint after the parent constructor has styled it. A setter recolours only
 * that circle and redraws.
 */
package com.torradex.android.utils.views;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.util.AttributeSet;

/**
 * HoloCircularProgressBar whose background circle is dashed, in a color that can be changed.
 */
public class HoloDashCircularProgressBar extends HoloCircularProgressBar {

    private static final float DASH_DP = 3;

    public HoloDashCircularProgressBar(Context context) {
        this(context, null);
    }

    public HoloDashCircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoloDashCircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // At density 2 each dash and each gap is 6 px; phase 0 starts the pattern with a dash.
        float dash = DASH_DP * getResources().getDisplayMetrics().density;
        backgroundPaint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0));
    }

    /**
     * Only the background circle changes colour; the progress arc and marker stay white.
     */
    public void setProgressBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }
}
