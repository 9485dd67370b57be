/*
 * Shows a two-page contacts screen: a ViewPager fed by TabViewPagerContactsAdapter and a
 * MaterialTabHost whose tabs mirror the pages. onCreate has to set the layout and bind views
 * before initToolbar and initAdapterTab, because both use the bound fields without null checks.
 * The pager and the tab host keep each other in step: a swipe selects the matching tab, and a tab
 * tap moves the pager. When the visible page is a ContactRecyclerViewFragment, it is told to
 * refresh when its page is selected and when an activity returns RESULT_OK.
 */
package com.torradex.mibarrio.app.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.TabViewPagerContactsAdapter;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

public class ContactsPagerActivity extends BaseAppCompatActivity
        implements ViewPager.OnPageChangeListener, MaterialTabListener {


    private static final String TAG = ContactsPagerActivity.class.getSimpleName();

    @Nullable
    @Bind(R.id.viewpager)
    ViewPager pager;

    @Nullable
    @Bind(R.id.sos_toolbar)
    Toolbar mSosToolbar;

    @Nullable
    @Bind(R.id.sliding_tabs)
    MaterialTabHost slidingTabLayout;

    /**
     * Passed only to the adapter; the visible tab labels come from string resources in
     * initAdapterTab.
     */
    private String[] titlesString = {
            "Contact",
            "Groups"
    };

    private TabViewPagerContactsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contacts_tab);
        // Binding must follow setContentView so the ids resolve against the inflated layout; the
        // fields are @Nullable, so a missing view leaves null here.
        ButterKnife.bind(this);
        initToolbar();
        initAdapterTab();

    }

    private void initAdapterTab() {
        adapter = new TabViewPagerContactsAdapter
                (getSupportFragmentManager(), titlesString);

        pager.setAdapter(adapter);
        // This setter keeps a single listener, so this activity replaces any listener set earlier.
        pager.setOnPageChangeListener(this);
        // Tab labels are chosen by index and tabs are added in page order, so tab position equals
        // page index: 0 gets "my contacts", 1 gets "contact request", and any further page gets an
        // empty label.
        for (int i = 0; i < adapter.getCount(); i++) {
            String title = "";
            if (i == 0) {
                title = getString(R.string.text_my_contacts);
            } else if (i == 1) {
                title = getString(R.string.text_contact_request);
            }
            slidingTabLayout.addTab(slidingTabLayout.newTab().setText(title).setTabListener(this));
        }
    }


    private void initToolbar() {
        // The toolbar is configured before setSupportActionBar and gets a back arrow that closes
        // the screen.
        mSosToolbar.setTitle(R.string.text_contacts);
        setSupportActionBar(mSosToolbar);
        mSosToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSosToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
    }

    @OnClick(R.id.fab_add_contact)
    public void onClickAddContact() {
        // The FAB always opens contact search, whichever page is showing.
        MiBarrioActivityManager.goToSearchContactsSection(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {

        // Keeps the tab highlight in step with a swiped page; skipped when the layout has no tab
        // host.
        if (slidingTabLayout != null) {
            slidingTabLayout.setSelectedNavigationItem(position);
        }
        // The fragment is looked up by pager.getCurrentItem(), not by position; a null result or
        // another fragment type means no refresh.
        if (adapter.getRegisteredFragment(pager.getCurrentItem()) != null &&
                adapter.getRegisteredFragment(pager.getCurrentItem()) instanceof
                        ContactRecyclerViewFragment) {
            ContactRecyclerViewFragment fragment =
                    (ContactRecyclerViewFragment) adapter.getRegisteredFragment(pager.getCurrentItem());
            fragment.onRefreshData();
        }

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onTabSelected(MaterialTab tab) {
        // Tab position maps directly to page index because tabs were added in adapter order.
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabReselected(MaterialTab tab) {

    }

    @Override
    public void onTabUnselected(MaterialTab tab) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked, so any activity started from here that returns OK
        // refreshes the visible contacts page.
        if (resultCode == RESULT_OK) {
            LogD.d(TAG, "onActivityResult OK");
            if (adapter.getRegisteredFragment(pager.getCurrentItem()) != null &&
                    adapter.getRegisteredFragment(pager.getCurrentItem()) instanceof
                            ContactRecyclerViewFragment) {
                ((ContactRecyclerViewFragment) adapter
                        .getRegisteredFragment(pager.getCurrentItem())).onRefreshData();
            }
        }
    }
}
