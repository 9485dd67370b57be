package com.torradex.mibarrio.app.common.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose typeface is always Lato-Black from the app assets; outside the layout editor every
 * constructor sets it after super(), so a typeface given in XML is overridden.
 */
public class LatoBlackTextview extends TextView {

    private static final String TAG = LatoBlackTextview.class.getSimpleName();

    private static final String FONT = "fonts/Lato-Black.ttf";

    public LatoBlackTextview(Context context) {
        super(context);
        isInEditMode();
        init(context);
    }

    public LatoBlackTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        isInEditMode();
        init(context);
    }

    public LatoBlackTextview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        isInEditMode();
        init(context);
    }

    private void init(Context context) {
        if (isInEditMode()) {
            return;
        }
        setCustomFont(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void setCustomFont(Context context) {
        // Reads the asset on each construction; a missing file makes creation fail.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), FONT);
        setTypeface(tf);
    }
}
