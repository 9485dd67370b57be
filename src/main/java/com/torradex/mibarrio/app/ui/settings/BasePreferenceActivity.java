package com.torradex.mibarrio.app.ui.settings;

import android.support.v7.widget.Toolbar;

import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;

/**
 * Base for the settings, filters, help and sent alerts screens: a toolbar whose title and menu the
 * hosted fragments change.
 */
public class BasePreferenceActivity extends BaseAppCompatActivity {

    /**
     * Sections on the framework fragment back stack are popped first; the support back handling
     * knows only its own.
     */
    @Override
    public void onBackPressed() {
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    public void setToolbarTitle(String title) {
        setTitleToolbar(title);
    }

    /**
     * Inflates the menu into the toolbar, after any items it already has.
     */
    public void setMenuToolbar(int menuResource) {
        if (toolbar != null) {
            toolbar.inflateMenu(menuResource);
        }
    }

    public void setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener listener) {
        if (toolbar != null) {
            toolbar.setOnMenuItemClickListener(listener);
        }
    }
}
