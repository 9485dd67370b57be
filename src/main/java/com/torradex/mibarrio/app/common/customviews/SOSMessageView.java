/*
 * Compound view for composing an SOS message. It inflates its own layout into itself, binds the
 * child views, and offers show/hide, the typed text and one click hook shared by the send and
 * finish controls. Each show clears the previous text, so every reveal starts with an empty
 * message.
 */
package com.torradex.mibarrio.app.common.customviews;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class SOSMessageView extends LinearLayout {

    private static final String TAG = SOSMessageView.class.getSimpleName();
    /**
     * Nullable to match the optional lookup in the binder, yet the methods below dereference
     * mEditTextMessage, mTextSend and mTextFinish directly, so the layout must supply those ids.
     */
    @Nullable
    @Bind(R.id.image_icon_reassure_contacts)
    ImageView mImageIconReassureContacts;
    @Nullable
    @Bind(R.id.text_alert_contacts)
    TextView mTextAlertContacts;
    @Nullable
    @Bind(R.id.editText_message)
    EditText mEditTextMessage;
    @Nullable
    @Bind(R.id.text_send)
    TextView mTextSend;
    @Nullable
    @Bind(R.id.text_finish)
    TextView mTextFinish;
    @Nullable
    @Bind(R.id.conteiner_item_alert_contacts)
    LinearLayout mConteinerItemAlertContacts;

    private OnClickListener onClickListener;

    public SOSMessageView(Context context) {
        super(context);
        init();
    }

    public SOSMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SOSMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Inflating with this as root attaches the layout's views as children, which is what lets
     * ButterKnife.bind(this) find them by id; binding first would leave every field null.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.view_sos_message_home,
                this);
        ButterKnife.bind(this);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        mEditTextMessage.setText("");
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Trims surrounding whitespace, so "  help " returns "help" and a blank entry returns an empty
     * string.
     */
    public String getEdittextMessage() {
        return mEditTextMessage.getText().toString().trim();
    }

    /**
     * One listener handles both controls, so it must tell them apart by the clicked view, for
     * example by id text_send versus text_finish.
     */
    public void setOnClickButtons(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        mTextSend.setOnClickListener(onClickListener);
        mTextFinish.setOnClickListener(onClickListener);
    }

    public EditText getmEditTextMessage() {
        return mEditTextMessage;
    }

    /**
     * Swaps only the field: the inflated EditText stays on screen while show and
     * getEdittextMessage act on the new one.
     */
    public void setmEditTextMessage(EditText mEditTextMessage) {
        this.mEditTextMessage = mEditTextMessage;
    }
}
