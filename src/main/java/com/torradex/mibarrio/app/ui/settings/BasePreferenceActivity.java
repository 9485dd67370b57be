package com.torradex.mibarrio.app.ui.settings;

import android.support.v7.widget.Toolbar;

import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;

/**
 * Base for the settings, filters, help and sent alerts screens: a toolbar whose title and menu the
 * hosted fragments change.
 */
public class BasePreferenceActivity extends BaseAppCompatActivity {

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
