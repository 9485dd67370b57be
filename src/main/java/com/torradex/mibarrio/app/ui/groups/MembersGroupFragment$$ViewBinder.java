/*
 * Connects a MembersGroupFragment to its inflated layout: bind finds the recycler view and the
 * groups container by id and stores them in the target's fields, and unbind sets both fields back
 * to null.
 */
package com.torradex.mibarrio.app.ui.groups;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class MembersGroupFragment$$ViewBinder<T extends MembersGroupFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findOptionalView yields null when the id is absent rather than failing, which matches the
    // fragment's @Nullable fields.
    view = finder.findOptionalView(source, R.id.ultimate_recycler_view, null);
    target.ultimateRecyclerView = finder.castView(view, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
    view = finder.findOptionalView(source, R.id.container_groups, null);
    target.mContainerGroups = finder.castView(view, R.id.container_groups, "field 'mContainerGroups'");
  }

  @Override public void unbind(T target) {
    target.ultimateRecyclerView = null;
    target.mContainerGroups = null;
  }
}
