/*
 * Copies the view with id ultimate_recycler_view from the inflated layout into the fragment's
 * field on bind and sets the field back to null on unbind. The lookup is optional, so a layout
 * without that id does not fail here.
 */
package com.torradex.mibarrio.app.ui.promos;

import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class ProductsListFragment$$ViewBinder<T extends ProductsListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.ultimate_recycler_view, null);
    target.ultimateRecyclerView = finder.castView(view, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.ultimateRecyclerView = null;
  }
}
