/*
 * Looks up the avatar, comment text, time text and chat container of a chat row and stores them in
 * a CommentViewHolder, and unbind clears all four references.
 */
package com.torradex.mibarrio.app.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class ChatAdapter$CommentViewHolder$$ViewBinder<T extends ChatAdapter.CommentViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.ivUserAvatar, null);
    target.ivUserAvatar = (android.widget.ImageView) finder.castView(view, R.id.ivUserAvatar, "field 'ivUserAvatar'");
    view = finder.findOptionalView(source, R.id.tvComment, null);
    target.tvComment = (android.widget.TextView) finder.castView(view, R.id.tvComment, "field 'tvComment'");
    view = finder.findOptionalView(source, R.id.tvTimeAgo, null);
    target.tvTimeAgo = (android.widget.TextView) finder.castView(view, R.id.tvTimeAgo, "field 'tvTimeAgo'");
    view = finder.findOptionalView(source, R.id.container_chat, null);
    // Each lookup is optional, so a layout missing one of these ids leaves that field null, and
    // the container is typed View and needs no cast check.
    target.container = (android.view.View) view;
  }

  @Override public void unbind(T target) {
    target.ivUserAvatar = null;
    target.tvComment = null;
    target.tvTimeAgo = null;
    target.container = null;
  }
}
