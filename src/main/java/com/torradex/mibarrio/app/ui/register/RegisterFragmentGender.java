/*
 * Lets the user pick one of two gender images during registration and, on validation, writes the
 * choice into the RegisterManager form data. The two ImageViews hold the choice in their selected
 * state: onCheckGender sets one and clears the other, and validateFields reads those states back.
 * The host activity, cast in onAttach, is told the result of each validation.
 */
package com.torradex.mibarrio.app.ui.register;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torradex.android.managers.RegisterManager;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.listeners.OnRegisterNextListener;

/**
 * Use the {@link RegisterFragmentGender#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RegisterFragmentGender extends BaseRegisterFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private final static String TAG = RegisterFragmentGender.class.getSimpleName();
    @Nullable @Bind(R.id.image_boy)
    ImageView mImageBoy;
    @Nullable @Bind(R.id.image_girl)
    ImageView mImageGirl;
    private OnRegisterNextListener mListener;
    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment RegisterFragmentGender.
     */
    public static RegisterFragmentGender newInstance() {
        return new RegisterFragmentGender();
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
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_register_gender, container, false);
        ButterKnife.bind(this, view);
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
            // Here the cast is tried on any host, not only BaseActivity ones. A host without the
            // listener interface causes a caught and printed exception, and mListener stays unset.
            mListener = (OnRegisterNextListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Maps boy to 0 and girl to 1. When onCheckGender alone sets the selected states, at most one
     * of them is set, so only one setGender call runs. With no selection, the method shows a short
     * toast, reports false to the listener and returns false.
     */
    @Override
    public boolean validateFields() {
        boolean result = false;

        if (mImageBoy.isSelected() || mImageGirl.isSelected()) {
            if (mImageBoy.isSelected()) {
                RegisterManager.getInstance().getFormData().setGender(0);
            }

            if (mImageGirl.isSelected()) {
                RegisterManager.getInstance().getFormData().setGender(1);
            }

            mListener.onGenderFinish(true);
            result = true;

        } else {
            Toast.makeText(getActivity(), getString(R.string.incorrect_gender), Toast.LENGTH_SHORT).show();
            mListener.onGenderFinish(false);
        }
        return result;

    }

    @OnClick({R.id.image_boy, R.id.image_girl})
    public void onCheckGender(View view) {
        // A click selects the clicked image and deselects the other, so the pair acts like a radio
        // group. An id matching neither case changes nothing.
        switch (view.getId()) {
            case R.id.image_boy:
                mImageBoy.setSelected(true);
                mImageGirl.setSelected(false);
                break;
            case R.id.image_girl:
                mImageBoy.setSelected(false);
                mImageGirl.setSelected(true);
                break;
        }
    }

    //Not need implement
    @Override
    public boolean setResult(boolean value, View forAnimation) {
        return false;
    }

}
