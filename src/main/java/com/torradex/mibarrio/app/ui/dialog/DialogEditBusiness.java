/*
 * Shows an untitled light-themed list built from the items_dialog_edit_business array resource and
 * reports the tapped entry through the caller's ListCallback. Each call dismisses the dialog
 * previously shown by this instance before building a new one.
 */
package com.torradex.mibarrio.app.ui.dialog;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.torradex.mibarrio.app.R;

public class DialogEditBusiness  {
	
	private static final String TAG = DialogEditBusiness .class.getSimpleName();
	
	private final Context context;
	private MaterialDialog dialog;
	MaterialDialog.Builder builder;
	
	public DialogEditBusiness(Context context) {
		this.context = context;
	}
	
    public void show(MaterialDialog.ListCallback listCallback) {

        if (dialog != null)
        	dialog.dismiss();
       
        builder = new MaterialDialog.Builder(context);
        
        builder.titleColor(context.getResources().getColor(R.color.accent));

        // Entries come from a resource array, so the index the callback receives follows that
        // array's order.
        builder.items(R.array.items_dialog_edit_business);

		builder.itemsCallback(listCallback);
		builder.alwaysCallSingleChoiceCallback();

		builder.theme(Theme.LIGHT);

		dialog = builder.build();

        dialog.show();

    }
}
