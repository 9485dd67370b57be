/*
 * Supplies the fragments and titles for a three-tab group pager. getItem reuses whatever
 * getRegisteredFragment returns for a position and builds a new fragment only when that is null,
 * while getCount and getPageTitle read the titles array.
 */
package com.torradex.mibarrio.app.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.torradex.android.adapter.SmartFragmentStatePagerAdapter;
import com.torradex.mibarrio.app.ui.groups.AllMyGroupSectionFragment;
import com.torradex.mibarrio.app.ui.groups.GroupRecyclerViewFragment;
import com.torradex.mibarrio.app.ui.groups.SuggestedGroupsFragment;

public class GroupTabViewPagerAdapter extends SmartFragmentStatePagerAdapter {

    /**
     * Scratch slot holding the fragment from the latest getItem call; each case overwrites it
     * before it is returned.
     */
    private Fragment fragment;
    private String titles[];

    public GroupTabViewPagerAdapter(FragmentManager fm, String[] titlesSections) {
        super(fm);
        this.titles = titlesSections;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:

                fragment = getRegisteredFragment(position);

                if(fragment == null) {

                    fragment = SuggestedGroupsFragment.newInstance(false, true);
                }
                break;
            case 1:

                fragment = getRegisteredFragment(position);

                if(fragment == null) {

                    fragment = AllMyGroupSectionFragment.newInstance(false, false, true);
                }
                break;
            case 2:

                fragment = getRegisteredFragment(position);

                if(fragment == null) {

                    fragment = GroupRecyclerViewFragment.newInstance(GroupRecyclerViewFragment.SECTION_GROUP);
                }
                break;
            // Only positions 0 to 2 have a fragment, so titles beyond the third give pages for
            // which this returns null.
            default:
                return null;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        // A null titles array counts as zero pages.
        return titles != null ? titles.length : 0;
    }
}
