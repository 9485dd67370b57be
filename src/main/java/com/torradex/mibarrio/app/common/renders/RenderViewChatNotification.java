/*
 * Fills one NotificationChatBinder row. The display name from UserPostRenderView is put into the
 * message string and passed to UtilsSpannable again as the part of the text to make bold.
 */
package com.torradex.mibarrio.app.common.renders;

import android.content.Context;

import com.torradex.android.data.model.Userinfo;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.binders.NotificationChatBinder;
import com.torradex.mibarrio.app.common.utils.UtilsSpannable;

/**
 * Draws a chat notification: the sender's picture and "name sent you a message", with the name in
 * bold.
 */
public class RenderViewChatNotification {

    private final Context context;

    public RenderViewChatNotification(Context context) {
        this.context = context;
    }

    public void renderChat(Userinfo sender, NotificationChatBinder.ViewHolderNotificationChatItem holder) {
        UserPostRenderView.setUserinfoImageProfile(context, sender, holder.image_contact_small);
        String name = UserPostRenderView.getUserNameToShow(sender);
        // The same name is both the format argument of the message and the text to set in bold.
        holder.text_title_contact.setText(UtilsSpannable.setBlackSpannableText(context,
                context.getString(R.string.text_notification_chat, name), name));
    }
}
