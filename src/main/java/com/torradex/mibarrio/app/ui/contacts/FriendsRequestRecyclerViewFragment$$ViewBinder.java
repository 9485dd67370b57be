/*
 * Sets the fragment's ultimateRecyclerView from the view with id ultimate_recycler_view when bound
 * and sets it back to null on unbind; the lookup is optional, so a layout lacking that id does not
 * fail binding.
 */
package com.torradex.mibarrio.app.ui.contacts;

import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class FriendsRequestRecyclerViewFragment$$ViewBinder<T extends FriendsRequestRecyclerViewFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findOptionalView(source, R.id.ultimate_recycler_view, null);
        target.ultimateRecyclerView = finder.castView(view, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.ultimateRecyclerView = null;
    }
}
