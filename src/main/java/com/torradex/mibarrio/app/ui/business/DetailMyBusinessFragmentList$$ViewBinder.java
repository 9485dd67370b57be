/*
 * Wires the business detail fragment to its layout. bind looks up the list and the content
 * container as optional views, so either may be absent and its field is then left null. It
 * attaches a debouncing click listener to the floating button and to the location text, and each
 * listener forwards a tap to the fragment's onClick. unbind clears the two view fields, but the
 * click listeners stay on their views.
 */
package com.torradex.mibarrio.app.ui.business;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class DetailMyBusinessFragmentList$$ViewBinder<T extends com.torradex.mibarrio.app.ui.business.DetailMyBusinessFragmentList> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.ultimate_recycler_view, null);
    target.ultimateRecyclerView = finder.<UltimateRecyclerView>castView(view, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
    view = finder.findOptionalView(source, R.id.contentFragment, null);
    target.mContentFragment = finder.<FrameLayout>castView(view, R.id.contentFragment, "field 'mContentFragment'");
    // This is a required lookup, so a layout without this id makes bind fail with the given
    // description instead of returning null.
    view = finder.findRequiredView(source, R.id.fab_button, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.text_location, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.ultimateRecyclerView = null;
    target.mContentFragment = null;
  }
}
