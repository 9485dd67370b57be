/*
 * A text view that draws with the fontawesome-webfont typeface loaded from the app's assets, so
 * its text can show icon glyphs. Each of the three constructors applies the font only outside the
 * layout editor's edit mode, where loading assets is skipped.
 */
package com.torradex.mibarrio.app.common.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class AwensomeTextview extends TextView {
    private static final String TAG = AwensomeTextview.class.getSimpleName();
    private static final String FONT = "fonts/fontawesome-webfont.ttf";

	public AwensomeTextview(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public AwensomeTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public AwensomeTextview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context);
        }
    }

    private void init(Context context) {
        setCustomFont(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void setCustomFont(Context context) {
        // A new Typeface is loaded from assets for each instance; nothing is cached between views.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), FONT);
        setTypeface(tf);
    }
}
