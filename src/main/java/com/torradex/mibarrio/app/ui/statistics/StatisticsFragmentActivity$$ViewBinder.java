/*
 * Fills the statistics activity's tab bar, app bar and view pager fields from the inflated layout
 * on bind, after the base binder fills its own fields, and clears them again on unbind.
 */
package com.torradex.mibarrio.app.ui.statistics;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.torradex.android.utils.ui.NonSwipeableViewPager;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity$$ViewBinder;

public class StatisticsFragmentActivity$$ViewBinder<T extends StatisticsFragmentActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findOptionalView yields null instead of failing when the id is absent, which the @Nullable
    // fields allow; castView then casts to the field's type, and the string names the field in any
    // error.
    view = finder.findOptionalView(source, R.id.tab_layout, null);
    target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
    view = finder.findOptionalView(source, R.id.appbar, null);
    target.mTabanimAppbar = finder.castView(view, R.id.appbar, "field 'mTabanimAppbar'");
    view = finder.findOptionalView(source, R.id.viewpager, null);
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.tabLayout = null;
    target.mTabanimAppbar = null;
    target.viewPager = null;
  }
}
