/*
 * Fills the fragment's recyclerView field from the view with id list_arroundme during
 * ButterKnife.bind and clears it on unbind; the lookup is optional, so a layout without that id
 * leaves the field null.
 */
package com.torradex.mibarrio.app.ui.home;

import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class ArroundMeListFragment$$ViewBinder<T extends com.torradex.mibarrio.app.ui.home.ArroundMeListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.list_arroundme, null);
    target.recyclerView = finder.<SuperRecyclerView>castView(view, R.id.list_arroundme, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
  }
}
