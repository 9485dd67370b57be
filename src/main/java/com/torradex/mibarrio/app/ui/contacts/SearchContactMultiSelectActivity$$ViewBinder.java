/*
 * Copies the contact multi-select screen's views into the activity's fields and hooks its share
 * button to onClickShareButton. unbind nulls those fields again. bind looks up every listed id in
 * source, so the layout must already be set when it runs.
 */
package com.torradex.mibarrio.app.ui.contacts;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity$$ViewBinder;

public class SearchContactMultiSelectActivity$$ViewBinder<T extends SearchContactMultiSelectActivity> extends BaseAppCompatActivity$$ViewBinder<T> {

    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The base binder runs first, so the fields it owns are filled before this class's own
        // fields.
        super.bind(finder, target, source);

        View view;
        // Optional lookups leave a field null when its id is absent, which matches the @Nullable
        // fields. castView checks the view's type and names the field in any error.
        view = finder.findOptionalView(source, R.id.sos_toolbar, null);
        target.mSosToolbar = finder.castView(view, R.id.sos_toolbar, "field 'mSosToolbar'");
        view = finder.findOptionalView(source, R.id.recyclerViewContact, null);
        target.recyclerView = finder.castView(view, R.id.recyclerViewContact, "field 'recyclerView'");
        view = finder.findOptionalView(source, R.id.swipe_container, null);
        target.mSwipeContainer = finder.castView(view, R.id.swipe_container, "field 'mSwipeContainer'");
        view = finder.findOptionalView(source, R.id.containerEmptyView, null);
        target.conteinerEmptyView = view;
        // The share button is a required view: a layout without button_share makes binding fail
        // instead of leaving the click unwired.
        view = finder.findRequiredView(source, R.id.button_share, "method 'onClickShareButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickShareButton(p0);
            }
        });
    }

    @Override public void unbind(T target) {
        // Only the four view fields are cleared; the share click listener stays attached to its
        // view.
        super.unbind(target);

        target.mSosToolbar = null;
        target.recyclerView = null;
        target.mSwipeContainer = null;
        target.conteinerEmptyView = null;
    }
}
