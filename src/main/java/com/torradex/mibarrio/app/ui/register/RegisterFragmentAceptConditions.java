/*
 * Registration step where the user must tick a terms-and-conditions button before moving on. The
 * button's selected state is the tick: each tap flips it. validateFields reads that state, tells
 * the host activity through OnRegisterNextListener, and on acceptance records it in the shared
 * RegisterManager form data. The title greets the user by the name already entered in that form.
 */
package com.torradex.mibarrio.app.ui.register;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torradex.android.managers.RegisterManager;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.listeners.OnRegisterNextListener;
import com.torradex.mibarrio.app.ui.BaseActivity;

public class RegisterFragmentAceptConditions extends BaseRegisterFragment {

    private static final String TAG = RegisterFragmentAceptConditions.class.getSimpleName();
    @Nullable
    @Bind(R.id.image_btn_acep_terms_icon)
    ImageButton mImageBtnAcepTermsIcon;
    @Nullable
    @Bind(R.id.textView_title_acept_terms_register)
    TextView mTextViewTitleAceptTermsRegister;
    private OnRegisterNextListener mListener;

    /**
     * Mirrors the image button's selected state; it starts unchecked on each new fragment
     * instance.
     */
    private boolean acepted = false;

    public RegisterFragmentAceptConditions() {
    }

    public static RegisterFragmentAceptConditions newInstance() {
        return new RegisterFragmentAceptConditions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_register_acep_conditions,
                container, false);
        ButterKnife.bind(this, view);
        // Only a non-null, non-empty name changes the title. For the name Ana, the text becomes
        // Ana followed by a space and the terms title string.
        if (RegisterManager.getInstance().getFormData().getName() != null && !RegisterManager.getInstance().getFormData().getName().equals("")) {
            mTextViewTitleAceptTermsRegister.setText(RegisterManager.getInstance().getFormData().getName() + " "
                    + getString(R.string.text_title_acpet_terms_user_register));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick(R.id.image_btn_acep_terms_icon)
    public void onClickAceptTermAndServices() {
        // Flips the flag and pushes it to the button, so the selected state and acepted stay
        // equal. For example, two taps leave both false.
        if (acepted) {
            acepted = false;
        } else {
            acepted = true;
        }
        mImageBtnAcepTermsIcon.setSelected(acepted);
    }

    @OnClick(R.id.btn_text_read_conditions)
    public void onClickTermsAndConditions() {
        MiBarrioActivityManager.goToTermsAndConditions(getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is set only when the host is a BaseActivity. A BaseActivity that does not
        // implement OnRegisterNextListener throws ClassCastException, which is caught and leaves
        // mListener null.
        try {
            if (activity instanceof BaseActivity) {
                mListener = (OnRegisterNextListener) activity;
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean validateFields() {
        boolean result = true;
        // Reads the button's selected state rather than the flag. The two agree because only the
        // click handler changes either one.
        if (mImageBtnAcepTermsIcon.isSelected()) {
            mListener.onAceptTermsAndConditions(true);
            // The form data is written only on acceptance; a rejected check leaves any earlier
            // value in place.
            RegisterManager.getInstance().getFormData().setTermsAndConditions(true);
        } else {
            // On rejection the user sees a short toast, the host is told false, and false is
            // returned.
            Toast.makeText(getActivity(), getString(R.string.text_accept_terms_and_conditions), Toast.LENGTH_SHORT).show();
            mListener.onAceptTermsAndConditions(false);
            result = false;
        }
        return result;
    }

    /**
     * This step always returns false here and does not touch the validator.
     */
    @Override
    public boolean setResult(boolean result, View viewForAnimation) {
        return false;
    }

}
