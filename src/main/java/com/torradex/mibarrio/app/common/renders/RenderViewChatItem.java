/*
 * Each method fills one part of a ChatsAdapter row from a Userinfo, a Chat or an unread count
 * passed in by the caller. The count is never read from the chat here. The picture and name come
 * from UserPostRenderView.
 */
package com.torradex.mibarrio.app.common.renders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.Chat;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.ChatsAdapter;

import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * Draws one row of the chat list: the other user, how long ago the chat changed and the unread
 * count, which also rings the avatar.
 */
public class RenderViewChatItem {

    private final Context context;

    public RenderViewChatItem(Context context) {
        this.context = context;
    }

    public void renderUserinfoChat(Userinfo userinfo, ChatsAdapter.CommentViewHolder holder) {
        UserPostRenderView.setUserinfoImageProfile(context, userinfo, holder.ivUserAvatar);
        holder.tvComment.setText(UserPostRenderView.getUserNameToShow(userinfo));
    }

    public void renderSubtitleChat(Chat chat, TextView timeAgo) {
        // A chat with no update time leaves the text view as it was, so it keeps whatever text it
        // showed before.
        if (chat.getUpdatedAt() != null) {
            // PrettyTime measures from now in the device locale, so a chat updated three minutes
            // ago reads as something like "3 minutes ago".
            timeAgo.setText(new PrettyTime(Locale.getDefault()).format(chat.getUpdatedAt()));
        }
    }

    /**
     * The count is shown only when there are unread messages.
     */
    public void renderUnreadMessagesChat(Chat chat, TextView unreadMessages, int numMessagesUnread) {
        // A count of zero or below hides the badge. Any positive count shows it as a plain number.
        if (numMessagesUnread > 0) {
            unreadMessages.setText(String.valueOf(numMessagesUnread));
            unreadMessages.setVisibility(View.VISIBLE);
        } else {
            unreadMessages.setVisibility(View.GONE);
        }
    }

    public void renderImageNumMessagesChat(CircleImageView avatar, int numMessagesUnread) {
        if (numMessagesUnread > 0) {
            // A width of 3 in the accent colour rings the avatar. Setting the width back to 0 on
            // the else branch clears a ring left from an earlier count.
            avatar.setBorderWidth(3);
            avatar.setBorderColor(context.getResources().getColor(R.color.secondary_accent_default));
        } else {
            avatar.setBorderWidth(0);
        }
    }
}
