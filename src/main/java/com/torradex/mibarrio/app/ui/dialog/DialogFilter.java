/*
 * Shows a single-choice list from the items_filter_post array with a caller-chosen title resource
 * and a preselected entry, forwarding the choice to the caller's callback. The previous dialog of
 * this instance is dismissed before a new one is built.
 */
package com.torradex.mibarrio.app.ui.dialog;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;

public class DialogFilter  {
	
	private static final String TAG = DialogFilter.class.getSimpleName();
	
	private final Context context;
	private MaterialDialog dialog;
	MaterialDialog.Builder builder;
	
	public DialogFilter(Context context) {
		this.context = context;
	}

	public void show(int title, MaterialDialog.ListCallbackSingleChoice callbackSingleChoice, int positionSelected) {

		if (dialog != null)
			dialog.dismiss();
       
        builder = new MaterialDialog.Builder(context);
        
        builder.title(title);
        builder.titleColor(context.getResources().getColor(R.color.accent));

        LogD.d(TAG, "Pos:" + positionSelected);

        builder.items(R.array.items_filter_post);
		// positionSelected is the index marked when the dialog opens; for example, 0 preselects
		// the array's first entry.
		builder.itemsCallbackSingleChoice(positionSelected, callbackSingleChoice);
		builder.alwaysCallSingleChoiceCallback();

		builder.theme(Theme.LIGHT);

		dialog = builder.build();

        dialog.show();
    }
}
