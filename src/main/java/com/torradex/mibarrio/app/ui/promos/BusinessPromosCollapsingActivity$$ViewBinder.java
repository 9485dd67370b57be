/*
 * Binds the collapsing-toolbar activity's views after the base activity binder has bound its own,
 * and clears them in the same order on unbind. Each view is looked up as optional, matching the
 * @Nullable fields. Four of them are cast to their field types, and the header shadow is assigned
 * as a plain View.
 */
package com.torradex.mibarrio.app.ui.promos;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity$$ViewBinder;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class BusinessPromosCollapsingActivity$$ViewBinder<T extends BusinessPromosCollapsingActivity> extends BaseAppCompatActivity$$ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // The superclass binds the base activity's views first, so those are set before this
    // activity's fields.
    super.bind(finder, target, source);

    View view;
    view = finder.findOptionalView(source, R.id.collapsing_toolbar, null);
    target.collapsingToolbar = finder.castView(view, R.id.collapsing_toolbar, "field 'collapsingToolbar'");
    view = finder.findOptionalView(source, R.id.ultimate_recycler_view, null);
    target.ultimateRecyclerView = finder.castView(view, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
    view = finder.findOptionalView(source, R.id.header, null);
    target.mHeader = finder.castView(view, R.id.header, "field 'mHeader'");
    view = finder.findOptionalView(source, R.id.appbar, null);
    target.mAppbar = finder.castView(view, R.id.appbar, "field 'mAppbar'");
    view = finder.findOptionalView(source, R.id.header_shadow, null);
    // The field is a plain View, so the found view is assigned directly without castView.
    target.mheaderShadow = view;
  }

  @Override public void unbind(T target) {
    // The base activity's fields are cleared first, then this activity's fields, so no bound view
    // is kept.
    super.unbind(target);

    target.collapsingToolbar = null;
    target.ultimateRecyclerView = null;
    target.mHeader = null;
    target.mAppbar = null;
    target.mheaderShadow = null;
  }

}
