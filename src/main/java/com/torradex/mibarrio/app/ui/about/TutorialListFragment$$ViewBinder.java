/*
 * Binds and clears the fragment's recycler_view field: bind looks the view up in source as an
 * optional view and casts it into target.recyclerView, and unbind resets that field to null.
 */
package com.torradex.mibarrio.app.ui.about;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class TutorialListFragment$$ViewBinder<T extends TutorialListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.recycler_view, null);
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
