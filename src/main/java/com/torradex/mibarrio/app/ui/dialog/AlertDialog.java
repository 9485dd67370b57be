/*
 * Wraps a MaterialDialog builder to show a light-themed message with an accent-coloured title and
 * a single OK button. Each call to show dismisses the dialog this instance last displayed, builds
 * a fresh one and keeps it in the dialog field.
 */
package com.torradex.mibarrio.app.ui.dialog;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.torradex.mibarrio.app.R;

public class AlertDialog {

	private final Context context;
	private MaterialDialog dialog;
	MaterialDialog.Builder builder;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public void show(String title, String content, MaterialDialog.ButtonCallback callback) {

		// Dismissing first keeps at most one dialog from this instance on screen at a time.
		if (dialog != null)
			dialog.dismiss();

		builder = new MaterialDialog.Builder(context);

		builder.title(title);
		builder.titleColor(context.getResources().getColor(R.color.accent));
		builder.positiveText(context.getString(android.R.string.ok));
		builder.positiveColor(context.getResources().getColor(R.color.accent));

		if (callback != null) {
			builder.callback(callback);
		}

		builder.content(content);
		builder.theme(Theme.LIGHT);


		dialog = builder.build();

		dialog.show();

	}

}
