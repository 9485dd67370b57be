/*
 * Hosts the settings screens in a single content frame and switches between the main settings list
 * and the alert-button sliders. onCreate shows the main list without a back-stack entry.
 * SettingsFragment opens the alert-button screen with a back-stack entry, so Back returns to the
 * main list, and the title is then reset to the main settings title.
 */
package com.torradex.mibarrio.app.ui.settings;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.torradex.mibarrio.app.R;

public class SettingsFragmentActivity extends BasePreferenceActivity {
    /**
     * Remembers the last fragment created; a position other than 0 or 1 leaves it and the title
     * unchanged.
     */
    private Fragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        changeSectionSettings(0, false);

    }

    /**
     * Position 0 creates a new SettingsFragment and position 1 a new SettingsAlertButtonFragment.
     * Each call replaces the content frame with a slide animation.
     */
    public void changeSectionSettings(int position, boolean addTobackStack) {
        switch (position) {
            case 0:
                // SETTINGS ===================================================================================================================================================
                setToolbarTitle(getString(R.string.text_settings));
                fragment = SettingsFragment.newInstance();
                break;
            case 1:
                // SETTING BUTTON DROP ===========================================================================================================================================
                setToolbarTitle(getString(R.string.text_alert_button));
                fragment = SettingsAlertButtonFragment.newInstance();
                break;
        }

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations( R.animator.slide_in_left, R.animator.slide_out_left);
        fragmentTransaction.replace(R.id.content_frame, fragment);
        // When false, as on first launch, Back does not step to an earlier settings screen.
        if (addTobackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the fragment pop, so the title goes back to the main settings title.
        setToolbarTitle(getString(R.string.text_settings));
    }
}
