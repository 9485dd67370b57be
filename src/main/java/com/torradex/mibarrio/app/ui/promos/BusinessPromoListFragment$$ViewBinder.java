/*
 * Binds the fragment's ultimateRecyclerView field to the ultimate_recycler_view view in the given
 * source, as an optional lookup to match the field's @Nullable annotation, and clears the field
 * again on unbind.
 */
package com.torradex.mibarrio.app.ui.promos;

import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class BusinessPromoListFragment$$ViewBinder<T extends BusinessPromoListFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.ultimate_recycler_view, null);
    target.ultimateRecyclerView = finder.castView(view, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.ultimateRecyclerView = null;
  }

}
