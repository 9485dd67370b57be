/*
 * Binds ContactsPagerActivity's views after the base binder has run. The toolbar, tab host and
 * pager are optional lookups cast into the target's fields. The add-contact button is required and
 * gets a debounced click listener that calls onClickAddContact. unbind nulls those three fields
 * after the base unbind.
 */
package com.torradex.mibarrio.app.ui.contacts;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity$$ViewBinder;

import it.neokree.materialtabs.MaterialTabHost;

public class ContactsPagerActivity$$ViewBinder<T extends com.torradex.mibarrio.app.ui.contacts.ContactsPagerActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base class binds first, so inherited fields are set before this subclass's own lookups.
    super.bind(finder, target, source);

    View view;
    // An optional lookup with no description leaves the field null when the id is missing from the
    // layout, instead of failing the bind.
    view = finder.findOptionalView(source, R.id.sos_toolbar, null);
    target.mSosToolbar = (Toolbar) finder.castView(view, R.id.sos_toolbar, "field 'mSosToolbar'");
    view = finder.findOptionalView(source, R.id.sliding_tabs, null);
    target.slidingTabLayout = (MaterialTabHost) finder.castView(view, R.id.sliding_tabs, "field 'slidingTabLayout'");
    view = finder.findOptionalView(source, R.id.viewpager, null);
    target.pager = (ViewPager) finder.castView(view, R.id.viewpager, "field 'pager'");
    // A required lookup makes binding fail when the layout has no fab_add_contact; the description
    // names the method in that error.
    view = finder.findRequiredView(source, R.id.fab_add_contact, "method 'onClickAddContact'");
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

    target.mSosToolbar = null;
    target.slidingTabLayout = null;
    target.pager = null;
  }
}
