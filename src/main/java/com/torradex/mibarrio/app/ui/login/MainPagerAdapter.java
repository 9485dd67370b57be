package com.torradex.mibarrio.app.ui.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.torradex.android.adapter.SmartFragmentStatePagerAdapter;
import com.torradex.mibarrio.app.ui.maininit.MainLoginFragment;
import com.torradex.mibarrio.app.ui.tutorial.InfoTextImageTextFragment;

/**
 * The login host's pages: the tutorial pages (when shown), then the main login page, and the
 * login form always last. The login form gets the host's extras as arguments.
 */
public class MainPagerAdapter extends SmartFragmentStatePagerAdapter {

    /**
     * InfoTextImageTextFragment has a page for positions 0 to 4.
     */
    private static final int TUTORIAL_PAGES = 5;

    private final int tutorialPages;
    private final Bundle args;

    public MainPagerAdapter(FragmentManager fm, boolean showTutorial, Bundle args) {
        super(fm);
        this.tutorialPages = showTutorial ? TUTORIAL_PAGES : 0;
        this.args = args;
    }

    @Override
    public int getCount() {
        return tutorialPages + 2;
    }

    @Override
    public Fragment getItem(int position) {
        if (position < tutorialPages) {
            return InfoTextImageTextFragment.newInstance(position);
        } else if (position == tutorialPages) {
            return MainLoginFragment.newInstance();
        }
        return LoginFragment.newInstance(args);
    }
}
