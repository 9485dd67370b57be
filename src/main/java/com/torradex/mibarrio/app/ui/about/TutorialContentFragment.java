/*
 * Shows one tutorial page with a title and an HTML string resource, both passed as arguments. For
 * signed-in users on two of the pin pages it also shows buttons to change or reset the pin. The
 * host activity must implement ChangeWorkflowView, which onAttach checks and which later receives
 * the page title for the toolbar. Views are bound in onCreateView, filled in onViewCreated and
 * unbound in onDestroyView.
 */
package com.torradex.mibarrio.app.ui.about;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torradex.android.managers.UserManager;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.ui.dialog.DialogMessage;
import com.parse.ParseUser;

public class TutorialContentFragment extends Fragment {

  private static final String TAG = TutorialContentFragment.class.getSimpleName();
  /**
   * Argument keys written by newInstance and read back in onCreate.
   */
  private static final String RESOURCE_CONTENT = "resourceContent";
  private static final String TITLE = "title";

  @Nullable @Bind(R.id.txtv_title) TextView mTxtvTitle;
  @Nullable @Bind(R.id.txtv_content) TextView mTxtvContent;
  @Nullable @Bind(R.id.btn_action) Button mBtnAction;
  @Nullable @Bind(R.id.btn_action2) Button mBtnAction2;

  /**
   * Zero and empty are the fallbacks when an argument is missing; zero names no string, so a page
   * needs a real resource id.
   */
  private int resourceContentId = 0;
  private String title = "";

  private ChangeWorkflowView changeWorkflow;

  /**
   * Returns a new instance of this fragment for the given title and content resource.
   */
  public static TutorialContentFragment newInstance(String title, int resourceContent) {
    TutorialContentFragment fragment = new TutorialContentFragment();
    Bundle args = new Bundle();

    args.putInt(RESOURCE_CONTENT, resourceContent);
    args.putString(TITLE, title);
    fragment.setArguments(args);

    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle arguments = getArguments();

    if (null == arguments) {
      // The fragment must be built with newInstance; one made without arguments fails here.
      throw new IllegalArgumentException("argument section not found");
    }

    resourceContentId = arguments.getInt(RESOURCE_CONTENT, 0);
    title = arguments.getString(TITLE, "");
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // Failing early at attach keeps later toolbar calls from reaching a host that cannot take
      // them.
      changeWorkflow = (ChangeWorkflowView) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement ChangeWorkflowView");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Activity activity = getActivity();
    LayoutInflater layoutInflater = activity.getLayoutInflater();
    View rootView = layoutInflater.inflate(R.layout.fragment_content, container, false);

    ButterKnife.bind(this, rootView);

    // Buttons start hidden; setData shows them only for the matching pin pages.
    mBtnAction.setVisibility(View.GONE);
    mBtnAction2.setVisibility(View.GONE);

    return rootView;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setToolbarTitle();
    setData();
  }

  private void setData() {
    mTxtvTitle.setText(title);
    // The string is parsed as HTML, and the movement method makes its links react to taps.
    mTxtvContent.setText(Html.fromHtml(getString(resourceContentId)));
    mTxtvContent.setMovementMethod(LinkMovementMethod.getInstance());

    // With no signed-in user the buttons stay hidden.
    if (ParseUser.getCurrentUser() != null) {

      // The second pin page offers both change and reset; the third offers reset only.
      if (resourceContentId == R.string.text_section_tutorial_pin_detail_content_02) {

        mBtnAction.setText(R.string.text_change_pin);
        mBtnAction2.setText(R.string.text_reset_pin);

        mBtnAction.setVisibility(View.VISIBLE);
        mBtnAction2.setVisibility(View.VISIBLE);
      } else if (resourceContentId == R.string.text_section_tutorial_pin_detail_content_03) {

        mBtnAction2.setText(R.string.text_reset_pin);
        mBtnAction2.setVisibility(View.VISIBLE);
        mBtnAction.setVisibility(View.GONE);
      }
    }
  }

  @OnClick({ R.id.btn_action, R.id.btn_action2 }) public void onClickAction(View view) {
    // Both buttons share this handler and are told apart by view id.
    if (view.getId() == R.id.btn_action) {

      MiBarrioActivityManager.startPinActivity(getActivity());
    } else if (view.getId() == R.id.btn_action2) {
      // Checked again at click time, not just when the buttons were shown.
      if (ParseUser.getCurrentUser() != null) {
        DialogMessage mDialogMessage = new DialogMessage(getActivity());
        mDialogMessage.show(getString(R.string.text_reset_pin),
            getString(R.string.text_reset_pin_content),
            new MaterialDialog.ButtonCallback() {
              // Only the positive button triggers the reset, sent for the current user's email;
              // the other buttons add nothing to the default handling.
              @Override public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                UserManager.getInstance().resetPin(ParseUser.getCurrentUser().getEmail());
              }

              @Override public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
              }

              @Override public void onNeutral(MaterialDialog dialog) {
                super.onNeutral(dialog);
              }
            });
      }
    }
  }

  private void setToolbarTitle() {
    // Sends this page's title to the host toolbar, replacing whatever title the previous screen
    // set.
    changeWorkflow.setToolbarTitle(title);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Unbinding clears the view fields, so they must not be used once the view is gone.
    ButterKnife.unbind(this);
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onPause() {
    super.onPause();
  }
}
