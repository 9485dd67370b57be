/*
 * Controls the soft keyboard for edit fields.
 */
package com.torradex.android.utils.editexts;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UtilsEditext {
    public static void hideFocusKeyboard(InputMethodManager imm, EditText mEditextName){
        imm.hideSoftInputFromWindow(mEditextName.getWindowToken(), 0);
        // The field stays non-focusable until something sets it focusable again.
        mEditextName.setFocusable(false);
    }

    public static void softFocusKeyboard(InputMethodManager imm, View v){
        // This is a toggle, so it hides the keyboard if it is already showing.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
