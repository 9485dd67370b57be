/*
 * Binds an AlarmsSentPagerActivity's tab host and view pager to views found by id, after the
 * parent preference binder runs. unbind nulls both fields after the parent unbinds.
 */
package com.torradex.mibarrio.app.ui.sossent;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.settings.BasePreferenceActivity$$ViewBinder;

import it.neokree.materialtabs.MaterialTabHost;

public class AlarmsSentPagerActivity$$ViewBinder<T extends AlarmsSentPagerActivity> extends BasePreferenceActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // An absent id leaves the field null instead of failing, matching its @Nullable declaration.
    view = finder.findOptionalView(source, R.id.sliding_tabs, null);
    target.slidingTabLayout = finder.castView(view, R.id.sliding_tabs, "field 'slidingTabLayout'");
    view = finder.findOptionalView(source, R.id.viewpager, null);
    target.pager = finder.castView(view, R.id.viewpager, "field 'pager'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.slidingTabLayout = null;
    target.pager = null;
  }
}
