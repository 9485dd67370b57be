package com.torradex.mibarrio.app.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.torradex.android.adapter.SmartFragmentStatePagerAdapter;
import com.torradex.mibarrio.app.ui.statistics.StatisticsFragment;

/**
 * One statistics tab per title; the tab's position is the StatisticsFragment section (0 year, 1
 * month, 2 week, 3 day) and every tab shows the same user.
 */
public class StatisticsPagerAdapter extends SmartFragmentStatePagerAdapter {

    private final String[] titles;
    private final String idParseUser;

    public StatisticsPagerAdapter(FragmentManager fm, String[] titles, String idParseUser) {
        super(fm);
        this.titles = titles;
        this.idParseUser = idParseUser;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        return StatisticsFragment.newInstance(position, idParseUser);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
