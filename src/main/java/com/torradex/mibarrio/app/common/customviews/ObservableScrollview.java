/*
 * ScrollView that passes every scroll-position change to one optional listener before the normal
 * ScrollView handling runs. The listener gets the view itself plus the new and previous horizontal
 * and vertical offsets, so one listener can tell several of these views apart.
 */
package com.torradex.mibarrio.app.common.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollview extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollview scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener = null;

    public ObservableScrollview(Context context) {
        super(context);
    }

    public ObservableScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollViewListener(ScrollViewListener l) {
        this.scrollViewListener = l;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // With no listener set (the default), scrolling behaves like a plain ScrollView.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
