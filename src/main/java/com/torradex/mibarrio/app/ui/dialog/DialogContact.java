/*
 * Shows a light-themed confirmation dialog with OK and Cancel buttons, an accent title and
 * caller-supplied content. The instance remembers the last built dialog so that show can replace
 * it and dismiss can close it.
 */
package com.torradex.mibarrio.app.ui.dialog;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.torradex.mibarrio.app.R;

public class DialogContact  {
	
	private final Context context;
	private MaterialDialog dialog;
	MaterialDialog.Builder builder;
	
	public DialogContact(Context context) {
		this.context = context;
	}
	
    public void show(String title, String content, MaterialDialog.ButtonCallback callback) {

        if (dialog != null)
        	dialog.dismiss();
        	
        builder = new MaterialDialog.Builder(context);
        
        builder.title(title);
        builder.titleColor(context.getResources().getColor(R.color.accent));
		builder.positiveText(context.getString(android.R.string.ok));
		builder.positiveColor(context.getResources().getColor(R.color.accent));
		builder.negativeText(context.getString(android.R.string.cancel));
		builder.negativeColor(context.getResources().getColor(R.color.primary_text));

		// The callback is handed to the builder as given; it is the only route by which OK and
		// Cancel clicks reach the caller.
		builder.callback(callback);
		
		builder.content(content);
		builder.theme(Theme.LIGHT);

		dialog = builder.build();
        
        dialog.show();

    }

	/**
	 * Does nothing before the first show or once the dialog has already been closed.
	 */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
