/*
 * Callbacks marking when a wheel starts scrolling and when it finishes.
 */
package com.torradex.android.utils.views.antistatic.spinnerwheel;

public interface OnWheelScrollListener {

    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
