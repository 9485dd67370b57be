/*
 * Both touch hooks return false while pagingEnabled is false, which it is until
 * setPagingEnabled(true) is called, so the pager neither intercepts nor handles drags and its
 * children still get their touches.
 */
package com.torradex.android.utils.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that ignores swipes until paging is enabled; pages still change from code.
 */
public class NonSwipeableViewPager extends ViewPager {

    private boolean pagingEnabled = false;

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuits, so ViewPager's drag tracking is never called while paging is disabled.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
