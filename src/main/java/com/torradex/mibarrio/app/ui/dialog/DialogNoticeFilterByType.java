/*
 * Shows a single-choice list from the items_filter_notice_by_type array with a caller-supplied
 * title resource, preselecting positionSelected and passing taps to the caller's callback. Every
 * call first dismisses the dialog this instance showed before, then stores the newly built one.
 */
package com.torradex.mibarrio.app.ui.dialog;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;

public class DialogNoticeFilterByType  {

    private static final String TAG = DialogNoticeFilterByType.class.getSimpleName();

    private final Context context;
    private MaterialDialog dialog;
    MaterialDialog.Builder builder;

    public DialogNoticeFilterByType(Context context) {
        this.context = context;
    }

    public void show(int title, MaterialDialog.ListCallbackSingleChoice callbackSingleChoice, int positionSelected) {

        if (dialog != null)
            dialog.dismiss();

        builder = new MaterialDialog.Builder(context);

        builder.title(title);
        builder.titleColor(context.getResources().getColor(R.color.accent));

        LogD.d(TAG, "Pos:" + positionSelected);

        // The callback's index refers to this resource array, for example 0 for its first entry.
        builder.items(R.array.items_filter_notice_by_type);
        builder.itemsCallbackSingleChoice(positionSelected, callbackSingleChoice);
        builder.alwaysCallSingleChoiceCallback();

        builder.theme(Theme.LIGHT);

        dialog = builder.build();

        dialog.show();
    }
}
