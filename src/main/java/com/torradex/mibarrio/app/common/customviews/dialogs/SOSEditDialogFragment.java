/*
 * A dialog with one text field, titled and prefilled from values set before it is shown. Save
 * passes the trimmed text to the OnEditextListener and then dismisses. Cancel dismisses without
 * calling the listener. setTitle and setText must be called before onCreateView, the only place
 * their values are read.
 */
package com.torradex.mibarrio.app.common.customviews.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andreabaccega.widget.FormEditText;
import com.torradex.mibarrio.app.R;

public class SOSEditDialogFragment extends DialogFragment {

    private static final String TAG = SOSEditDialogFragment.class.getSimpleName();
    @Nullable
    @Bind(R.id.edittext_phone)
    FormEditText mEdittextPhone;

    @Nullable
    @Bind(R.id.btn_cancel)
    Button mBtnCancel;

    @Nullable
    @Bind(R.id.btn_save)
    Button mBtnSave;
    @Nullable
    @Bind(R.id.textView_title_edit)
    TextView textViewTitle;

    private OnEditextListener onEditextListener;
    private String title;
    private String message;

    static public SOSEditDialogFragment newInstance() {
        return new SOSEditDialogFragment();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String message) {
        this.message = message;
    }

    public void setEditextListener(OnEditextListener listener) {
        this.onEditextListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MiBarrioProgressDialogTheme);
    }

    FormEditText editText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.include_edit_dialog, viewGroup, false);
        ButterKnife.bind(this, view);
        // With no title set, the layout's own title text stays.
        if (title != null) {
            textViewTitle.setText(title);
        }
        if (message != null) {
            mEdittextPhone.setText(message);
        }


        return view;
    }

    /**
     * Trims surrounding whitespace, so "  555 " is delivered as "555". The listener is optional,
     * and the dialog is dismissed either way.
     */
    @OnClick(R.id.btn_save)
    public void onSave() {
        if (this.onEditextListener != null)
            this.onEditextListener.onFinishEdition(this.mEdittextPhone.getText().toString().trim());
        this.dismiss();
    }

    /**
     * Closes without calling the listener, so the edited text is discarded.
     */
    @OnClick(R.id.btn_cancel)
    public void onCancel() {
        this.dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Receives the trimmed contents of the field when Save is pressed.
     */
    public interface OnEditextListener {
        void onFinishEdition(String text);
    }
}
