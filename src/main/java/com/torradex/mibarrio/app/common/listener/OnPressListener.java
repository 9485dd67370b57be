package com.torradex.mibarrio.app.common.listener;

/**
 * Callback that hands over the state when a touch finishes.
 */
public interface OnPressListener {
    void onFinishTouch(String state);
}
