/*
 * Runs the base activity binder first, then looks up sos_toolbar as an optional view and stores it
 * in mSosToolbar, clearing the field again on unbind. Because the lookup is optional, the field
 * stays null if the layout lacks that id.
 */
package com.torradex.mibarrio.app.ui.sos;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity$$ViewBinder;

public class AlertSOSHomeActivity$$ViewBinder<T extends AlertSOSHomeActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findOptionalView(source, R.id.sos_toolbar, null);
    target.mSosToolbar = finder.castView(view, R.id.sos_toolbar, "field 'mSosToolbar'");
  }

  @Override public void unbind(T target) {
    // Base fields are cleared first, in the same order that bind uses.
    super.unbind(target);

    target.mSosToolbar = null;
  }
}
