/*
 * ButterKnife binder that fills the fragment's ultimateRecyclerView field from the inflated layout
 * in bind and clears it in unbind.
 */
package com.torradex.mibarrio.app.ui.groups;

import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class GroupRecyclerViewFragment$$ViewBinder<T extends GroupRecyclerViewFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // An optional lookup matches the field's @Nullable, so a layout without this id leaves the
        // field null instead of failing.
        view = finder.findOptionalView(source, R.id.ultimate_recycler_view, null);
        target.ultimateRecyclerView = finder.castView(view, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.ultimateRecyclerView = null;
    }
}
