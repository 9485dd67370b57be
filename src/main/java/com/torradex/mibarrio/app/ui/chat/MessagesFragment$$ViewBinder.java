/*
 * Binds the chat list fragment's root layout and message list views onto its fields, and clears
 * them again. bind looks up each id as an optional view and casts it to the field's type. unbind
 * sets both fields back to null.
 */
package com.torradex.mibarrio.app.ui.chat;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

/**
 * A class calling methods to bind the view hierarchy from
 * {@code
 * com.torradex.mibarrio.app.ui.chat.MessagesFragment
 * }
 * with values
 */
public class MessagesFragment$$ViewBinder<T extends com.torradex.mibarrio.app.ui.chat.MessagesFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Injected fields.
    view = (View) finder.findOptionalView(source, R.id.contentRoot, null);
    target.contentRoot = (LinearLayout) finder.castView(view, R.id.contentRoot, "field 'contentRoot'");
    view = (View) finder.findOptionalView(source, R.id.messagesRecyclerView, null);
    target.recyclerView = (SuperRecyclerView) finder.castView(view, R.id.messagesRecyclerView, "field 'recyclerView'");
  }

  @Override
  public void unbind(final T target) {
    // Dropping both references after unbind means the fragment stops holding views from a layout
    // it no longer shows.
    target.contentRoot = null;
    target.recyclerView = null;
  }
}
