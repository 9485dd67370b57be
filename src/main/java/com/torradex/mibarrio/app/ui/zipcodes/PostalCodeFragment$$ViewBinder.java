/*
 * Connects a PostalCodeFragment to its inflated views. bind stores the list view in recyclerView
 * and wires the add button to onClickAddZipCode through a debouncing click listener, and unbind
 * clears recyclerView again.
 */
package com.torradex.mibarrio.app.ui.zipcodes;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class PostalCodeFragment$$ViewBinder<T extends com.torradex.mibarrio.app.ui.zipcodes.PostalCodeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A layout without the list id leaves recyclerView null instead of failing, which matches the
    // field's @Nullable.
    view = finder.findOptionalView(source, R.id.list, null);
    target.recyclerView = (SuperRecyclerView) finder.castView(view, R.id.list, "field 'recyclerView'");
    // The add button is required, unlike the list.
    view = finder.findRequiredView(source, R.id.fab_add_zipcode, "method 'onClickAddZipCode'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickAddZipCode();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
  }
}
