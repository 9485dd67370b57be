/*
 * Binds the fragment's optional recycler view field from the inflated layout and sets it back to
 * null on unbind, which is why the fragment null-checks that field.
 */
package com.torradex.mibarrio.app.ui.groups;

import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class GroupsRequestRecyclerViewFragment$$ViewBinder<T extends GroupsRequestRecyclerViewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findOptionalView does not fail when the id is missing, so in that case the field is simply
    // left null.
    view = (View) finder.findOptionalView(source, R.id.ultimate_recycler_view, null);
    target.ultimateRecyclerView = (UltimateRecyclerView) finder.castView(view, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.ultimateRecyclerView = null;
  }
}
