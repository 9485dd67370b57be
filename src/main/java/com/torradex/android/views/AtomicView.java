/*
 * Pair of callbacks that show and hide a loading state.
 */
package com.torradex.android.views;

public interface AtomicView {

    void onLoading();

    void onHideLoading();
}
