package com.torradex.android.utils.logging;

import android.content.res.Resources;
import android.widget.Toast;

import com.torradex.android.context.AtomicLibContext;
import com.torradex.android.utils.state.ContextManager;

/**
 * Toasts appear only while DEBUG_TOATS is set. When it is off, no resource lookup happens, so a
 * bad resId throws only with the flag on.
 */
public class ToastD {

	/**
	 * Make a standard toast that just contains a text view.
	 * 
	 * @param text
	 *            The text to show. Can be formatted text.
	 * @param duration
	 *            How long to display the message. Either
	 *            {@link Toast#LENGTH_SHORT} or {@link Toast#LENGTH_LONG}
	 */
	public static void showText(CharSequence text, int duration) {
		//Show a text if debugging is true
		if (AtomicLibContext.getInstance().DEBUG_TOATS) {
			// Uses the context held by ContextManager. Toast.makeText needs a thread with a
			// Looper, normally the main thread.
			Toast.makeText(ContextManager.get(), text, duration).show();
		}
	}

	/**
	 * Make a standard toast that just contains a text view.
	 * 
	 * @param resId
	 *            The resource id of the string resource to use. Can be
	 *            formatted text.
	 * @param duration
	 *            How long to display the message. Either
	 *            {@link Toast#LENGTH_SHORT} or {@link Toast#LENGTH_LONG}
	 * 
	 * @throws Resources.NotFoundException
	 *             if the resource can't be found.
	 */
	public static void showText(int resId, int duration)
			throws Resources.NotFoundException {
		//Show a text if debugging is true
		if (AtomicLibContext.getInstance().DEBUG_TOATS) {
			Toast.makeText(ContextManager.get(), resId, duration).show();
		}
	}

	/**
	 * Make a standard toast that just contains a text view.
	 * 
	 * @param resId
	 *            The resource id of the string resource to use. Can be
	 *            formatted text.
	 * 
	 * @throws Resources.NotFoundException
	 *             if the resource can't be found.
	 */
	public static void showText(int resId) throws Resources.NotFoundException {
		//Show a text if debugging is true
		if (AtomicLibContext.getInstance().DEBUG_TOATS) {
			// The overloads without a duration always use LENGTH_LONG.
			Toast.makeText(ContextManager.get(), resId, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Make a standard toast that just contains a text view.
	 * 
	 * @param text
	 *            The text to show. Can be formatted text.
	 */
	public static void showText(CharSequence text)
			throws Resources.NotFoundException {
		//Show a text if debugging is true
		if (AtomicLibContext.getInstance().DEBUG_TOATS) {
			Toast.makeText(ContextManager.get(), text, Toast.LENGTH_LONG).show();
		}
	}
	
}
