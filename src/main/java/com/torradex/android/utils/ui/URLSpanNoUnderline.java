/*
 * A URL span whose drawing applies a caller-chosen underline flag and colour resource, resolved
 * through ContextManager each time it draws.
 */
package com.torradex.android.utils.ui;

import android.text.TextPaint;
import android.text.style.URLSpan;

import com.torradex.android.utils.state.ContextManager;

public class URLSpanNoUnderline  extends URLSpan {

    private int colorRes;
    private boolean underlined;

    public URLSpanNoUnderline(String url, int colorRes, boolean underlined) {
        super(url);
        this.underlined = underlined;
        this.colorRes = colorRes;
    }
    @Override public void updateDrawState(TextPaint ds) {
        // Runs first so these settings override the default link underline and colour.
        super.updateDrawState(ds);
        ds.setUnderlineText(underlined);
        ds.setColor(ContextManager.get().getResources().getColor(colorRes));
    }
}
