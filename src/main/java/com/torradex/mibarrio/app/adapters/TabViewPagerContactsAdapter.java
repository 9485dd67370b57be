/*
 * Supplies two tabs, a contacts list and a groups list, titled from the array passed in. Each call
 * to getItem builds a new fragment, choosing the section through the constant it passes to that
 * fragment's factory.
 */
package com.torradex.mibarrio.app.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.torradex.android.adapter.SmartFragmentStatePagerAdapter;
import com.torradex.mibarrio.app.ui.contacts.BaseContactFragment;
import com.torradex.mibarrio.app.ui.contacts.ContactRecyclerViewFragment;
import com.torradex.mibarrio.app.ui.groups.GroupRecyclerViewFragment;

public class TabViewPagerContactsAdapter extends SmartFragmentStatePagerAdapter {

    final int PAGE_COUNT = 2;
    private String[] titles;

    public TabViewPagerContactsAdapter(FragmentManager fm, String[] titlesResources) {
        super(fm);
        titles = titlesResources;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {

        // Both the contact and the group fragment are handled through their common
        // BaseContactFragment type.
        BaseContactFragment fragment = null;

        switch (position) {
            case 0:

                fragment = ContactRecyclerViewFragment.newInstance(ContactRecyclerViewFragment.SECTION_CONTACTS);

                break;
            case 1:

                fragment = GroupRecyclerViewFragment.newInstance(GroupRecyclerViewFragment.SECTION_GROUP);

                break;
        }
        // Positions other than 0 and 1 return null; getCount reports only two pages.
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Needs a titles array with at least two entries.
        return titles[position];
    }
}
