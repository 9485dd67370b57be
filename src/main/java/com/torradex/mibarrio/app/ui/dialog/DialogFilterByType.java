/*
 * Shows a single-choice list from the items_filter_post_by_type array under a caller-given title
 * resource, with one entry preselected and taps reported to the caller's callback. Every call
 * replaces the dialog this instance showed last.
 */
package com.torradex.mibarrio.app.ui.dialog;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;

public class DialogFilterByType  {
	
	private static final String TAG = DialogFilterByType.class.getSimpleName();
	
	private final Context context;
	private MaterialDialog dialog;
	MaterialDialog.Builder builder;
	
	public DialogFilterByType(Context context) {
		this.context = context;
	}
	
    public void show(int title, MaterialDialog.ListCallbackSingleChoice callbackSingleChoice, int positionSelected) {

        if (dialog != null)
        	dialog.dismiss();
       
        builder = new MaterialDialog.Builder(context);
        
        builder.title(title);
        builder.titleColor(context.getResources().getColor(R.color.accent));

        // Logs the preselected index that was passed in, for example "Pos:2" when the third entry
        // is marked.
        LogD.d(TAG, "Pos:" + positionSelected);

        // The callback's index refers to this array, so positionSelected must be a valid index
        // into it.
        builder.items(R.array.items_filter_post_by_type);
		builder.itemsCallbackSingleChoice(positionSelected, callbackSingleChoice);
		builder.alwaysCallSingleChoiceCallback();

		builder.theme(Theme.LIGHT);

		dialog = builder.build();

        dialog.show();
    }
}
