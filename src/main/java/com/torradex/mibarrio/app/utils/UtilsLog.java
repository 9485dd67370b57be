/*
 * Writes a debug-log banner naming a build environment: an asterisk row, a labelled line picked by
 * the number given, then a closing row.
 */
package com.torradex.mibarrio.app.utils;

import com.torradex.android.utils.logging.LogD;

public class UtilsLog {
	private static final String TAG = UtilsLog.class.getSimpleName();

	/**
	 * Codes 1 to 4 select the label printed by showEnviromentLog.
	 */
	private static final int PRO = 1;
	private static final int DEV = 2;
	private static final int STAGING = 3;
	private static final int TEST = 4;

	public static void showEnviromentLog(int enviromentNumber) {
		LogD.d(TAG, "********************************************************************");
		switch (enviromentNumber) {
		case PRO:
			LogD.d(TAG, "*****************            PRO             ********************");
			break;
		case DEV:
			LogD.d(TAG, "*****************            DEV             ********************");
			break;
		case STAGING:
			LogD.d(TAG, "*****************            STAGING             ********************");
			break;
		case TEST:
			LogD.d(TAG, "*****************            TEST             ********************");
			break;
		// Any other number, including 0 or negative, leaves just the two asterisk rows with no
		// label.
		default:
			break;
		}
		LogD.d(TAG, "********************************************************************");
	}
}
