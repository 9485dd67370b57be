/*
 * Fills one NotificationSOSBinder row with the sender's picture and an SOS message naming them in
 * bold. A separate method sets the row's time stamp from a Date.
 */
package com.torradex.mibarrio.app.common.renders;

import android.content.Context;

import com.torradex.android.data.model.Userinfo;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.binders.NotificationSOSBinder;
import com.torradex.mibarrio.app.common.utils.UtilsSpannable;
import com.github.curioustechizen.ago.RelativeTimeTextView;

import java.util.Date;

/**
 * Draws an SOS notification: the sender's picture and "name sent an SOS", with the name in bold.
 */
public class RenderViewNotificationSOS {

    private final Context context;

    public RenderViewNotificationSOS(Context context) {
        this.context = context;
    }

    public void renderSOSView(Userinfo sender, NotificationSOSBinder.ViewHolderNotificationSOSItem holder) {
        UserPostRenderView.setUserinfoImageProfile(context, sender, holder.image_contact_small);
        String name = UserPostRenderView.getUserNameToShow(sender);
        // The name fills the SOS message template and is passed again so UtilsSpannable bolds that
        // part of the text.
        holder.text_title_contact.setText(UtilsSpannable.setBlackSpannableText(context,
                context.getString(R.string.text_notification_sos, name), name));
    }

    public void renderTimeStamp(Date date, RelativeTimeTextView timeStamp) {
        // date must not be null, since getTime is called on it. The view takes milliseconds since
        // the epoch.
        timeStamp.setReferenceTime(date.getTime());
    }
}
