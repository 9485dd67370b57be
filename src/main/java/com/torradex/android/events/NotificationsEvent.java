package com.torradex.android.events;

import com.torradex.android.data.model.parse.Notification;

import java.util.List;

public class NotificationsEvent extends ParseEvent {
    /**
     * Null until setNotifications is called, which happens only when the query succeeded.
     */
    List<Notification> notifications;

    public NotificationsEvent(boolean result) {
        super(result);
    }

    public List<Notification> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }
}
