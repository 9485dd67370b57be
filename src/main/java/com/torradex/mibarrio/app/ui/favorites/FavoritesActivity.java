package com.torradex.mibarrio.app.ui.favorites;

import android.os.Bundle;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;

/**
 * Hosts FavoritesFragment under the toolbar, which the fragment hides and shows while scrolling
 * through getToolbar and getScreenHeight.
 */
public class FavoritesActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conteiner_fragment);
        initToolbar(R.string.text_favorites);

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, FavoritesFragment.getInstance())
                    .commit();
        }
    }
}
