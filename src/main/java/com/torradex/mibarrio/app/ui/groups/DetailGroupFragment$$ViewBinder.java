/*
 * Copies two views from an inflated layout into DetailGroupFragment's @Bind fields when
 * ButterKnife.bind is called, casting each one to its field's declared type. On unbind it sets
 * both fields back to null.
 */
package com.torradex.mibarrio.app.ui.groups;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class DetailGroupFragment$$ViewBinder<T extends DetailGroupFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A null required-message makes this lookup optional: a layout that lacks this id leaves the
    // field null, as its @Nullable mark allows.
    view = finder.findOptionalView(source, R.id.ultimate_recycler_view, null);
    target.ultimateRecyclerView = finder.castView(view, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
    view = finder.findOptionalView(source, R.id.contentFragment, null);
    target.mContentFragment = finder.castView(view, R.id.contentFragment, "field 'mContentFragment'");
  }

  @Override public void unbind(T target) {
    target.ultimateRecyclerView = null;
    target.mContentFragment = null;
  }
}
