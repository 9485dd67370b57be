/*
 * Binds the messages activity's content root and chat list from the layout onto its fields after
 * the parent binder's fields, and clears both again on unbind.
 */
package com.torradex.mibarrio.app.ui.chat;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity$$ViewBinder;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class MessagesFragmentActivity$$ViewBinder<T extends MessagesFragmentActivity> extends BaseAppCompatActivity$$ViewBinder<T> {

    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The parent binder runs first, so base-class fields are filled before this class adds its
        // own two.
        super.bind(finder, target, source);
        View view;
        // The lookup is optional and passes no description, which matches the Nullable fields on
        // the activity.
        view = (View) finder.findOptionalView(source, R.id.contentRoot, null);
        target.contentRoot = (LinearLayout) finder.castView(view, R.id.contentRoot, "field 'contentRoot'");
        view = (View) finder.findOptionalView(source, R.id.messagesRecyclerView, null);
        target.recyclerView = (SuperRecyclerView) finder.castView(view, R.id.messagesRecyclerView, "field 'recyclerView'");
    }

    @Override public void unbind(T target) {
        // The parent fields are cleared first, then these two, so the activity keeps no view
        // references after unbind.
        super.unbind(target);
        target.contentRoot = null;
        target.recyclerView = null;
    }
}
