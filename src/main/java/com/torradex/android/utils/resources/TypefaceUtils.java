package com.torradex.android.utils.resources;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torradex.android.utils.state.ContextManager;

public class TypefaceUtils {

	/**
	 * Get typeface resource
	 * 
	 * @param assetPath
	 * 
	 */
	public static Typeface getTypeface(String assetPath) {
		// Every call loads the font from assets again, with no caching, so styling many views
		// loads it once per view.
		return Typeface.createFromAsset(ContextManager.get().getAssets(),
				assetPath);
	}

	/**
	 * Set typeface
	 * 
	 * @param textView
	 * @param assetPath
	 * @param style
	 *            (ex: Typeface.BOLD)
	 */
	public static void setTypeface(TextView textView, String assetPath,
			int style) {
		// A null view is skipped, so null entries in the varargs overload are tolerated.
		if (textView == null)
			return;
		Typeface typeface = getTypeface(assetPath);
		textView.setTypeface(typeface, style);
	}

	/**
	 * Set typeface and normal style
	 * 
	 * @param textView
	 * @param assetPath
	 */
	public static void setTypeface(TextView textView, String assetPath) {
		setTypeface(textView, assetPath,Typeface.NORMAL);
	}


	/**
	 * Set typeface to all the textviews inside a viewgroup
	 * 
	 * @param layout
	 * @param assetPath
	 */
	public static void setTypeface(ViewGroup layout, String assetPath) {
		// Walks nested groups recursively. TextView subclasses such as Button or EditText take the
		// first branch.
		for (int i = 0; i < layout.getChildCount(); i++) {
			View v = layout.getChildAt(i);
			if (v instanceof TextView) {
				setTypeface((TextView) v, assetPath);
			} else if (v instanceof ViewGroup) {
				setTypeface((ViewGroup) v, assetPath);
			}
		}
	}

	/**
	 * Set The same typeface to different {@link TextView}
	 * 
	 * @param assetPath
	 * @param textViews
	 */
	public static void setTypeface(String assetPath, TextView... textViews) {
		for (TextView tv : textViews) {
			setTypeface(tv, assetPath);
		}
	}

}
