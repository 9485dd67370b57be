/*
 * Loads the signed-in user's notifications from Parse, newest first, with related objects fetched
 * in the same request, and marks a notification as read. Each load cancels the query stored in the
 * field before replacing it, and cancelRequest stops whichever load is current.
 */
package com.torradex.android.managers;

import com.torradex.android.data.model.parse.Notification;
import com.torradex.android.events.NotificationsEvent;
import com.torradex.android.utils.ParseUtils;
import com.torradex.android.views.NotificationsView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.List;

public class NotificationAppManager {
    private ParseQuery<Notification> queryNotifications;

    private static final String TAG = NotificationAppManager.class.getSimpleName();

    public static NotificationAppManager INSTANCE;
    public static NotificationAppManager getInstance(){
        if(INSTANCE==null){
            INSTANCE = new NotificationAppManager();
        }
        return INSTANCE;
    }

    /**
     * The include calls fetch the pointed-to group, chat, post, business, promo, relation and
     * sender userinfo with each notification, so views can show them without further queries.
     */
    private ParseQuery<Notification> getNotificationsQuery() {
        ParseQuery<Notification> query = ParseQuery.getQuery(Notification.class);
        query.include(Notification.GROUP);
        query.include(Notification.CHAT);
        query.include(Notification.POST);
        query.include(Notification.BUSINESS);
        query.include(Notification.PROMO);
        query.include(Notification.RELATION);
        query.include(Notification.SENDER_USERINFO);

        return query;
    }

    public void getAllNotifications(boolean readed, final NotificationsView callback){
        // Cancelling first means a refresh drops any earlier load that is still running.
        if(queryNotifications!=null){
            queryNotifications.cancel();
        }
        queryNotifications = getNotificationsQuery();
        queryNotifications.whereEqualTo("receiver", ParseUser.getCurrentUser());
        queryNotifications.orderByDescending("createdAt");

        queryNotifications.findInBackground(new FindCallback<Notification>() {
            @Override
            public void done(List<Notification> list, ParseException e) {
                // The list is attached only on success, while the callback runs in both cases.
                NotificationsEvent event = new NotificationsEvent(ParseUtils.getResultParseCallback(e));
                if(e==null){
                    event.setNotifications(list);
                }

                if (callback!=null){
                    callback.onNotificationsLoaded(event);
                }

                if(e!=null){
                    e.printStackTrace();
                }
            }
        });
    }

    public void cancelRequest() {

        if(queryNotifications!=null){
            queryNotifications.cancel();
        }
    }

    public void saveNotification(Notification notification, SaveCallback saveCallback) {
        // The read flag is set before saving, so the change goes out in this save; saveCallback
        // receives the result.
        notification.setReaded(true);
        notification.saveInBackground(saveCallback);
    }
}
