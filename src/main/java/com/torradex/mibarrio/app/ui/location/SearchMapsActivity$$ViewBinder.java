/*
 * Connects SearchMapsActivity's views once its layout is set. The base binder runs first. The
 * toolbar is looked up as optional, so it may stay null. The confirm button is required and gets a
 * click listener that forwards to onClickConfirmBtn. unbind clears both fields.
 */
package com.torradex.mibarrio.app.ui.location;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity$$ViewBinder;
import com.melnykov.fab.FloatingActionButton;

public class SearchMapsActivity$$ViewBinder<T extends SearchMapsActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findOptionalView(source, R.id.sos_toolbar, null);
    target.mSosToolbar = finder.castView(view, R.id.sos_toolbar, "field 'mSosToolbar'");
    view = finder.findRequiredView(source, R.id.fab_confirm, "method 'onClickConfirmBtn'");
    target.mFabConfirm = finder.castView(view, R.id.fab_confirm, "field 'mFabConfirm'");
    // DebouncingOnClickListener ignores clicks that arrive right after one it has handled, so a
    // quick double tap confirms only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickConfirmBtn(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mSosToolbar = null;
    target.mFabConfirm = null;
  }
}
