/*
 * Gives login fragments a loading overlay held in the dialog field: both showLoading variants
 * dismiss the overlay already held (the callback variant only when it is added) before creating
 * another, and hideLoading calls dismissWithAnimation on it. The plain variant adds through the
 * activity's fragment manager; the callback variant shows through the child fragment manager.
 */
package com.torradex.mibarrio.app.ui.login;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.torradex.android.data.model.Userinfo;
import com.torradex.mibarrio.app.common.customviews.dialogs.MiBarrioDialogFragment;
import com.parse.ParseUser;

public class BaseLoginFragment extends Fragment {

    public ParseUser user;
    public Userinfo userInfo;
    private FragmentActivity myContext;
    public MiBarrioDialogFragment dialog;

    @Override
    public void onAttach(Activity activity) {
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    public void showLoading() {
        try {
            if (dialog != null)
                dialog.dismiss();

            // A detached fragment has no activity, so here it only loses its old overlay and no
            // new one is added.
            if (isAdded()) {
                dialog = new MiBarrioDialogFragment();
                FragmentTransaction ft = this.getActivity().getSupportFragmentManager().beginTransaction();
                ft.add(dialog, "loadingDialog");
                // Allowing state loss lets the overlay be added even after the host saved its
                // state, where a plain commit would throw.
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showLoading(MiBarrioDialogFragment.CancelDialogCallback cancelCallback) {
        if (dialog != null && dialog.isAdded())
            dialog.dismiss();
        dialog = MiBarrioDialogFragment.newInstance();

        dialog.setDismissCallback(cancelCallback);

        dialog.show(this.getChildFragmentManager(), "dialogLoading");

    }

    public void hideLoading() {
        if (dialog != null)
            dialog.dismissWithAnimation();
    }
}
