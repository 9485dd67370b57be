/*
 * Forward and back navigation callbacks for the registration steps.
 */
package com.torradex.mibarrio.app.listeners;

public interface OnRegisterNextOnClickListener {
    public void onNextonClick();
    public void onBackOnClick();
}
