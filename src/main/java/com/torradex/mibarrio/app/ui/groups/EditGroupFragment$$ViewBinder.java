/*
 * Binds and unbinds the two optional views of an EditGroupFragment for ButterKnife. bind looks up
 * each id in the source and casts the view into the matching field, and unbind sets both fields
 * back to null.
 */
package com.torradex.mibarrio.app.ui.groups;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class EditGroupFragment$$ViewBinder<T extends EditGroupFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findOptionalView is given no description here, so a layout without this id can leave the
    // field null instead of failing the bind.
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
