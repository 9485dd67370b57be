/*
 * Contract for a screen that can show and hide a progress indicator.
 */
package com.torradex.mibarrio.app.ui;

public interface SOSView {
    public void showProgress();
    public void hideProgress();
}
