/*
 * Fades ViewPager pages by their offset and shifts their scroll to cancel the pager's slide, so
 * pages cross-fade in place.
 */
package com.torradex.android.utils.tranformers;

import android.support.v4.view.ViewPager;
import android.view.View;

public class FadePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        // Position 0 is fully opaque and ±1 fully transparent, e.g. -0.25 gives alpha 0.75.
        view.setAlpha(1 - Math.abs(position));

        // counteract the default slide transition
        if (position < 0) {
            view.setScrollX((int) (view.getWidth() * position));
        } else if (position > 0) {
            // Both branches give width times position, e.g. 0.5 on a 400-wide page scrolls by 200.
            view.setScrollX(-(int) (view.getWidth() * -position));
        } else {
            view.setScrollX(0);
        }
    }
}
