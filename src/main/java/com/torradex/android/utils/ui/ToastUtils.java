/*
 * Shows long-duration toasts from text or a string resource, using the Context held by
 * ContextManager, which must already be set.
 */
package com.torradex.android.utils.ui;

import android.widget.Toast;

import com.torradex.android.utils.state.ContextManager;

public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(ContextManager.get(), text, Toast.LENGTH_LONG).show();
    }

    public static void show(int textRes) {
        show(ContextManager.get().getString(textRes));
    }
}
