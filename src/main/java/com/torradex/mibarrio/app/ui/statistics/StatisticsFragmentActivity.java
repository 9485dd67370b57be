/*
 * Hosts the statistics screen, a tab bar over a pager that StatisticsPagerAdapter fills from four
 * tab titles and the id of a user handed in through the static setter before launch. Tapping a tab
 * moves the pager through onTabSelected, and a page change moves the tab indicator back through
 * TabLayout's own listener. The activity also opens a date picker on request and keeps a chosen
 * start and end day, which other code reaches through the public accessors.
 */
package com.torradex.mibarrio.app.ui.statistics;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.utils.ui.NonSwipeableViewPager;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.StatisticsPagerAdapter;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;

import java.util.Calendar;

public class StatisticsFragmentActivity extends BaseAppCompatActivity implements TabLayout.OnTabSelectedListener {

    /**
     * Static, so every instance shares it and it lives as long as the process does; onCreate needs
     * it set before the activity starts.
     */
    private static Userinfo mUserinfoStatistics;

    private String[] titlesString;

    @Nullable
    @Bind(R.id.tab_layout)
    TabLayout tabLayout;

    @Nullable
    @Bind(R.id.appbar)
    AppBarLayout mTabanimAppbar;

    @Nullable
    @Bind(R.id.viewpager)
    NonSwipeableViewPager viewPager;

    private StatisticsPagerAdapter adapter;

    private DatePickerDialog rangeDatePicker;

    private Calendar dayEndSelected;

    private Calendar dayStartSelected;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the system killed the process the user handed over is gone, so the screen closes.
        if (mUserinfoStatistics == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_statistics_fragment);
        ButterKnife.bind(this);

        initToolbar(R.string.action_statistics);

        initTabs();
    }

    private void initTabs() {
        // The early return in onCreate guarantees the static user is set by the time these titles
        // and its object id reach the adapter.
        titlesString = new String[]{
                getString(R.string.text_statistics_tab_00),
                getString(R.string.text_statistics_tab_01),
                getString(R.string.text_statistics_tab_02),
                getString(R.string.text_statistics_tab_03)

        };
        adapter = new StatisticsPagerAdapter(getSupportFragmentManager(),
                titlesString, mUserinfoStatistics.getUser().getObjectId());

        // Tabs are built from the adapter's page titles first, then tab taps are routed to
        // onTabSelected and pager moves back to the tab indicator, and only then does the pager
        // receive the adapter.
        tabLayout.setTabsFromPagerAdapter(adapter);
        tabLayout.setOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setAdapter(adapter);

    }

    public static void setUserInfoToInit(Userinfo userinfo) {
        mUserinfoStatistics = userinfo;
    }

    public static Userinfo getUserInfo() {
        return mUserinfoStatistics;
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (viewPager != null) {
            viewPager.setCurrentItem(tab.getPosition());
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public void showRangeDatePicker(Calendar daySelected,
                                    DatePickerDialog.OnDateSetListener listener) {
        // Calendar.MONTH is zero-based, so a start of 15 March passes the year, 2 and 15; the
        // listener receives whatever range the user picks.
        rangeDatePicker = DatePickerDialog.newInstance(listener,
                daySelected.get(Calendar.YEAR),
                daySelected.get(Calendar.MONTH),
                daySelected.get(Calendar.DAY_OF_MONTH));
        // Shown through the framework fragment manager, not the support one that backs the pager.
        rangeDatePicker.show(getFragmentManager(), "rangeDateDialog");
    }

    public Calendar getDayEndSelected() {
        return dayEndSelected;
    }

    public void setDayEndSelected(Calendar dayEndSelected) {
        this.dayEndSelected = dayEndSelected;
    }

    public Calendar getDayStartSelected() {
        return dayStartSelected;
    }

    public void setDayStartSelected(Calendar dayStartSelected) {
        this.dayStartSelected = dayStartSelected;
    }
}
