/*
 * Binds the loading view's text and icon container by id, both as optional lookups, so either
 * field is left null when the inflated layout lacks that id. unbind sets both back to null.
 */
package com.torradex.mibarrio.app.common.customviews.progress;

import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class SOSViewProgressLoading$$ViewBinder<T extends com.torradex.mibarrio.app.common.customviews.progress.SOSViewProgressLoading> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.text_loading, null);
    target.mTextLoading = finder.castView(view, R.id.text_loading, "field 'mTextLoading'");
    view = finder.findOptionalView(source, R.id.conteiner_icons_loading, null);
    target.mConteinerIconsLoading = finder.castView(view, R.id.conteiner_icons_loading, "field 'mConteinerIconsLoading'");
  }

  @Override public void unbind(T target) {
    target.mTextLoading = null;
    target.mConteinerIconsLoading = null;
  }
}
