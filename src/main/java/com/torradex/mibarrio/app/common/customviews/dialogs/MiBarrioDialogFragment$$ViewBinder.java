/*
 * Binds the optional reveal_layout view to the dialog's mRevealLayout field, leaving it null if
 * the id is absent, and clears it again on unbind.
 */
package com.torradex.mibarrio.app.common.customviews.dialogs;

import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class MiBarrioDialogFragment$$ViewBinder<T extends MiBarrioDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.reveal_layout, null);
    target.mRevealLayout = finder.castView(view, R.id.reveal_layout, "field 'mRevealLayout'");
  }

  @Override public void unbind(T target) {
    target.mRevealLayout = null;
  }
}
