package com.torradex.mibarrio.app.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen sizes and unit conversions for views.
 */
public class UtilsView {

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Shows the anchor again (rows without media hide it) with its top margin set to the given
     * dimension, the height of the media above it.
     */
    public static void setMarginAnchorWhenNotPhotos(Context context, View anchor, int dimenResource) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) anchor.getLayoutParams();
        params.topMargin = context.getResources().getDimensionPixelSize(dimenResource);
        anchor.setLayoutParams(params);
        anchor.setVisibility(View.VISIBLE);
    }
}
