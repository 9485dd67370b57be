/*
 * Contacts screen with Material tabs. A ViewPager backed by TabViewPagerContactsAdapter holds the
 * contacts and groups pages, and a TabLayout mirrors them. A floating button adds a contact or a
 * group, depending on the visible page. A right-hand drawer hosts a
 * FriendsRequestRecyclerViewFragment for contact requests. The badge count in notificationsCount
 * is shown only when the options menu is rebuilt, which updateNotifications requests. The app
 * bar's vertical offset is tracked between onStart and onStop.
 */
package com.torradex.mibarrio.app.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.TabViewPagerContactsAdapter;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;
import com.torradex.mibarrio.app.ui.groups.GroupRecyclerViewFragment;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.melnykov.fab.FloatingActionButton;

public class ContactsTabPagerActivity extends BaseAppCompatActivity
		implements ViewPager.OnPageChangeListener,
		TabLayout.OnTabSelectedListener,
		AppBarLayout.OnOffsetChangedListener {


	private static final String TAG = ContactsTabPagerActivity.class.getSimpleName();


	@Nullable
	@Bind(R.id.drawer_layout)
	DrawerLayout mDrawerLayout;

	@Nullable
	@Bind(R.id.tabanim_tabs)
	TabLayout tabLayout;

	@Nullable
	@Bind(R.id.tabanim_viewpager)
	ViewPager viewPager;

	@Nullable
	@Bind(R.id.tabanim_appbar)
	AppBarLayout mTabanimAppbar;

	@Nullable
	@Bind(R.id.fab_add_contact)
	FloatingActionButton mFabAddContact;

	/**
	 * Built from string resources in initAdapterTab; index 0 is contacts and index 1 is groups,
	 * matching the page order.
	 */
	private String[] titlesString;

	private TabViewPagerContactsAdapter adapter;

	/**
	 * Created once and reused, so calling initNotifications again swaps in the same instance.
	 */
	private FriendsRequestRecyclerViewFragment fragmentNotification;

	private TextView notifCount;

	/**
	 * 0 or less keeps the badge hidden; read only when the options menu is created.
	 */
	private int notificationsCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_contacts_tab_material_pager);
		initToolbar();
		initAdapterTab();
		initNotifications();
	}

	private void initNotifications() {
		if (fragmentNotification == null) {
			fragmentNotification =
					FriendsRequestRecyclerViewFragment.newInstance(FriendsRequestRecyclerViewFragment.SECTION_CONTACT_REQUEST);
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Puts the request list into the right drawer's container; commit() schedules the
		// transaction rather than running it at once.
		transaction.replace(R.id.contentDrawerRight, fragmentNotification);
		transaction.commit();
	}


	private void initAdapterTab() {
		titlesString = new String[] {
				getString(R.string.text_my_contacts),
				getString(R.string.text_my_groups)
		};

		adapter = new TabViewPagerContactsAdapter
				(getSupportFragmentManager(), titlesString);
		// Tabs are built from the adapter's titles before the adapter is attached, so tab order
		// matches page order.
		tabLayout.setTabsFromPagerAdapter(adapter);
		tabLayout.setOnTabSelectedListener(this);
		// This listener moves the tab highlight when the user swipes; tab taps go the other way
		// through onTabSelected.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		viewPager.setAdapter(adapter);
	}


	private void initToolbar() {
		getToolbar().setTitle(R.string.text_contacts);
		setSupportActionBar(getToolbar());
		getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	@OnClick(R.id.fab_add_contact)
	public void onClickAddContact() {
		// The action depends on the type of fragment at the current index: contacts opens search,
		// groups opens the group editor with null data, and any other type does nothing.
		if (adapter.getItem(viewPager.getCurrentItem()) instanceof ContactRecyclerViewFragment) {
			MiBarrioActivityManager.goToSearchContactsSection(this);
		} else if (adapter.getItem(viewPager.getCurrentItem()) instanceof GroupRecyclerViewFragment) {
			MiBarrioActivityManager.startEditGroupData(this, null);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_toolbar_notification, menu);
		// The badge item uses a custom action view, which does not route clicks to
		// onOptionsItemSelected, so it gets its own listener.
		View notificationView = menu.findItem(R.id.action_show_notification).getActionView();
		notificationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toogleDrawer();
			}
		});
		notifCount = (TextView) notificationView.findViewById(R.id.notif_count);

		// For example, a count of 3 shows "3" and plays a 500 ms Tada after a 100 ms delay; a
		// count of 0 hides the badge.
		if (notificationsCount > 0) {
			notifCount.setText(String.valueOf(notificationsCount));
			notifCount.setVisibility(View.VISIBLE);
			YoYo.with(Techniques.Tada)
					.duration(500)
					.delay(100)
					.playOn(notifCount);
		} else {
			notifCount.setVisibility(View.GONE);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Stores the count and asks for a menu rebuild so that onCreateOptionsMenu draws it; if the
	 * rebuild throws, the error is printed and the count waits for the next rebuild.
	 */
	public void updateNotifications(int notifications) {
		notificationsCount = notifications;

		try {
			supportInvalidateOptionsMenu();
		} catch (Exception e) {
			e.printStackTrace();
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
	public void onPageScrolled(int i, float v, int i2) {

	}

	@Override
	public void onPageSelected(int position) {

		viewPager.setCurrentItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			LogD.d(TAG, "onActivityResult OK");
			// The request code is ignored; an OK result refreshes whichever of the contacts or
			// groups pages is visible, and a null or other fragment is left alone.
			if (adapter.getRegisteredFragment(viewPager.getCurrentItem()) != null &&
					adapter.getRegisteredFragment(viewPager.getCurrentItem()) instanceof
							ContactRecyclerViewFragment) {
				((ContactRecyclerViewFragment) adapter
						.getRegisteredFragment(viewPager.getCurrentItem())).onRefreshData();
			} else if (adapter.getRegisteredFragment(viewPager.getCurrentItem()) != null &&
					adapter.getRegisteredFragment(viewPager.getCurrentItem()) instanceof
							GroupRecyclerViewFragment) {
				((GroupRecyclerViewFragment) adapter
						.getRegisteredFragment(viewPager.getCurrentItem())).onRefreshData();
			}
		}
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		// After switching pages, the FAB icon follows the page: person-add for contacts, group-add
		// for groups; if no fragment is registered yet, the icon stays as it was.
		viewPager.setCurrentItem(tab.getPosition());

		if (adapter.getRegisteredFragment(viewPager.getCurrentItem()) != null &&
				adapter.getRegisteredFragment(viewPager.getCurrentItem()) instanceof
						ContactRecyclerViewFragment) {
			mFabAddContact.setImageResource(R.drawable.ic_person_add_white_24dp);
		} else if (adapter.getRegisteredFragment(viewPager.getCurrentItem()) != null &&
				adapter.getRegisteredFragment(viewPager.getCurrentItem()) instanceof
						GroupRecyclerViewFragment) {
			mFabAddContact.setImageResource(R.drawable.ic_group_add_white_24dp);
		}
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_show_notification:

				// Toggles the drawer, then falls through to super, whose result is returned.
				toogleDrawer();

				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void toogleDrawer() {
		// Works on the right-edge drawer only: it opens it when closed and closes it when open.
		if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		} else {
			mDrawerLayout.openDrawer(Gravity.RIGHT);
		}
	}

	public void refreshContacts() {
		// Refreshes only when the visible page is the contacts fragment; on the groups page this
		// call does nothing.
		if (adapter.getRegisteredFragment(viewPager.getCurrentItem()) != null &&
				adapter.getRegisteredFragment(viewPager.getCurrentItem()) instanceof
						ContactRecyclerViewFragment) {
			((ContactRecyclerViewFragment) adapter
					.getRegisteredFragment(viewPager.getCurrentItem())).onRefreshData();
		}
	}

	public AppBarLayout getAppBarLayout() {
		return mTabanimAppbar;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The listener is added here and removed in onStop, so offset updates arrive only while
		// the activity is started.
		mTabanimAppbar.addOnOffsetChangedListener(this);
	}

	@Override
	protected void onStop() {
		mTabanimAppbar.removeOnOffsetChangedListener(this);

		super.onStop();
	}

	/**
	 * Last vertical offset from the app bar: 0 when fully expanded, growing more negative as it
	 * collapses.
	 */
	int appBarOffset = 0;

	@Override
	public void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {
		appBarOffset = verticalOffset;
	}
}
