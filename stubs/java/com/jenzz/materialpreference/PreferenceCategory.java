// Stands in for jenzz material-preference's PreferenceCategory: android's PreferenceCategory.
package com.jenzz.materialpreference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Draws android's plain category, without material styling.
 */
public class PreferenceCategory extends android.preference.PreferenceCategory {

    public PreferenceCategory(Context context) {
        super(context);
    }

    public PreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
