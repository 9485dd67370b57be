/*
 * Three ways to fill one NotificationPostCommentBinder row, one for each kind of commenter: a
 * Userinfo, a bare ParseUser, or the app itself. Each sets the picture its own way, then uses the
 * shared setTitle so the message and its bold name look the same in every case.
 */
package com.torradex.mibarrio.app.common.renders;

import android.content.Context;

import com.torradex.android.data.model.Userinfo;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.binders.NotificationPostCommentBinder;
import com.torradex.mibarrio.app.common.utils.UtilsSpannable;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.util.Date;

/**
 * Draws a comment notification: who commented (a user info, a bare user or the app's
 * administration) and "name commented on your post", with the name in bold.
 */
public class RenderViewPostComment {

    private final Context context;

    public RenderViewPostComment(Context context) {
        this.context = context;
    }

    public void renderPostComment(Userinfo sender, NotificationPostCommentBinder.ViewHolderNotificationPostCommentItem holder) {
        UserPostRenderView.setUserinfoImageProfile(context, sender, holder.image_contact_small);
        // The Userinfo path takes both the picture and the display name from UserPostRenderView.
        setTitle(UserPostRenderView.getUserNameToShow(sender), holder);
    }

    /**
     * A user without user info has no picture, so the default one is shown.
     */
    public void renderPostComment(ParseUser sender, NotificationPostCommentBinder.ViewHolderNotificationPostCommentItem holder) {
        // A drawable resource is loaded, so the bare-user case never fetches anything over the
        // network.
        Picasso.with(context).load(R.drawable.user_img_default).fit().centerCrop().into(holder.image_contact_small);
        // A null sender or a null username gives an empty name, so the message is built around an
        // empty string and nothing ends up bold.
        setTitle(sender != null && sender.getUsername() != null ? sender.getUsername() : "", holder);
    }

    public void renderPostCommentAdmin(NotificationPostCommentBinder.ViewHolderNotificationPostCommentItem holder) {
        // The app icon and app name stand in for a comment from the app's administration.
        Picasso.with(context).load(R.drawable.icon_mibarrioapp).fit().centerCrop().into(holder.image_contact_small);
        setTitle(context.getString(R.string.app_name), holder);
    }

    public void renderTimeStamp(Date date, RelativeTimeTextView timeStamp) {
        timeStamp.setReferenceTime(date.getTime());
    }

    /**
     * The name fills the comment template and is passed again as the text to bold, so every render
     * path uses the same format.
     */
    private void setTitle(String name, NotificationPostCommentBinder.ViewHolderNotificationPostCommentItem holder) {
        holder.text_title_contact.setText(UtilsSpannable.setBlackSpannableText(context,
                context.getString(R.string.text_notification_post_comment, name), name));
    }
}
