/*
 * Binds the chat screen's views into the activity's fields after the parent binder has bound its
 * own, and clears them again on unbind. Each lookup is optional, so a missing id leaves its field
 * null instead of failing, which matches the @Nullable fields of the activity.
 */
package com.torradex.mibarrio.app.ui.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.SendCommentButton;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity$$ViewBinder;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class ChatActivity$$ViewBinder<T extends com.torradex.mibarrio.app.ui.chat.ChatActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first, so fields inherited from the base activity are set before the
    // chat-specific ones.
    super.bind(finder, target, source);

    View view;
    view = finder.findOptionalView(source, R.id.contentRoot, null);
    target.contentRoot = (LinearLayout) finder.castView(view, R.id.contentRoot, "field 'contentRoot'");
    view = finder.findOptionalView(source, R.id.rvComments, null);
    target.rvComments = (SuperRecyclerView) finder.castView(view, R.id.rvComments, "field 'rvComments'");
    view = finder.findOptionalView(source, R.id.llAddComment, null);
    target.llAddComment = (LinearLayout) finder.castView(view, R.id.llAddComment, "field 'llAddComment'");
    view = finder.findOptionalView(source, R.id.etComment, null);
    target.etComment = (EditText) finder.castView(view, R.id.etComment, "field 'etComment'");
    view = finder.findOptionalView(source, R.id.btnSendComment, null);
    // castView passes a null view through, so an absent send button simply leaves this field null.
    target.btnSendComment = (SendCommentButton) finder.castView(view, R.id.btnSendComment, "field 'btnSendComment'");
  }

  @Override public void unbind(T target) {
    // The inherited fields are cleared as well, then the chat views are dropped so the activity
    // keeps no view references after unbind.
    super.unbind(target);

    target.contentRoot = null;
    target.rvComments = null;
    target.llAddComment = null;
    target.etComment = null;
    target.btnSendComment = null;
  }
}
