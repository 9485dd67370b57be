/*
 * Copies the fragment's recycler view and empty-state container from an inflated layout into its
 * fields when ButterKnife binds, and sets both fields back to null on unbind.
 */
package com.torradex.mibarrio.app.ui.favorites;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class FavoritesFragment$$ViewBinder<T extends FavoritesFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The optional lookup matches the @Nullable fields. The text passed to castView only names the
    // field in a failed-cast message.
    view = finder.findOptionalView(source, R.id.ultimate_recycler_view, null);
    target.ultimateRecyclerView = finder.castView(view, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
    view = finder.findOptionalView(source, R.id.containerEmptyView, null);
    target.mContainerEmptyView = finder.castView(view, R.id.containerEmptyView, "field 'mContainerEmptyView'");
  }

  @Override public void unbind(T target) {
    target.ultimateRecyclerView = null;
    target.mContainerEmptyView = null;
  }
}
