/*
 * Hosts the help and information screens in one content frame, starting with the root list and
 * swapping in sub-screens when a section is clicked. changeSectionSettings picks the root, and
 * onSectionClick either pushes the tutorial list or launches an outside action. changeWorkflow
 * lets attached fragments swap screens with their own back-stack choice. The fragment field holds
 * the last fragment chosen and is shared by these paths.
 */
package com.torradex.mibarrio.app.ui.about;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.ui.settings.BasePreferenceActivity;

public class HelpAndinformationActivity extends BasePreferenceActivity
    implements ChangeWorkflowView {
  private Fragment fragment;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);

    // Section 20 is the only case handled, and it shows the root screen.
    changeSectionSettings(20);
  }

  public void changeSectionSettings(int section) {
    switch (section) {
      case 20:
        /* FRAGMENT PARENT*/
        setToolbarTitle(getString(R.string.text_help_and_info));
        fragment = HelpAndInformationFragmentWithIcon.newInstance();

        break;
      default:
        break;
    }

    // Any other section leaves the field unchanged, so the last fragment is replaced again, or
    // nothing happens while the field is still null.
    changeFragment(fragment, false);
  }

  private void changeFragment(Fragment fragment, boolean addToBackstack) {
    if (fragment != null) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

      transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
      transaction.replace(R.id.content_frame, fragment);
      // Only pushed replacements can be undone with Back; the root is committed without it, so
      // Back on the root leaves the activity.
      if (addToBackstack) {
        transaction.addToBackStack(null);
      }

      transaction.commit();
    }
  }

  @Override public void onSectionClick(View view) {
    // Handle section clicks here.
    switch (view.getId()) {

      case R.id.containerOptionTutorial:
        fragment = TutorialListFragment.newInstance(R.array.sections_tutorial_main,
            getString(R.string.text_tutorial));

        changeFragment(fragment, true);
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

  @Override public void changeWorkflow(Fragment fragment, boolean addbackStack) {
    changeFragment(fragment, addbackStack);
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }
}
