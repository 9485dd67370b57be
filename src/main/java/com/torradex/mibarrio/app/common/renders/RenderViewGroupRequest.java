package com.torradex.mibarrio.app.common.renders;

import android.content.Context;
import android.widget.TextView;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.binders.NotificationGroupRequestBinder;
import com.torradex.mibarrio.app.common.utils.UtilsSpannable;
import com.github.curioustechizen.ago.RelativeTimeTextView;

import java.util.Date;

/**
 * Draws a request to join a group: the sender's picture and "name wants to join group", with the
 * name in bold.
 */
public class RenderViewGroupRequest {

    private final Context context;

    public RenderViewGroupRequest(Context context) {
        this.context = context;
    }

    public void renderGroupRequest(Userinfo sender, UserGroup group, NotificationGroupRequestBinder.ViewHolderNotificationGroupRequestItem holder) {
        renderGroupRequest(sender, group, holder.image_contact_small, holder.text_title_contact);
    }

    /**
     * A group pointer that is not loaded yet shows an empty group name.
     */
    public void renderGroupRequest(Userinfo sender, UserGroup group, CircleImageView image, TextView title) {
        UserPostRenderView.setUserinfoImageProfile(context, sender, image);
        String name = UserPostRenderView.getUserNameToShow(sender);
        String groupName = group != null && group.isDataAvailable() && group.getName() != null ? group.getName() : "";
        title.setText(UtilsSpannable.setBlackSpannableText(context,
                context.getString(R.string.text_notification_group_request, name, groupName), name));
    }

    public void renderTimeStamp(Date date, RelativeTimeTextView timeStamp) {
        timeStamp.setReferenceTime(date.getTime());
    }
}
