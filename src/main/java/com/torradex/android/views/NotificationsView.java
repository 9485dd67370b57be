/*
 * Loading callbacks plus loaded notifications wrapped in a NotificationsEvent.
 */
package com.torradex.android.views;

import com.torradex.android.events.NotificationsEvent;

public interface NotificationsView  extends LoadView{

    void onNotificationsLoaded(NotificationsEvent notificationsEvent);
}
