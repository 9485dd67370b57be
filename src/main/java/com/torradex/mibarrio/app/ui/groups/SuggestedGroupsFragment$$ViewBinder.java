/*
 * Copies the two optional views, the recycler list and the groups container, from the inflated
 * layout into the fragment's fields, and clears them again on unbind.
 */
package com.torradex.mibarrio.app.ui.groups;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class SuggestedGroupsFragment$$ViewBinder<T extends SuggestedGroupsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The views are looked up as optional, so either field can end up null if the layout lacks
    // that id.
    view = finder.findOptionalView(source, R.id.ultimate_recycler_view, null);
    target.ultimateRecyclerView = finder.castView(view, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
    view = finder.findOptionalView(source, R.id.container_groups, null);
    target.mContainerGroups = finder.castView(view, R.id.container_groups, "field 'mContainerGroups'");
  }

  @Override
  public void unbind(T target) {
    target.ultimateRecyclerView = null;
    target.mContainerGroups = null;
  }
}
