package com.torradex.android.utils.tranformers;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.torradex.android.utils.logging.LogD;

/**
 * Applies no translation; it only resets alpha to 1 on pages more than one width away.
 */
public class ParallaxPageTransformer implements ViewPager.PageTransformer {

    private static final String TAG = ParallaxPageTransformer.class.getSimpleName();

    @Override
    public void transformPage(View view, float position) {
        // Runs on every frame of a swipe, so this logs continuously while paging.
        LogD.e(TAG, "POSITION: " + position);
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        // Pages in [-1,1] keep whatever alpha they already have.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(1);

        } else if (position <= 1) { // [-1,1]
            // visible pages are left untouched

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(1);
        }
    }
}
