/*
 * Supplies the two tabs of a view pager, the nearby list and the alert pager, with titles taken
 * from the array given to the constructor. Each fragment is created on first request and kept in a
 * field, so later calls for the same position return the same instance.
 */
package com.torradex.mibarrio.app.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.torradex.android.adapter.SmartFragmentStatePagerAdapter;
import com.torradex.mibarrio.app.ui.alerthome.AlertPagerFragment;
import com.torradex.mibarrio.app.ui.home.ArroundMeListFragment;

public class TabViewPagerAdapter extends SmartFragmentStatePagerAdapter {

    private final int PAGE_COUNT = 2;
    private String[] titles;
    private ArroundMeListFragment listFragment;
    private AlertPagerFragment sosFragment;

    public TabViewPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;

        // Any position other than 0 or 1 returns null; getCount keeps the pager to those two.
        switch (position) {
            case 0:

                if(listFragment == null){
                    listFragment = ArroundMeListFragment.newInstance();
                }

                fragment = listFragment;
                break;
            case 1:

                if(sosFragment == null){
                    sosFragment = AlertPagerFragment.newInstance();
                }

                fragment = sosFragment;
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles array must hold at least two entries, one for each page position.
        return titles[position];
    }
}
