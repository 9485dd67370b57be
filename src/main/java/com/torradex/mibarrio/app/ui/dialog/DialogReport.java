/*
 * Shows a light-themed report confirmation with caller-supplied title and content, plus OK and
 * Cancel buttons. The last built dialog is kept so the next show can dismiss it before building
 * its replacement.
 */
package com.torradex.mibarrio.app.ui.dialog;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.torradex.mibarrio.app.R;

public class DialogReport {
	
	private final Context context;
	private MaterialDialog dialog;
	MaterialDialog.Builder builder;
	
	public DialogReport(Context context) {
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

		// Without a callback the buttons carry no handler from this class, so the caller is not
		// told which one was pressed.
		if(callback != null){
			builder.callback(callback);
		}

		builder.content(content);
		builder.theme(Theme.LIGHT);

		dialog = builder.build();
        
        dialog.show();

    }
}
