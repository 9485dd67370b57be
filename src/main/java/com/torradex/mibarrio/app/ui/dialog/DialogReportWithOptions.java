/*
 * Shows a report dialog whose body is the repost_options_view layout: up to three option text
 * views that share one click listener, and a free-text field. The positive button starts disabled
 * and is enabled only while the text field holds non-blank text. Callers read the typed text
 * through getEditTextOther and close the dialog with hide.
 */
package com.torradex.mibarrio.app.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.torradex.mibarrio.app.R;

public class DialogReportWithOptions {
	
	private final Context context;
	private MaterialDialog dialog;
	/**
	 * Replaced on every show with the field from the newly built dialog.
	 */
	private EditText edittextOther;
	MaterialDialog.Builder builder;
	
	public DialogReportWithOptions(Context context) {
		this.context = context;
	}
	
    public void show(String title, String content, MaterialDialog.ButtonCallback callback, View.OnClickListener listener) {

        if (dialog != null)
        	dialog.dismiss();
        	
        builder = new MaterialDialog.Builder(context);
        
        builder.title(title);
        builder.titleColor(context.getResources().getColor(R.color.secondary_dark_accent_default));
		builder.positiveText(context.getString(android.R.string.ok));
		builder.positiveColor(context.getResources().getColor(R.color.secondary_accent_default));
		builder.negativeText(context.getString(android.R.string.cancel));
		builder.negativeColor(context.getResources().getColor(R.color.primary_text));

    	// The second argument asks the library to wrap the custom view in a scroll view.
    	builder.customView(R.layout.repost_options_view, true);

		if(callback != null){
			builder.callback(callback);
		}

		builder.theme(Theme.LIGHT);

        dialog = builder.build();

    	// The custom view exists only after build, so every lookup below has to follow build.
    	final View view = dialog.getCustomView();

        TextView textView_option_01 = (TextView) view.findViewById(R.id.textView_option_01);
        TextView textView_option_02 = (TextView) view.findViewById(R.id.textView_option_02);
        TextView textView_option_03 = (TextView) view.findViewById(R.id.textView_option_03);

        edittextOther = (EditText) view.findViewById(R.id.edittext_other);
		edittextOther.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count){

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Trimming means whitespace-only input such as "   " keeps OK disabled, while
					// "a" enables it.
					if(edittextOther.getText().toString().trim().length() > 0){
						dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
					}
					else{
						dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
					}
				}
			});

		// One listener serves all three options, so it has to tell them apart by the clicked view;
		// any option missing from the layout is skipped.
		if (listener != null) {
            if(textView_option_01 != null){
                textView_option_01.setOnClickListener(listener);
            }

            if(textView_option_02 != null){
                textView_option_02.setOnClickListener(listener);
            }

            if(textView_option_03 != null){
                textView_option_03.setOnClickListener(listener);
            }
        }

        // Disabled before show so OK cannot be pressed until text is typed; the watcher only
        // reacts to later edits.
        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
        dialog.show();
    }

	/**
	 * Returns the field from the most recent show, or null if show has not been called yet.
	 */
	public EditText getEditTextOther(){
		return edittextOther;
	}

	public void hide(){
        if(dialog.isShowing()){
        	dialog.dismiss();
        }
    }


}
