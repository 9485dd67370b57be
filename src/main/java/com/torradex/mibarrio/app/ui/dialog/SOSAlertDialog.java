/*
 * A DialogFragment that inflates dialog_layout and fills its title, message and two buttons from
 * values set on the fragment. The setters only store fields; onCreateView reads them once, so they
 * must be set before the fragment's view is created, and later changes do not update a view
 * already shown. Null values leave the layout's own text and listeners in place.
 */
package com.torradex.mibarrio.app.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torradex.mibarrio.app.R;

public class SOSAlertDialog extends DialogFragment {
    String message;
    private String title;
    private View.OnClickListener onClickOkListener;
    private View.OnClickListener onClickCancelListener;
    private String btnCancelText;
    private String btnOkText;

    /**
     * Returns a fresh fragment with no arguments; its content must be set through the setters
     * before it is shown.
     */
    public static SOSAlertDialog newInstance() {
        return new SOSAlertDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the app's MiBarrioProgressDialogTheme with no title bar, since the layout supplies
        // its own title view.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MiBarrioProgressDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the activity's inflater instead of the one passed in; the container only
        // supplies layout parameters, because attachToRoot is false.
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_layout, container, false);
        TextView titleTextView = (TextView) v.findViewById(R.id.textView_title_dialog);
        TextView messageTextView = (TextView) v.findViewById(R.id.textView_message_dialog);

        if(title != null){
            titleTextView.setText(title);
        }

        if(message != null){
            messageTextView.setText(message);
        }

        Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) v.findViewById(R.id.btn_ok);

        if(btnCancelText != null){
            btnCancel.setText(btnCancelText);
        }

        if(btnOkText != null){
            btnOk.setText(btnOkText);
        }

        // Each button gets its listener only when one was set; with none, tapping it does nothing
        // from this class.
        if(onClickCancelListener != null){
            btnCancel.setOnClickListener(onClickCancelListener);
        }

        if(onClickOkListener != null){
            btnOk.setOnClickListener(onClickOkListener);
        }

        return v;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public View.OnClickListener getOnClickOkListener() {
        return onClickOkListener;
    }

    public void setOnClickOkListener(View.OnClickListener onClickOkListener) {
        this.onClickOkListener = onClickOkListener;
    }

    public View.OnClickListener getOnClickCancelListener() {
        return onClickCancelListener;
    }

    public void setOnClickCancelListener(View.OnClickListener onClickCancelListener) {
        this.onClickCancelListener = onClickCancelListener;
    }

    public String getBtnOkText() {
        return btnOkText;
    }

    public void setBtnOkText(String btnOkText) {
        this.btnOkText = btnOkText;
    }

    public String getBtnCancelText() {
        return btnCancelText;
    }

    public void setBtnCancelText(String btnCancelText) {
        this.btnCancelText = btnCancelText;
    }

}
