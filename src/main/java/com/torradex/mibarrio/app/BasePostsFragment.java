/*
 * Provides post-list fragments with message dialogs on the hosting activity and with scroll
 * reactions for HomeActivity. The dialog helpers match those of BaseFragment minus the loading
 * dialog, and showDialogError also turns an invalid session token into a titled dialog.
 * setToolbarElevation and scrollColoredViewParallax take a vertical scroll amount dy from the
 * caller and adjust the host's toolbar and parallax view. With any other host activity, they do
 * nothing.
 */
package com.torradex.mibarrio.app;

import android.support.v4.app.Fragment;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torradex.mibarrio.app.common.customviews.dialogs.MiBarrioDialogFragment;
import com.torradex.mibarrio.app.ui.BaseActivity;
import com.torradex.mibarrio.app.ui.dialog.DialogMessage;
import com.torradex.mibarrio.app.ui.home.HomeActivity;
import com.parse.ParseException;

public class BasePostsFragment extends Fragment implements MiBarrioDialogFragment.CancelDialogCallback {

    private static final String TAG = BasePostsFragment.class.getSimpleName();



    @Override
    public void onCancel() {
    }



    private void showDialogConnectionError() {
        DialogMessage dialogMessage = new DialogMessage(getActivity());
        dialogMessage.show(getString(R.string.error_connection), getString(R.string.error_connection_failed),
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // The only button action closes the hosting activity.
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
        // A null buttonCallback gets a default one that only calls the base positive handler.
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

    /**
     * Left empty, so every error routed here shows nothing to the user.
     */
    public void showDialogDebug(String title, String content) {
    }

    public void showDialogConnectionError(MaterialDialog.ButtonCallback buttonCallback) {
        DialogMessage dialogMessage = new DialogMessage(getActivity());
        dialogMessage.show(getString(R.string.error_connection), getString(R.string.content_connection_failed),
                getString(R.string.action_retry), getString(R.string.action_cancel),
                buttonCallback);
    }

    public void showDialogError(ParseException e, MaterialDialog.ButtonCallback buttonCallback) {

        if (e != null) {
            // Example: CONNECTION_FAILED gives the retry dialog and INVALID_SESSION_TOKEN the
            // session dialog, both with buttonCallback; any other code or a null exception goes to
            // showDialogDebug.
            if (e.getCode() == ParseException.CONNECTION_FAILED)
                showDialogConnectionError(buttonCallback);
            else if (e.getCode() == ParseException.INVALID_SESSION_TOKEN)
                showDialog(
                        getString(R.string.session_invalid_title),
                        getString(R.string.session_invalid_content),
                        buttonCallback);
            else
                showDialogDebug("error: " + e.getCode(), e.getMessage());
        } else {
            showDialogDebug("Exception null", "");
        }
    }

    private void hideFullLoading() {

        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).hideLoading();
    }

    private void showFullLoading() {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).showLoading();
    }

    public void setToolbarElevation(int dy) {
        // Example: dy 40 is above 31, so the host gets its default elevation; dy 31, 0 or any
        // negative value resets it.
        int toolbarElevationRange = 31;
        if (dy > toolbarElevationRange) {
            if (getActivity() instanceof HomeActivity)
                ((HomeActivity) getActivity()).setDefautlToolbarElevation();
        } else {
            if (getActivity() instanceof HomeActivity)
                ((HomeActivity) getActivity()).resetToolbarElevation();
        }
    }

    public void scrollColoredViewParallax(int dy) {
        if (getActivity() instanceof HomeActivity) {
            View scrollingParallaxView = ((HomeActivity) getActivity()).getParallaxScrollingView();

            // A null view leaves the offset unchanged.
            if (scrollingParallaxView != null){
                // Moves the view up by 0.7 of dy from its current offset, then caps at 0 so it
                // never sits below its resting place. Example: offset -10 with dy 20 gives -24,
                // while offset -5 with dy -20 gives 9, capped to 0. The int cast drops fractions
                // toward zero, so -24.5 becomes -24.
                float translationYDiff = (scrollingParallaxView.getTranslationY() - dy*0.7f);
                scrollingParallaxView.setTranslationY(Math.min((int)translationYDiff, 0));
            }
        }
    }
}
