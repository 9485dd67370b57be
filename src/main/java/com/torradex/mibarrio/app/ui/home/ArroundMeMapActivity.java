/*
 * Activity that shows the "around me" post map. It inflates its layout, binds views with
 * ButterKnife and sets the toolbar title from a string resource.
 */
package com.torradex.mibarrio.app.ui.home;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;

public class ArroundMeMapActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arround_me_map);
        // Binding happens after setContentView, so the views it looks up already exist in the
        // inflated layout.
        ButterKnife.bind(this);
        setTitleToolbar(R.string.title_activity_aroundme_post_map);
    }
}
