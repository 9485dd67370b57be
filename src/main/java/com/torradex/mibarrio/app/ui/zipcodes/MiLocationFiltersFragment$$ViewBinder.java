/*
 * Connects a MiLocationFiltersFragment to its inflated layout. bind looks up the list, the
 * empty-state container and the add button by id and stores them on the fragment. unbind clears
 * the same three fields.
 */
package com.torradex.mibarrio.app.ui.zipcodes;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.ui.floatingactionbutton.FloatingActionButton;

public class MiLocationFiltersFragment$$ViewBinder<T extends MiLocationFiltersFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findOptionalView(source, R.id.ultimate_recycler_view, null);
    target.recyclerView = (UltimateRecyclerView) finder.castView(view, R.id.ultimate_recycler_view, "field 'recyclerView'");
    view = (View) finder.findOptionalView(source, R.id.containerEmptyView, null);
    target.containerEmptyView = view;
    // The add button is looked up as required because its click goes to target.onClick through a
    // debouncing listener; the other two views may be absent from the layout.
    view = (View) finder.findRequiredView(source, R.id.fab_add, "method 'onClick'");
    target.mFabAdd = (FloatingActionButton) finder.castView(view, R.id.fab_add, "field 'mFabAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.containerEmptyView = null;
    target.mFabAdd = null;
  }
}
