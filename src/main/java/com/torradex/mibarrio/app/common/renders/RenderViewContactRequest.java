/*
 * Fills one NotificationContactRequestBinder row with the sender's picture and a message naming
 * them in bold. A separate method sets the row's time stamp.
 */
package com.torradex.mibarrio.app.common.renders;

import android.content.Context;

import com.torradex.android.data.model.Userinfo;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.binders.NotificationContactRequestBinder;
import com.torradex.mibarrio.app.common.utils.UtilsSpannable;
import com.github.curioustechizen.ago.RelativeTimeTextView;

import java.util.Date;

/**
 * Draws a contact request notification: the sender's picture and "name wants to add you", with the
 * name in bold.
 */
public class RenderViewContactRequest {

    private final Context context;

    public RenderViewContactRequest(Context context) {
        this.context = context;
    }

    public void renderSender(Userinfo sender, NotificationContactRequestBinder.ViewHolderNotificationContactRequestItem holder) {
        UserPostRenderView.setUserinfoImageProfile(context, sender, holder.image_contact_small);
        String name = UserPostRenderView.getUserNameToShow(sender);
        // The name fills the message template and is passed again as the text UtilsSpannable makes
        // bold.
        holder.text_title_contact.setText(UtilsSpannable.setBlackSpannableText(context,
                context.getString(R.string.text_notification_contact_request, name), name));
    }

    public void renderTimeStamp(Date date, RelativeTimeTextView timeStamp) {
        // date must not be null, since getTime is called on it. The view is given milliseconds
        // since the epoch and shows that moment relative to now.
        timeStamp.setReferenceTime(date.getTime());
    }
}
