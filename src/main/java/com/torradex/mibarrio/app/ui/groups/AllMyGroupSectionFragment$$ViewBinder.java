/*
 * Binds the two views of an AllMyGroupSectionFragment from a view tree and releases them again.
 * bind looks up each id with findOptionalView, so a layout without that id does not fail the
 * lookup, and castView assigns the view to the matching field. unbind sets both fields back to
 * null.
 */
package com.torradex.mibarrio.app.ui.groups;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class AllMyGroupSectionFragment$$ViewBinder<T extends AllMyGroupSectionFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findOptionalView(source, R.id.ultimate_recycler_view, null);
        target.ultimateRecyclerView = finder.castView(view, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
        view = finder.findOptionalView(source, R.id.container_groups, null);
        target.mContainerGroups = finder.castView(view, R.id.container_groups, "field 'mContainerGroups'");
    }

    /**
     * Once this has run, the fragment's own null checks on ultimateRecyclerView are what stop its
     * delayed spinner and adapter updates from touching a released view.
     */
    @Override public void unbind(T target) {
        target.ultimateRecyclerView = null;
        target.mContainerGroups = null;
    }
}
