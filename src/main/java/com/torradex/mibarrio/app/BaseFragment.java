/*
 * Gives fragments shared UI helpers: a reusable loading dialog attached through the child fragment
 * manager, and message dialogs built with DialogMessage on the hosting activity. showLoading
 * lazily creates one MiBarrioDialogFragment and shows it under the tag "dialogLoading", and
 * hideLoading dismisses that same instance. showDialogError routes a ParseException: a connection
 * failure opens a retry/cancel dialog with the caller's callback, while any other code or a null
 * exception goes to showDialogDebug, whose body is empty here.
 */
package com.torradex.mibarrio.app;

import android.support.v4.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torradex.mibarrio.app.common.customviews.dialogs.MiBarrioDialogFragment;
import com.torradex.mibarrio.app.ui.BaseActivity;
import com.torradex.mibarrio.app.ui.dialog.DialogMessage;
import com.parse.ParseException;

public class BaseFragment extends Fragment implements MiBarrioDialogFragment.CancelDialogCallback{

    public BaseFragment() {
    }

    /**
     * Created on the first showLoading call and reused afterwards; hideLoading does nothing before
     * that.
     */
    MiBarrioDialogFragment dialog;

    public void showLoading() {

        if (dialog == null)
            dialog = MiBarrioDialogFragment.newInstance();
        // The callback is set on every call, so whichever overload ran last decides who is told
        // when the dialog is cancelled.
        dialog.setDismissCallback(this);
        dialog.show(getChildFragmentManager(), "dialogLoading");
    }

    public void showLoading(MiBarrioDialogFragment.CancelDialogCallback dismissCallback) {

        if (dialog == null)
            dialog = MiBarrioDialogFragment.newInstance();
        dialog.setDismissCallback(dismissCallback);
        dialog.show(getChildFragmentManager(), "dialogLoading");
    }

    public void hideLoading() {
        if (dialog != null)
            dialog.dismiss();
    }


    /**
     * Empty, so cancelling a loading dialog that has this fragment as callback triggers nothing
     * further.
     */
    @Override
    public void onCancel() {
    }

    private void setResultActivity(int result) {
        getActivity().setResult(result);
        getActivity().finish();
    }


    private void showDialogConnectionError() {
        DialogMessage dialogMessage = new DialogMessage(getActivity());
        dialogMessage.show(getString(R.string.error_connection), getString(R.string.error_connection_failed),
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Confirming the connection error closes the hosting activity, not only
                        // the dialog.
                        getActivity().finish();
                    }
                }
        );
    }


    public void showDialog(String title, String content) {
        DialogMessage dialog = new DialogMessage(getActivity());
        dialog.show(title, content, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
            }
        });
    }

    public void showDialog(String title, String content, MaterialDialog.ButtonCallback buttonCallback) {
        DialogMessage dialog = new DialogMessage(getActivity());
        // A null callback falls back to one that only runs the default positive-button handling.
        if (buttonCallback != null)
            dialog.show(title, content, buttonCallback);
        else
            dialog.show(title, content, new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                }
            });
    }

    public void showDialogDebug(String title, String content) {
    }

    public void showDialogConnectionError(MaterialDialog.ButtonCallback buttonCallback) {
        DialogMessage dialogMessage = new DialogMessage(getActivity());
        dialogMessage.show(getString(R.string.error_connection), getString(R.string.content_connection_failed),
                getString(R.string.action_retry), getString(R.string.action_cancel),
                buttonCallback);
    }

    public void showDialogError(ParseException e, MaterialDialog.ButtonCallback buttonCallback) {

        // Example: CONNECTION_FAILED shows the retry dialog with buttonCallback; any other code,
        // such as an invalid session token, reaches the empty showDialogDebug and shows nothing.
        if (e != null) {
            if (e.getCode() == ParseException.CONNECTION_FAILED)
                showDialogConnectionError(buttonCallback);
            else
                showDialogDebug("error: " + e.getCode(), e.getMessage());
        } else {
            showDialogDebug("Exception null", "");
        }
    }

    private void hideFullLoading() {

        // Only a BaseActivity host has a full-screen loading to hide; any other host, or none, is
        // skipped.
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).hideLoading();
    }

    private void showFullLoading() {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).showLoading();
    }
}
