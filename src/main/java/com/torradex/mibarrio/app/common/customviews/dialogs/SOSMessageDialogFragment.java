/*
 * Shows an untitled, non-cancelable dialog where the user types a message and then either sends it
 * or closes the dialog. A caller creates it with newInstance, may preset text with setText, and
 * must register an OnSendListener before a send happens. onCreateView inflates the layout, binds
 * the views through the generated binder, fills in the preset text and raises the soft keyboard.
 * Sending hands the trimmed text to the listener and dismisses, and dismiss hides the keyboard
 * before closing the dialog.
 */
package com.torradex.mibarrio.app.common.customviews.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torradex.mibarrio.app.R;

public class SOSMessageDialogFragment extends DialogFragment {

    private static final String TAG = SOSMessageDialogFragment.class.getSimpleName();
    @Nullable
    @Bind(R.id.editText_message)
    EditText mEditTextMessage;
    @Nullable
    @Bind(R.id.text_finish)
    TextView mTextFinish;
    @Nullable
    @Bind(R.id.text_send)
    TextView mTextSend;


    private OnSendListener onSendListener;
    /**
     * Preset text that stays null unless setText is called. It only takes effect if set before
     * onCreateView runs, since it is read only there.
     */
    private String message = null;

    private View.OnClickListener onClickListener;

    public static SOSMessageDialogFragment newInstance() {
        return new SOSMessageDialogFragment();
    }

    public void setText(String message) {
        this.message = message;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MiBarrioProgressDialogTheme);
        // Back presses and outside touches do not close the dialog, so the user closes it through
        // the send or finish views.
        setCancelable(false);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState){

        View view = getActivity().getLayoutInflater().inflate(R.layout.view_sos_message_home, viewGroup, false);
        ButterKnife.bind(this, view);


        if (message != null) {
            mEditTextMessage.setText(message);
        }

        if (mEditTextMessage != null) {
            mEditTextMessage.requestFocus();
            InputMethodManager imm =
                    (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT asks for the keyboard as a soft request, which the system may decline.
            imm.showSoftInput(mEditTextMessage, InputMethodManager.SHOW_IMPLICIT);

        }

        return view;
    }

    @OnClick(R.id.text_send)
    public void onSend() {
        // Trimming means input made only of spaces counts as empty; for example "  " becomes ""
        // and takes the toast branch instead of being sent.
        String message = mEditTextMessage.getText().toString().trim();
        if (message != null && !message.equals("")) {
            onSendListener.onClickSendMessage(mEditTextMessage.getText().toString().trim());
            dismiss();
        } else {
            Toast.makeText(getActivity(), getString(R.string.text_check_message), Toast.LENGTH_SHORT).show();
        }

    }

    @OnClick(R.id.text_finish)
    public void onCancel() {
        dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    @Override
    public void dismiss() {
        InputMethodManager imm =
                (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden using the message field's window token before the dialog window
        // goes away.
        imm.hideSoftInputFromWindow(mEditTextMessage.getWindowToken(), 0);
        super.dismiss();
    }

    public void setOnSendListener(OnSendListener onSendListener) {
        this.onSendListener = onSendListener;
    }

    public interface OnSendListener {
        void onClickSendMessage(String s);
    }

}
