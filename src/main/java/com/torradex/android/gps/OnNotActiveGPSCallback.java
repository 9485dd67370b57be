/*
 * Callback for reporting that GPS is off, with a flag for showing a dialog.
 */
package com.torradex.android.gps;

public interface OnNotActiveGPSCallback {
	void offGPS(boolean showDialogGPS);
}
