/*
 * Callbacks for taps on a notification item, its cancel and OK actions and its image, each given
 * the notification and its position.
 */
package com.torradex.mibarrio.app.common.listener;

import com.torradex.android.data.model.parse.Notification;

public interface NotificationItemListener {
    void onClickItem(Notification localNotification, int position);

    void onClickCancel(Notification localNotification, int currentItem);

    void onClickOk(Notification localNotification, int currentItem);

    void onClickImageItem(Notification localNotification, int currentItem);
}
