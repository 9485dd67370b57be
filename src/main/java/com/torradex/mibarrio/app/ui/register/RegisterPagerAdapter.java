/*
 * Supplies the full sign-up pager with its six steps. getCount fixes the number of pages, and
 * getItem builds a new step fragment for each position it is asked for.
 */
package com.torradex.mibarrio.app.ui.register;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.torradex.android.adapter.SmartFragmentStatePagerAdapter;

/**
 * The steps of the full sign-up, in order; the last one (the terms) uploads everything.
 */
public class RegisterPagerAdapter extends SmartFragmentStatePagerAdapter {

    /**
     * getItem needs a case for each position below this count. Positions without a case fall to
     * its default, the conditions step.
     */
    private static final int PAGE_COUNT = 6;

    public RegisterPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return RegisterFragmentEmailPhone.newInstance();
            case 1:
                return RegisterFragmentDate.newInstance();
            case 2:
                return RegisterFragmentGender.newInstance();
            case 3:
                return RegisterFragmentPostalCode.newInstance();
            case 4:
                return RegisterFragmentPhoto.newInstance();
            // Position 5 and any larger position both land here, so the conditions step is always
            // the last one.
            default:
                return RegisterFragmentAceptConditions.newInstance();
        }
    }
}
