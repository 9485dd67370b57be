package com.torradex.mibarrio.app.common.customviews;

import android.content.Context;
import android.util.AttributeSet;

import com.torradex.android.utils.ui.NonSwipeableViewPager;

/**
 * Pager of the register and promotion flows: swiping stays off until setPagingEnabled(true).
 */
public class SOSNoSwipeViewPager extends NonSwipeableViewPager {

    public SOSNoSwipeViewPager(Context context) {
        super(context);
    }

    public SOSNoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
