package com.torradex.android.utils.notifications;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Messages shown to the user.
 */
public class NotificationUtils {

    /**
     * Shows message in a dialog with a single OK button that closes it. context must be able to
     * show a dialog, such as an Activity.
     */
    public static void showInfoDialog(Context context, String message) {
        new MaterialDialog.Builder(context)
                .content(message)
                .positiveText(android.R.string.ok)
                .show();
    }
}
