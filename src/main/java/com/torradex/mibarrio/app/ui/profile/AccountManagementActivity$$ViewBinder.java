/*
 * Binds the activity's toolbar field from the inflated layout and clears it on unbind. The lookup
 * is optional, so a layout without that id leaves the field null.
 */
package com.torradex.mibarrio.app.ui.profile;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class AccountManagementActivity$$ViewBinder<T extends AccountManagementActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.sos_toolbar, null);
    target.mSosToolbar = finder.castView(view, R.id.sos_toolbar, "field 'mSosToolbar'");
  }

  @Override
  public void unbind(T target) {
    target.mSosToolbar = null;
  }
}
