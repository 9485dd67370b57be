/*
 * Lets the user pick one of a caller-supplied set of items in a light-themed single-choice list
 * with a title resource, starting with positionSelected marked. The selection goes to the caller's
 * ListCallbackSingleChoice, and each call first dismisses the dialog this instance showed before.
 */
package com.torradex.mibarrio.app.ui.dialog;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;

public class DialogFilterNoticesByMyLocationType {

    private static final String TAG = DialogFilterNoticesByMyLocationType.class.getSimpleName();

    private final Context context;
    private MaterialDialog dialog;
    MaterialDialog.Builder builder;

    public DialogFilterNoticesByMyLocationType(Context context) {
        this.context = context;
    }

    public void show(int title, MaterialDialog.ListCallbackSingleChoice callbackSingleChoice, int positionSelected, CharSequence[] items) {

        if (dialog != null)
            dialog.dismiss();

        // A null array skips building altogether, so the call only closes any earlier dialog, and
        // the field keeps that dismissed dialog.
        if(items != null) {
            builder = new MaterialDialog.Builder(context);

            builder.title(title);
            builder.titleColor(context.getResources().getColor(R.color.accent));

            LogD.d(TAG, "Pos:" + positionSelected);

            builder.items(items);
            builder.itemsCallbackSingleChoice(positionSelected, callbackSingleChoice);
            builder.alwaysCallSingleChoiceCallback();

            builder.theme(Theme.LIGHT);

            dialog = builder.build();

            dialog.show();
        }

    }
}
