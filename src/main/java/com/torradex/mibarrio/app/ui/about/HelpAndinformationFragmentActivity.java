/*
 * Hosts the help and information screens in one content frame, showing the root list on a fresh
 * start and swapping in sub-screens on section clicks or fragment requests. changeSectionSettings
 * and onSectionClick choose what to show, and both go through changeFragment, which decides
 * back-stack use from whether the frame is already filled. The fragment field is shared between
 * these paths, and onBackPressed restores the root title before stepping back.
 */
package com.torradex.mibarrio.app.ui.about;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.ui.settings.BasePreferenceActivity;

/**
 * Variant host activity in which every fragment change after the root is pushed onto the back
 * stack.
 */
public class HelpAndinformationFragmentActivity extends BasePreferenceActivity
    implements ChangeWorkflowView {
  /**
   * Last fragment chosen; sections that set no fragment reuse it.
   */
  private Fragment fragment;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);

    // On recreation the fragment manager restores the frame itself, so the root is added only on a
    // first start.
    if (savedInstanceState == null) {
      changeSectionSettings(20);
    }
  }

  public void changeSectionSettings(int section) {
    switch (section) {
      case 20:
        setToolbarTitle(getString(R.string.text_help_and_info));
        fragment = HelpAndInformationFragmentWithIcon.newInstance();

        break;
      // Sections 21 to 23 leave the field as it was, so the call below shows the last fragment
      // again, or does nothing while it is null.
      case 21:
        setToolbarTitle(getString(R.string.text_tutorial));
        break;
      case 22:
        MiBarrioActivityManager.goToTermsAndConditions(this);
        break;
      case 23:
        MiBarrioActivityManager.launchShareIntent(this);
        break;
      default:
        break;
    }

    changeFragment(fragment);
  }

  private void changeFragment(Fragment fragment) {
    if (fragment != null) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

      transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
      transaction.replace(R.id.content_frame, fragment);
      // Every replacement but the root shown in onCreate is pushed, so Back on the root leaves.
      if (getSupportFragmentManager().findFragmentById(R.id.content_frame) != null) {
        transaction.addToBackStack(null);
      }

      transaction.commit();
    }
  }

  @Override public void onBackPressed() {
    // Reset before the step back so that, after a pushed screen is popped, the root's title shows
    // again.
    setToolbarTitle(getString(R.string.text_help_and_info));

    super.onBackPressed();
  }

  @Override public void onSectionClick(View view) {
    // Handle section clicks here.
    switch (view.getId()) {

      case R.id.containerOptionTutorial:
        fragment = TutorialListFragment.newInstance(R.array.sections_tutorial_main,
            getString(R.string.text_tutorial));

        // Pushed because the root already fills the frame, so Back returns to the root.
        changeFragment(fragment);
        break;
      case R.id.containerOptionTerms:
        MiBarrioActivityManager.goToTermsAndConditions(this);
        break;
      case R.id.containerOptionShare:
        MiBarrioActivityManager.launchShareIntent(this);
        break;
      case R.id.containerOptionRateApp:
        MiBarrioActivityManager.launchRateAppIntent(this);
        break;
      case R.id.containerOptionContactUs:
        MiBarrioActivityManager.launchContactUsIntent(this);
        break;
      default:
        break;
    }
  }

  @Override public void setToolbarTitle(String title) {
    super.setToolbarTitle(title);
  }

  /**
   * The back-stack flag is not used here. changeFragment pushes all but the root.
   */
  @Override public void changeWorkflow(Fragment fragment, boolean addbackStack) {
    changeFragment(fragment);
  }
}
