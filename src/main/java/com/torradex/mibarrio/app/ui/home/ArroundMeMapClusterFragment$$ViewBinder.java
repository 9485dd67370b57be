/*
 * ButterKnife binder that fills the fragment's progress bar field from its view and clears it on
 * unbind. The lookup is optional, so a layout without R.id.progress leaves the field null instead
 * of failing.
 */
package com.torradex.mibarrio.app.ui.home;

import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.gc.materialdesign.views.ProgressBarIndeterminate;

public class ArroundMeMapClusterFragment$$ViewBinder<T extends ArroundMeMapClusterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findOptionalView returns null when the id is absent, which is why the target field is
    // annotated @Nullable and every use of it is null-checked.
    view = finder.findOptionalView(source, R.id.progress, null);
    target.mProgress = finder.castView(view, R.id.progress, "field 'mProgress'");
  }

  @Override public void unbind(T target) {
    target.mProgress = null;
  }
}
