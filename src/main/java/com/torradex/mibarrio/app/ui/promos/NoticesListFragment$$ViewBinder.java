/*
 * Connects NoticesListFragment to its layout. bind looks up the optional view recyclerview in the
 * source and casts it to SuperRecyclerView in target.ultimateRecyclerView, and unbind sets that
 * field back to null.
 */
package com.torradex.mibarrio.app.ui.promos;

import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class NoticesListFragment$$ViewBinder<T extends NoticesListFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findOptionalView returns null when the layout lacks the id, so binding does not fail.
        view = (View) finder.findOptionalView(source, R.id.recyclerview, null);
        target.ultimateRecyclerView = (SuperRecyclerView) finder.castView(view, R.id.recyclerview, "field 'ultimateRecyclerView'");
    }

    @Override public void unbind(T target) {
        target.ultimateRecyclerView = null;
    }
}
