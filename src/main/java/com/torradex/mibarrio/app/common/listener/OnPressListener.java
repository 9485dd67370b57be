package com.torradex.mibarrio.app.common.listener;

/**
 * Callback that hands over the comment text when a touch finishes.
 */
public interface OnPressListener {
    void onFinishTouch(String comment);
}
