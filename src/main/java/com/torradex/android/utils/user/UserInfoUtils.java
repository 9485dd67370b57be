/*
 * Helpers for user records: turns a birth date into a Calendar, fills an avatar ImageView from a
 * Bitmap or a URL via Picasso, picks the other party of a chat, and classifies integer account
 * states. The state predicates combine so that a user is shown only when their state is none of
 * locked, deleted, disabled or inactive.
 */
package com.torradex.android.utils.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.Chat;
import com.squareup.picasso.Picasso;

import java.util.Calendar;

public class UserInfoUtils {

    public static Calendar getCalendarDate(Userinfo userInfo) {
        Calendar calendar = java.util.Calendar.getInstance();
        // getBirthDate must be non-null, because Calendar.setTime throws on null.
        calendar.setTime(userInfo.getBirthDate());
        return calendar;
    }

    public static void setImageUserinfo(Context context, ImageView mImageUser, String url, Bitmap bitmapUser) {
        // A supplied Bitmap wins over the URL; with neither, or with a null context, the view is
        // left unchanged.
        if (bitmapUser != null) {
            mImageUser.setImageBitmap(bitmapUser);
        } else if (url != null && context != null) {
            // fit scales the image to the view's measured size, and centerInside keeps the whole
            // image visible.
            Picasso.with(context)
                    .load(url)
                    .fit()
                    .centerInside()
                    .into(mImageUser);
        }
    }

    public static Userinfo getReceiverForChat(Chat chat, String userAppId) {
        Userinfo receiver;
        // If the sender's objectId matches userAppId, ignoring case, the current user sent the
        // chat and the receiver is returned; otherwise the sender is returned, which may be null.
        if (chat.getSender() != null && chat.getSender().getObjectId().equalsIgnoreCase(userAppId)) {
            receiver = chat.getReceiver();
        } else {
            receiver = chat.getSender();
        }
        return receiver;
    }

    public static boolean isValidUserToShow(int state) {
        // Example: STATE_DISABLED fails both the disabled and the activatable checks, while any
        // state other than the four checked returns true.
        return !isLocked(state) && !isDeleted(state) && !isDesabled(state) && !isValidUserToActivate(state);
    }

    public static boolean isValidUserToActivate(int state) {
        // STATE_DISABLED counts both as disabled and as activatable.
        return (state == Userinfo.STATE_INACTIVE || state == Userinfo.STATE_DISABLED);
    }

    public static boolean isLocked(int state) {
        return (state == Userinfo.STATE_LOCKED);
    }

    public static boolean isDesabled(int state) {
        return (state == Userinfo.STATE_DISABLED);
    }

    public static boolean isDeleted(int state) {
        return (state == Userinfo.STATE_DELETED);
    }
}
