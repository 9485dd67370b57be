/*
 * Binds the view with id list_arroundme into the fragment's recyclerView field on bind and clears
 * that field on unbind; the lookup is optional, so the layout need not contain that view.
 */
package com.torradex.mibarrio.app.ui.home;

import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class GroupsListFragment$$ViewBinder<T extends GroupsListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.list_arroundme, null);
    target.recyclerView = finder.castView(view, R.id.list_arroundme, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
