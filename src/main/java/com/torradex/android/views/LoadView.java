/*
 * Declares the same two loading callbacks as AtomicView, but as an unrelated type.
 */
package com.torradex.android.views;

public interface LoadView {

    void onLoading();

    void onHideLoading();
}
