/*
 * Gates Android logging behind the DEBUG_TOATS flag of the AtomicLibContext instance. Each method
 * reads the flag on every call, so changing it takes effect at once; when the flag is set, the
 * tag, message and optional throwable go to the android.util.Log method of the same name and its
 * result is returned, otherwise nothing is logged and -1 comes back.
 */
package com.torradex.android.utils.logging;

import android.util.Log;

import com.torradex.android.context.AtomicLibContext;

public class LogD {

	// Verbose logging
	public static int v(String tag, String msg) {
		// A return of -1 marks a call that the flag suppressed, as opposed to one handed to Log.
		return AtomicLibContext.getInstance().DEBUG_TOATS ? Log.v(tag, msg)
				: -1;
	}

	public static int v(String tag, String msg, Throwable tr) {
		return AtomicLibContext.getInstance().DEBUG_TOATS ? Log.v(tag, msg, tr)
				: -1;
	}

	// Debug Logging
	public static int d(String tag, String msg) {
		return AtomicLibContext.getInstance().DEBUG_TOATS ? Log.d(tag, msg)
				: -1;
	}

	public static int d(String tag, String msg, Throwable tr) {
		return AtomicLibContext.getInstance().DEBUG_TOATS ? Log.d(tag, msg, tr)
				: -1;
	}

	// Info logging
	public static int i(String tag, String msg) {
		return AtomicLibContext.getInstance().DEBUG_TOATS ? Log.i(tag, msg)
				: -1;
	}

	public static int i(String tag, String msg, Throwable tr) {
		return AtomicLibContext.getInstance().DEBUG_TOATS ? Log.i(tag, msg, tr)
				: -1;
	}

	// Error logging
	public static int e(String tag, String msg) {
		return AtomicLibContext.getInstance().DEBUG_TOATS ? Log.e(tag, msg)
				: -1;
	}

	/**
	 * The throwable overloads pass tr on unchanged, so Log adds its stack trace to the entry.
	 */
	public static int e(String tag, String msg, Throwable tr) {
		return AtomicLibContext.getInstance().DEBUG_TOATS ? Log.e(tag, msg, tr)
				: -1;
	}

	// Warning logging
	public static int w(String tag, String msg) {
		return AtomicLibContext.getInstance().DEBUG_TOATS ? Log.w(tag, msg)
				: -1;
	}

	public static int w(String tag, String msg, Throwable tr) {
		return AtomicLibContext.getInstance().DEBUG_TOATS ? Log.w(tag, msg, tr)
				: -1;
	}

	// Wtf Logging
	public static int wtf(String tag, String msg) {
		return AtomicLibContext.getInstance().DEBUG_TOATS ? Log.wtf(tag, msg)
				: -1;
	}

	public static int wtf(String tag, String msg, Throwable tr) {
		return AtomicLibContext.getInstance().DEBUG_TOATS ? Log.wtf(tag, msg,
				tr) : -1;
	}
}
