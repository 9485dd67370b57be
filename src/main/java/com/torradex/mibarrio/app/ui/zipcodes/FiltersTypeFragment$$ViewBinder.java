/*
 * Binds the recycler_view view into the fragment's recyclerView field through an optional lookup,
 * and nulls it again on unbind.
 */
package com.torradex.mibarrio.app.ui.zipcodes;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class FiltersTypeFragment$$ViewBinder<T extends FiltersTypeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.recycler_view, null);
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
