/*
 * Offers several ways to show a light-themed message dialog with an accent title: three instance
 * overloads that vary which buttons appear, and static helpers for one-off OK dialogs. The
 * instance overloads share the dialog field, so each call dismisses the previous dialog, and all
 * three apply the cancelable field after building. setCancelable must therefore be called before
 * show for it to affect the next dialog.
 */
package com.torradex.mibarrio.app.ui.dialog;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;

public class DialogMessage {

    private static final String TAG = DialogMessage.class.getSimpleName();

    private final Context context;
    private MaterialDialog dialog;
    private MaterialDialog.Builder builder;
    /**
     * Defaults to true and is read only when a dialog is built, so changing it does not touch a
     * dialog that is already on screen.
     */
    private boolean cancelable = true;

    public DialogMessage(Context context) {
        this.context = context;
    }

    public void show(String title, String content, String acceptButton, String cancelButton, MaterialDialog.ButtonCallback callback) {
        if (dialog != null) {
            dialog.dismiss();
        }

        builder = new MaterialDialog.Builder(context);

        builder.title(title);
        builder.titleColor(context.getResources().getColor(R.color.accent));

        // A null or empty label falls back to the platform OK string, so passing "" gives the same
        // button as passing null.
        if (acceptButton != null && !acceptButton.equals("")) {
            builder.positiveText(acceptButton);
        } else {
            builder.positiveText(context.getString(android.R.string.ok));
        }

        builder.positiveColor(context.getResources().getColor(R.color.accent));
        builder.negativeColor(context.getResources().getColor(R.color.primary_text));

        // The negative button is added only when a non-empty label is given; with null or "" the
        // dialog shows just the positive button.
        if (cancelButton != null && !cancelButton.equals("")) {
            builder.negativeText(cancelButton);
        }

        if (callback != null) {
            builder.callback(callback);
        }

        builder.content(content);
        builder.theme(Theme.LIGHT);

        dialog = builder.build();
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * Fixed-label variant that always shows OK and Cancel from the platform strings.
     */
    public void show(String title, String content, MaterialDialog.ButtonCallback callback) {
        if (dialog != null) {
            dialog.dismiss();
        }

        builder = new MaterialDialog.Builder(context);

        builder.title(title);
        builder.titleColor(context.getResources().getColor(R.color.accent));
        builder.positiveText(context.getString(android.R.string.ok));
        builder.positiveColor(context.getResources().getColor(R.color.accent));
        builder.negativeText(context.getString(android.R.string.cancel));
        builder.negativeColor(context.getResources().getColor(R.color.primary_text));

        if (callback != null) {
            builder.callback(callback);
        }

        builder.content(content);
        builder.theme(Theme.LIGHT);

        dialog = builder.build();
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * Single-button variant with a custom or default positive label and no negative button.
     */
    public void show(String title, String content, String acceptButton, MaterialDialog.ButtonCallback callback) {
        if (dialog != null)
            dialog.dismiss();

        builder = new MaterialDialog.Builder(context);

        builder.title(title);
        builder.titleColor(context.getResources().getColor(R.color.accent));

        // Marks the builder as not cancelable; the cancelable field is still applied to the built
        // dialog afterwards.
        builder.cancelable(false);

        if (acceptButton != null && !acceptButton.equals("")) {
            builder.positiveText(acceptButton);
        } else {
            builder.positiveText(context.getString(android.R.string.ok));
        }

        builder.positiveColor(context.getResources().getColor(R.color.accent));

        if (callback != null) {
            builder.callback(callback);
        }

        builder.content(content);
        builder.theme(Theme.LIGHT);

        dialog = builder.build();
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * Static one-off dialog: it is neither stored nor dismissed by any instance, so repeated calls
     * each put up a new dialog.
     */
    public static void showDialogMessage(Context context, String title, String message) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .positiveColorRes(R.color.accent)
                .positiveText(context.getString(android.R.string.ok))
                .theme(Theme.LIGHT);

        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Logs the current user's state from UserManager, then shows the permission-denied message
     * through showDialogMessage.
     */
    public static void showDialogUserPermissions(Context context) {
        LogD.d(TAG, "User state not valid: " + UserManager.getInstance().getUserInfo().getState());
        DialogMessage.showDialogMessage(context, context.getString(R.string.permission_denied), context.getString(R.string.message_user_state_not_valid));
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
}
