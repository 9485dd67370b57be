package com.torradex.android.utils.resources;

import android.annotation.SuppressLint;
import android.os.Build;

import com.torradex.android.utils.logging.LogD;

/**
 * Utility class that helps to determine device platform version dependent
 * features availability.
 */
public class VersionUtils {

	/**
	 * The tag is the simple class name, used for LogD output.
	 */
	private static final String TAG = VersionUtils.class.getSimpleName();

	/**
	 * Returns true if version of the device platform is 3.0(HONEYCOMB) or
	 * newer.
	 * 
	 * @return boolean
	 */
	public static boolean isPostHoneyComb() {
		return checkVersion(Build.VERSION_CODES.HONEYCOMB);
	}
	/**
	 * Returns true if version of the device platform is 3.2(HONEYCOMB_MR2) or
	 * newer.
	 * 
	 * @return boolean
	 */
	public static boolean isPostHoneyCombMR2() {
		return checkVersion(Build.VERSION_CODES.HONEYCOMB_MR2);
	}

	/**
	 * Returns true if version of the device platform is 4.1 (JELLY_BEAN) or
	 * newer.
	 * 
	 * @return boolean
	 */
	public static boolean isPostJellyBean() {
		return checkVersion(Build.VERSION_CODES.JELLY_BEAN);
	}

	/**
	 * Returns true if version of the device platform is 4.2(JELLY_BEAN_MR1) or
	 * newer.
	 * 
	 * @return boolean
	 */
	public static boolean isPostJellyBeanMR1() {
		return checkVersion(Build.VERSION_CODES.JELLY_BEAN_MR1);
	}

	/**
	 * Returns true if version of the device platform is 4.0 (ICE CREAM
	 * SANDWICH) or newer.
	 * 
	 * @return boolean
	 */
	public static boolean isPostICS() {
		return checkVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH);
	}

	/**
	 * True when the running API level is at least the given one.
	 */
	private static boolean checkVersion(final int sdkVersion) {

		if (Build.VERSION.SDK_INT >= sdkVersion) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * The lint suppression covers version constants newer than the minimum SDK; they are
	 * compile-time ints, so the check is safe on older devices.
	 */
	@SuppressLint("InlinedApi")
	public static boolean isGingerbreadOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	
	@SuppressLint("InlinedApi")
	public static boolean isJellyBeanMR2OrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}
	@SuppressLint("InlinedApi")
	public static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean showDialogForUpdate(String oldVersionCode,
			String newVersionCode) {
		// Logged through LogD, so this appears only while the debug flag is on.
		LogD.d(TAG, "oldVersionCode: " + oldVersionCode + " || newVersionCode: "
				+ newVersionCode);
		VersionChecker oldVersion = new VersionChecker(oldVersionCode);
		VersionChecker newVersion = new VersionChecker(newVersionCode);

		oldVersion.compareTo(newVersion);
		int oldToNew = oldVersion.compareTo(newVersion);
		// The dialog is requested only when compareTo returns exactly -1. Any other value,
		// including another negative number, gives false.
		if (oldToNew == -1) {
			return true;
		} else {
			return false;
		}
	}
}
