/*
 * Collects an email address and an optional phone number during registration and writes them into
 * the form data held by the RegisterManager singleton. onCreateView inflates the layout, binds the
 * fields and personalizes the title with the name already stored in that same form data. onAttach
 * keeps the host activity as the listener, and validateFields checks both fields, stores the
 * values and reports the outcome to that listener.
 */
package com.torradex.mibarrio.app.ui.register;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andreabaccega.widget.FormEditText;
import com.torradex.android.managers.RegisterManager;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.listeners.OnRegisterNextListener;
import com.torradex.mibarrio.app.ui.BaseActivity;

/**
 * Use the {@link RegisterFragmentEmailPhone#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RegisterFragmentEmailPhone extends BaseRegisterFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private final static String TAG = RegisterFragmentEmailPhone.class.getSimpleName();
    @Nullable @Bind(R.id.edittext_email)
    FormEditText mEdittextEmail;
    @Nullable @Bind(R.id.edittext_phone)
    FormEditText mEdittextPhone;
    @Nullable @Bind(R.id.textView_title_email_and_phone_register)
    TextView mTextViewTitleEmailAndPhoneRegister;
    private OnRegisterNextListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment RegisterFragmentEmailPhone.
     */
    public static RegisterFragmentEmailPhone newInstance() {
        return new RegisterFragmentEmailPhone();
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

        // Inflate the layout for this fragment
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_register_email, container, false);
        // Binding must follow inflation and come before any use of the view fields below.
        ButterKnife.bind(this, view);

        // Only a non-null, non-empty stored name changes the title: a stored name N gives N, a
        // space, then the title string. Otherwise the layout's own text remains.
        if (RegisterManager.getInstance().getFormData().getName() != null && !RegisterManager.getInstance().getFormData().getName().equals("")) {
            mTextViewTitleEmailAndPhoneRegister.setText(RegisterManager.getInstance().getFormData().getName() + " " + getString(R.string.text_title_name_email_user_register));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast is tried only for BaseActivity hosts. If such a host lacks the listener
            // interface, the ClassCastException is caught and printed, and mListener keeps its
            // previous value.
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

    /**
     * Returns true only when both FormEditText validators pass. The email is stored trimmed, and a
     * phone that is empty after trimming is stored as null rather than as an empty string. The
     * listener hears the outcome either way, so mListener must be set before this runs.
     */
    @Override
    public boolean validateFields() {
        boolean result = false;
        // validations
        if (mEdittextEmail.testValidity() && mEdittextPhone.testValidity()) {
            RegisterManager.getInstance().getFormData().setEmail(mEdittextEmail.getText().toString().trim());
            if (!mEdittextPhone.getText().toString().trim().equals(""))
                RegisterManager.getInstance().getFormData().setPhone(mEdittextPhone.getText().toString().trim());
            else
                RegisterManager.getInstance().getFormData().setPhone(null);
            mListener.onEmailAndPhoneFinish(true);
            result = true;
        } else {
            mListener.onEmailAndPhoneFinish(false);
        }
        return result;
    }

    //Not need implement
    @Override
    public boolean setResult(boolean value, View forAnimation) {
        return false;
    }

}
