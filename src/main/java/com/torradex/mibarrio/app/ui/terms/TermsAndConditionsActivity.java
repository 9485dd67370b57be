package com.torradex.mibarrio.app.ui.terms;

import android.os.Bundle;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;

/**
 * Hosts TermsAndConditionsFragment under a toolbar whose back icon closes the screen.
 */
public class TermsAndConditionsActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_frame_and_toolbar);
        initToolbar(R.string.pref_title_terms);

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.conteiner_fragment, TermsAndConditionsFragment.newInstance())
                    .commit();
        }
    }
}
