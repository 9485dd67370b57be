/*
 * Binds ContactsTabPagerActivity's views after the base binder has run. The tab layout, app bar,
 * pager and drawer are optional lookups, so a field stays null when its id is absent. The
 * add-contact button is required, is stored in mFabAddContact and gets a debounced listener that
 * calls onClickAddContact. unbind nulls all five fields after the base class unbinds.
 */
package com.torradex.mibarrio.app.ui.contacts;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity$$ViewBinder;
import com.melnykov.fab.FloatingActionButton;

public class ContactsTabPagerActivity$$ViewBinder<T extends com.torradex.mibarrio.app.ui.contacts.ContactsTabPagerActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findOptionalView(source, R.id.tabanim_tabs, null);
    target.tabLayout = (TabLayout) finder.castView(view, R.id.tabanim_tabs, "field 'tabLayout'");
    view = finder.findOptionalView(source, R.id.tabanim_appbar, null);
    target.mTabanimAppbar = (AppBarLayout) finder.castView(view, R.id.tabanim_appbar, "field 'mTabanimAppbar'");
    view = finder.findOptionalView(source, R.id.tabanim_viewpager, null);
    target.viewPager = (ViewPager) finder.castView(view, R.id.tabanim_viewpager, "field 'viewPager'");
    view = finder.findOptionalView(source, R.id.drawer_layout, null);
    target.mDrawerLayout = (DrawerLayout) finder.castView(view, R.id.drawer_layout, "field 'mDrawerLayout'");
    // This one view serves both a field and a click binding, so the required lookup is used, with
    // the method named in the error text.
    view = finder.findRequiredView(source, R.id.fab_add_contact, "method 'onClickAddContact'");
    // The cast checks that the view is the melnykov FloatingActionButton; a different type makes
    // binding fail with the field name.
    target.mFabAddContact = (FloatingActionButton) finder.castView(view, R.id.fab_add_contact, "field 'mFabAddContact'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickAddContact();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // The fields are cleared after super.unbind, so the base class's fields are released first.
    target.tabLayout = null;
    target.mTabanimAppbar = null;
    target.viewPager = null;
    target.mDrawerLayout = null;
    target.mFabAddContact = null;
  }
}
