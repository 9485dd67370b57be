/*
 * Binds and clears the recycler view field of a BuyCreditsFragment for ButterKnife;
 * findOptionalView lets the layout lack the id, so the field can end up null, and unbind sets it
 * back to null.
 */
package com.torradex.mibarrio.app.ui.payments;

import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class BuyCreditsFragment$$ViewBinder<T extends com.torradex.mibarrio.app.ui.payments.BuyCreditsFragment> implements ButterKnife.ViewBinder<T>{
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.ultimate_recycler_view, null);
    target.ultimateRecyclerView = finder.castView(view, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.ultimateRecyclerView = null;
  }
}
