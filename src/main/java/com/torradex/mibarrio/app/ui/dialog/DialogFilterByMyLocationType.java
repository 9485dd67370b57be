/*
 * Shows a single-choice list of caller-supplied items with a title resource and a preselected
 * index, reporting picks to the caller's callback. The items are passed in at call time rather
 * than read from a resource, so the list can change between calls.
 */
package com.torradex.mibarrio.app.ui.dialog;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;

public class DialogFilterByMyLocationType {
	
	private static final String TAG = DialogFilterByMyLocationType.class.getSimpleName();
	
	private final Context context;
	private MaterialDialog dialog;
	MaterialDialog.Builder builder;
	
	public DialogFilterByMyLocationType(Context context) {
		this.context = context;
	}
	
    public void show(int title, MaterialDialog.ListCallbackSingleChoice callbackSingleChoice, int positionSelected, CharSequence[] items) {

        if (dialog != null)
        	dialog.dismiss();
        	
        // With null items the old dialog is still dismissed but nothing new is shown, leaving the
        // dialog field pointing at the dismissed one.
        if(items != null){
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
