package com.torradex.mibarrio.app.ui.maininit;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torradex.android.utils.ui.IntentUtils;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.register.RegisterSimplePagerFragmentActivity;

/**
 * Login or register choice, the page before the login form in the login host's pager. Register
 * is started from the host activity, so its result reaches the host's onActivityResult on 12.
 */
public class MainLoginFragment extends Fragment implements View.OnClickListener {

    public static final int REQUEST_REGISTER = 12;

    private OnFragmentMainLoginInteractionListener mListener;

    public static MainLoginFragment newInstance() {
        return new MainLoginFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentMainLoginInteractionListener) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentMainLoginInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_main_login_choice, container, false);
        view.findViewById(R.id.btn_main_register).setOnClickListener(this);
        view.findViewById(R.id.btn_main_login).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_main_register:
                IntentUtils.startActivityForResult(getActivity(), RegisterSimplePagerFragmentActivity.class,
                        REQUEST_REGISTER, 0, 0);
                break;
            case R.id.btn_main_login:
                mListener.onLogin();
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the host: onLogin moves to the login form.
     */
    public interface OnFragmentMainLoginInteractionListener {
        void onLogin();
    }
}
