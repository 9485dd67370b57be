/*
 * Builds the help screen from two preference resources, tutorial entries first and then about, and
 * routes taps on known keys to activity launches. onCreate registers this fragment as click
 * listener on each preference it finds. onPreferenceClick then dispatches by key to the activity
 * manager, passing the hosting activity.
 */
package com.torradex.mibarrio.app.ui.about;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.torradex.android.utils.device.UtilsVersion;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;

public class HelpAndInformationFragment extends PreferenceFragment
    implements Preference.OnPreferenceClickListener {
  private static final String TAG = HelpAndInformationFragment.class.getSimpleName();

  /**
   * Returns a new instance of this fragment.
   */
  public static HelpAndInformationFragment newInstance() {

    return new HelpAndInformationFragment();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Loaded first so the tutorial, terms and share entries exist before they are looked up below.
    addPreferencesFromResource(R.xml.pref_tutorial);

    // A lookup returns null when the key is absent from the loaded resources, so a listener is set
    // only on an entry that was found.
    com.jenzz.materialpreference.Preference button =
        (com.jenzz.materialpreference.Preference) getPreferenceManager()
            .findPreference("enterTutorial");
    if (button != null) {
      button.setOnPreferenceClickListener(this);
    }

    com.jenzz.materialpreference.Preference enterTermsConditions =
        (com.jenzz.materialpreference.Preference) getPreferenceManager()
            .findPreference("enterTermsConditions");
    if (enterTermsConditions != null) {
      enterTermsConditions.setOnPreferenceClickListener(this);
    }

    com.jenzz.materialpreference.Preference enterShare =
        (com.jenzz.materialpreference.Preference) getPreferenceManager()
            .findPreference("enterShare");
    if (enterShare != null) {
      enterShare.setOnPreferenceClickListener(this);
    }

    // The about entries are appended after the tutorial ones on the same screen.
    addPreferencesFromResource(R.xml.pref_about);
    com.jenzz.materialpreference.Preference enterAbout =
        (com.jenzz.materialpreference.Preference) getPreferenceManager()
            .findPreference("enterAbout");

    // The summary reads as the version label, a colon, then the version reported for the hosting
    // activity.
    enterAbout.setSummary(getString(R.string.text_version)
        + ": "
        + UtilsVersion.getVersion(getActivity()));
    if (enterAbout != null) {
      enterAbout.setOnPreferenceClickListener(this);
    }
  }

  @Override public boolean onPreferenceClick(Preference preference) {
    LogD.d(TAG, "onPreferenceChange: " + preference.getKey());
    // The about entry also reaches here but matches no case, so it only logs; every click is
    // reported as handled by returning true.
    switch (preference.getKey()) {

      case "enterTutorial":
        MiBarrioActivityManager.startTutorialActivity(getActivity());
        break;
      case "enterTermsConditions":
        MiBarrioActivityManager.goToTermsAndConditions(getActivity());
        break;
      case "enterShare":
        MiBarrioActivityManager.launchShareIntent(getActivity());
        break;
    }

    return true;
  }
}
