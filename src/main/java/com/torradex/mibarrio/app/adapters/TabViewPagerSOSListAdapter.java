/*
 * Supplies two tabs of alert lists, the user's own alerts and the posts list, titled from the
 * given array. For each position it first reuses the fragment the base adapter has registered
 * there and creates a new one only when none exists.
 */
package com.torradex.mibarrio.app.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.torradex.android.adapter.SmartFragmentStatePagerAdapter;
import com.torradex.mibarrio.app.ui.sossent.MySOSFragment;
import com.torradex.mibarrio.app.ui.sossent.SOSPostListFragment;

public class TabViewPagerSOSListAdapter extends SmartFragmentStatePagerAdapter {

    final int PAGE_COUNT = 2;
    private String[] titles;

    public TabViewPagerSOSListAdapter(FragmentManager fm, String[] titlesResources) {
        super(fm);
        titles = titlesResources;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;

        switch (position) {
            case 0:

                // A fragment already registered for this position is returned as-is, so a page
                // that is still alive is reused instead of being built again.
                fragment = getRegisteredFragment(position);
                if(fragment == null){
                    // Created only when nothing is registered yet at position 0.
                    fragment = MySOSFragment.getInstance(-1);
                }
                break;
            case 1:

                fragment = getRegisteredFragment(position);
                if(fragment == null){
                    // Created only when nothing is registered yet at position 1.
                    fragment = SOSPostListFragment.getInstance(0);
                }
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Needs a titles array with at least two entries.
        return titles[position];
    }
}
