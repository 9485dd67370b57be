package com.torradex.mibarrio.app.common.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for a RecyclerView nested in a scrolling parent: while a gesture lasts, the
 * parent may not intercept it, so the inner list scrolls; the touch itself is not consumed.
 */
public class OnTouchRecyclerScrollview implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getParent() != null) {
            int action = event.getActionMasked();
            v.getParent().requestDisallowInterceptTouchEvent(
                    action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return false;
    }
}
