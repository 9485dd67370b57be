/*
 * Connects MyPromosListFragment to its layout. bind looks up the optional view
 * ultimate_recycler_view in the source and casts it into target.ultimateRecyclerView, and unbind
 * sets that field back to null.
 */
package com.torradex.mibarrio.app.ui.promos;

import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class MyPromosListFragment$$ViewBinder<T extends MyPromosListFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findOptionalView with no description returns null instead of failing when the id is
        // absent, which matches the field's @Nullable.
        view = (View) finder.findOptionalView(source, R.id.ultimate_recycler_view, null);
        target.ultimateRecyclerView = (UltimateRecyclerView) finder.castView(view, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
    }

    @Override public void unbind(T target) {
        target.ultimateRecyclerView = null;
    }
}
