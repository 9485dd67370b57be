/*
 * Feeds the simple sign-up pager its two steps. getCount reports two, and getItem builds the first
 * step for position 0 and the photo step for every other position.
 */
package com.torradex.mibarrio.app.ui.register;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.torradex.android.adapter.SmartFragmentStatePagerAdapter;

/**
 * The two steps of the simple sign-up: the personal data, then the photo.
 */
public class RegisterSimplePagerAdapter extends SmartFragmentStatePagerAdapter {

    private static final int PAGE_COUNT = 2;

    public RegisterSimplePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        // Only position 0 is tested, so position 1 and any position beyond it get the photo step.
        if (position == 0) {
            return RegisterSimpleFirstStepFragment.newInstance();
        }
        return RegisterSimpleSecondStepPhotoFragment.newInstance();
    }
}
