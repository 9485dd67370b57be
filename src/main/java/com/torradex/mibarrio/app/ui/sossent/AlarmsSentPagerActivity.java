/*
 * Hosts two tabs, for sent and received SOS lists, over a ViewPager, and keeps the tab strip and
 * the pager in step. A swipe reports the page through onPageSelected, which selects the matching
 * tab. A tab tap reports through onTabSelected, which moves the pager. The toolbar comes from
 * BasePreferenceActivity, and its navigation icon closes the screen.
 */
package com.torradex.mibarrio.app.ui.sossent;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.TabViewPagerSOSListAdapter;
import com.torradex.mibarrio.app.ui.settings.BasePreferenceActivity;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

public class AlarmsSentPagerActivity extends BasePreferenceActivity implements ViewPager.OnPageChangeListener,
	MaterialTabListener {

	private static final String TAG = AlarmsSentPagerActivity.class.getSimpleName();


	@Nullable
	@Bind(R.id.sliding_tabs)
	MaterialTabHost slidingTabLayout;
	@Nullable
	@Bind(R.id.viewpager)
	ViewPager pager;


	private TabViewPagerSOSListAdapter adapter;

	/**
	 * Given to the pager adapter. The visible tab labels come from string resources below instead.
	 */
	private String[] titlesString = new String[]{"Sent", "Receivers"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_soss_tab);

		initToolbar(R.string.text_sos_sent_title);
		getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initAdapterTab();
	}

	private void initAdapterTab() {

		adapter = new TabViewPagerSOSListAdapter(getSupportFragmentManager(), titlesString);

		pager.setAdapter(adapter);

		pager.addOnPageChangeListener(this);

		// One tab is added per adapter page, in page order, so tab and page positions match. Page
		// 0 gets the sent label, page 1 the receivers label, and any further page an empty label.
		for (int i = 0; i < adapter.getCount(); i++) {

			CharSequence title="";

			if (i == 0) {
				title = getString(R.string.text_title_sos_sent);
			}else if (i==1) {
				title = getString(R.string.text_title_sos_receivers);
			}
			slidingTabLayout.addTab(
					slidingTabLayout.newTab()
							.setText(title)
							.setTabListener(this));
		}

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
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Mirrors a swipe onto the tab strip. The null check covers the optional binding.
		if (slidingTabLayout != null)
			slidingTabLayout.setSelectedNavigationItem(position);

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onTabSelected(MaterialTab tab) {
		// Relies on tab positions matching pages, as set up in initAdapterTab.
		if (pager != null) {
			pager.setCurrentItem(tab.getPosition());
		}
	}

	@Override
	public void onTabReselected(MaterialTab tab) {

	}

	@Override
	public void onTabUnselected(MaterialTab tab) {

	}
}
