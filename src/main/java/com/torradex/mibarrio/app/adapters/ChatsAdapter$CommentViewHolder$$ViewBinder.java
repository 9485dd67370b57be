/*
 * Connects a chat row holder to its layout: bind looks up each view by resource id in the source,
 * casts it to the type of the matching holder field and stores it, while unbind sets every one of
 * those fields back to null. Every lookup uses findOptionalView rather than a required lookup.
 */
package com.torradex.mibarrio.app.adapters;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class ChatsAdapter$CommentViewHolder$$ViewBinder<T extends ChatsAdapter.CommentViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    android.view.View view;
    view = finder.findOptionalView(source, R.id.ivUserAvatar, null);
    target.ivUserAvatar = finder.castView(view, R.id.ivUserAvatar, "field 'ivUserAvatar'");
    view = finder.findOptionalView(source, R.id.tvComment, null);
    target.tvComment = finder.castView(view, R.id.tvComment, "field 'tvComment'");
    view = finder.findOptionalView(source, R.id.tvTimeAgo, null);
    target.tvTimeAgo = finder.castView(view, R.id.tvTimeAgo, "field 'tvTimeAgo'");
    view = finder.findOptionalView(source, R.id.container, null);
    // container is stored as a plain View, so no cast is done here.
    target.container = view;
    view = finder.findOptionalView(source, R.id.txt_num_messages, null);
    target.tvUnreadMessages = finder.castView(view, R.id.txt_num_messages, "field 'tvUnreadMessages'");
  }

  @Override
  public void unbind(T target) {
    target.ivUserAvatar = null;
    target.tvComment = null;
    target.tvTimeAgo = null;
    target.container = null;
    target.tvUnreadMessages = null;
  }
}
