/*
 * Hides or shows the soft keyboard through the input method service taken from ContextManager's
 * Context, which must already be set.
 */
package com.torradex.android.utils.ui;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import com.torradex.android.utils.state.ContextManager;

public class ViewUtils {

    public static void hideKeyboard(IBinder windowToken) {
        InputMethodManager keyboard = (InputMethodManager) ContextManager.get().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(windowToken, 0);
    }

    public static void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) ContextManager.get().getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles, so calling it while the keyboard is already showing hides it instead.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
