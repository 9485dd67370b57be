/*
 * Moves only pages at or left of the current position; pages to its right keep the pager's default
 * slide.
 */
package com.torradex.android.utils.tranformers;

import android.support.v4.view.ViewPager;
import android.view.View;

public class MockTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        if (position <= 0.0f) {
            int pageWidth = view.getWidth();
            // Position -0.5 on a 400-pixel page gives +200, cancelling the pager's shift so the
            // page stays put while its neighbour slides in.
            float transXPage = position * -pageWidth;
            if (transXPage > -pageWidth) {
                view.setTranslationX(transXPage);
            } else {
                view.setTranslationX(0);
            }
        }
    }

}
