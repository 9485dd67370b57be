/*
 * Finds the optional view ultimate_recycler_view in the source and assigns it to
 * BusinessesFragment.recyclerView as an UltimateRecyclerView. When the view is absent the field is
 * left null, and unbind sets it to null so the fragment drops its view reference.
 */
package com.torradex.mibarrio.app.ui.home;

import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class BusinessesFragment$$ViewBinder<T extends com.torradex.mibarrio.app.ui.home.BusinessesFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findOptionalView(source, R.id.ultimate_recycler_view, null);
    target.recyclerView = (UltimateRecyclerView) finder.castView(view, R.id.ultimate_recycler_view, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
  }
}
