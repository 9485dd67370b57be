/*
 * Lets the user hide or delete their account after confirming in a dialog. A confirmed choice
 * shows a non-cancelable progress dialog, asks the session manager to change the user's state, and
 * only after that succeeds closes the session and finishes the host activity. A failed state
 * change hides the progress dialog and shows an error through the same message dialog, while a
 * failed session close only hides it. The two progress fields are shared between showProgress and
 * hideProgress.
 */
package com.torradex.mibarrio.app.ui.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.managers.UserManager;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.SessionManager;
import com.torradex.mibarrio.app.ui.dialog.DialogMessage;

public class AccountManagementFragment extends Fragment{

  private static final String TAG = AccountManagementFragment.class.getSimpleName();

  public static AccountManagementFragment newInstance() {
    return new AccountManagementFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager attaches the returned view to the
    // container itself.
    View view =
        getActivity().getLayoutInflater().inflate(R.layout.fragment_account_management, container,
            false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
  }

  @OnClick({ R.id.btn_hide_account, R.id.btn_delete_account })
  public void onClickBtns(View v) {
    // Maps the hide button to the inactive state and the delete button to the deleted state; both
    // pass the same confirmation text and differ only in title and target state.
    switch (v.getId()) {
      case R.id.btn_hide_account:
        showDialog(Userinfo.STATE_INACTIVE, getString(R.string.hide_account),
            getString(R.string.text_confirm_delete_account));
        break;
      case R.id.btn_delete_account:
        showDialog(Userinfo.STATE_DELETED, getString(R.string.delete_account),
            getString(R.string.text_confirm_delete_account));
        break;
      default:
        break;
    }
  }

  /**
   * The state is final so the nested callbacks can read it when the user confirms; nothing happens
   * unless the positive button is pressed.
   */
  private void showDialog(final int state, String title, String content) {
    final DialogMessage messageDialog = new DialogMessage(getActivity());
    messageDialog.show(title, content, new MaterialDialog.ButtonCallback() {
      @Override public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        // Captured once here so the later asynchronous callbacks finish the same activity that
        // showed the progress dialog.
        final FragmentActivity activity = getActivity();
        showProgress(activity, null, getString(R.string.loading));
        // The session is closed only inside the success callback, so the account state is saved
        // before the user is signed out.
        SessionManager.getInstance().changeUserState(state, new UserManager.SaveUserCallback() {
          @Override public void onSave() {
            SessionManager.getInstance()
                .closeSession(activity, new UserManager.SaveUserCallback() {
                  @Override public void onSave() {
                    hideProgress();
                    activity.finish();
                  }

                  @Override public void onError() {
                    hideProgress();
                  }
                });
          }

          @Override public void onError() {
            hideProgress();
            // Reuses the confirmation dialog object for the error and passes no callback, so
            // dismissing it does nothing more.
            messageDialog.show(getString(R.string.title_error_change_user_state),
                getString(R.string.content_error_save_user), null);
          }
        });
      }
    });
  }


  private MaterialDialog.Builder dialogProgress;
  private MaterialDialog progressDialog;

  /**
   * Acts only when a builder exists, and nulls both fields so a second call is a no-op; any
   * exception from dismissing is printed rather than thrown.
   */
  private void hideProgress() {
    if (dialogProgress != null) {
      try {
        if (progressDialog != null) {
          progressDialog.dismiss();
          progressDialog = null;
        }
        dialogProgress = null;
      } catch (Exception ex) {

        ex.printStackTrace();
      }
    }
  }

  /**
   * Each call overwrites both fields, so only the newest dialog can be dismissed later. A null
   * title or content is left unset. cancelable(false) keeps the user from dismissing it, and
   * progress(true, 0) makes it indeterminate.
   */
  private void showProgress(Context context, String title, String content) {
    dialogProgress = new MaterialDialog.Builder(context);
    if (title != null) {
      dialogProgress.title(title);
    }
    if (content != null) {
      dialogProgress.content(content);
    }
    dialogProgress.cancelable(false);
    dialogProgress.progress(true, 0);

    progressDialog = dialogProgress.show();
  }
}
