/*
 * Binds FullscreenFragmentProductsActivity's pager and toolbar after the base activity's fields,
 * and clears them after the base ones on unbind. Both views are looked up as optional, so a layout
 * without one leaves its field null.
 */
package com.torradex.mibarrio.app.ui.gallery;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity$$ViewBinder;

public class FullscreenFragmentProductsActivity$$ViewBinder<T extends FullscreenFragmentProductsActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Calling the base binder first keeps the fields declared in BaseAppCompatActivity bound too.
    super.bind(finder, target, source);

    View view;
    view = finder.findOptionalView(source, R.id.view_pager, null);
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findOptionalView(source, R.id.sos_toolbar, null);
    target.mSosToolbar = finder.castView(view, R.id.sos_toolbar, "field 'mSosToolbar'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mViewPager = null;
    target.mSosToolbar = null;
  }
}
