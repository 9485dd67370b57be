/*
 * Binds the two views that MessagesActivity declares, after the base binder runs, by finding each
 * id in the source and casting it into the target's field. Unbind clears them in the same order.
 */
package com.torradex.mibarrio.app.ui.chat;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity$$ViewBinder;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class MessagesActivity$$ViewBinder<T extends MessagesActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // This is an optional lookup, so the binder does not throw if the layout lacks the id.
    view = finder.findOptionalView(source, R.id.contentRoot, null);
    target.contentRoot = finder.castView(view, R.id.contentRoot, "field 'contentRoot'");
    view = finder.findOptionalView(source, R.id.messagesRecyclerView, null);
    target.recyclerView = finder.castView(view, R.id.messagesRecyclerView, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Clearing the fields on unbind drops the activity's references to the views.
    target.contentRoot = null;
    target.recyclerView = null;
  }
}
