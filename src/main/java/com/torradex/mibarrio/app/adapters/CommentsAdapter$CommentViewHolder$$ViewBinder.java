/*
 * Connects a comment row holder to its layout: bind finds the avatar, text, time, swipe layout and
 * delete button by resource id in the source, casts each to its holder field's type and assigns
 * it, while unbind nulls the same fields. Each lookup is optional, matching the @Nullable fields
 * the holder declares.
 */
package com.torradex.mibarrio.app.adapters;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class CommentsAdapter$CommentViewHolder$$ViewBinder<T extends CommentsAdapter.CommentViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    android.view.View view;
    view = finder.findOptionalView(source, R.id.ivUserAvatar, null);
    target.ivUserAvatar = finder.castView(view, R.id.ivUserAvatar, "field 'ivUserAvatar'");
    view = finder.findOptionalView(source, R.id.tvComment, null);
    target.tvComment = finder.castView(view, R.id.tvComment, "field 'tvComment'");
    view = finder.findOptionalView(source, R.id.tvTimeAgo, null);
    target.tvTimeAgo = finder.castView(view, R.id.tvTimeAgo, "field 'tvTimeAgo'");
    view = finder.findOptionalView(source, R.id.swipe, null);
    // This is the swipe layout that CommentsAdapter sets up for swiping open the delete button.
    target.swipeLayout = finder.castView(view, R.id.swipe, "field 'swipeLayout'");
    view = finder.findOptionalView(source, R.id.deleteIcon, null);
    target.deleteIcon = finder.castView(view, R.id.deleteIcon, "field 'deleteIcon'");
  }

  @Override
  public void unbind(T target) {
    target.ivUserAvatar = null;
    target.tvComment = null;
    target.tvTimeAgo = null;
    target.swipeLayout = null;
    target.deleteIcon = null;
  }
}
