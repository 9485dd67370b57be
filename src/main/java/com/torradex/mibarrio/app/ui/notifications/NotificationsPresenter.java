/*
 * Forwards notification and group-request work from a screen to the NotificationAppManager and
 * GroupRequestManager singletons, after telling the bound NotificationsView to show its loading
 * state. Results go to the callback each method is given, not back through this presenter, so
 * hiding the loading state is left to whoever handles that callback. onResume and onPause register
 * and unregister the presenter on the shared event bus and belong in pairs.
 */
package com.torradex.mibarrio.app.ui.notifications;

import android.content.Context;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.callback.StateGroupCallback;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.Notification;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.managers.GroupRequestManager;
import com.torradex.android.managers.NotificationAppManager;
import com.torradex.android.views.NotificationsView;
import com.parse.SaveCallback;

public class NotificationsPresenter {

    private static final String TAG = NotificationsPresenter.class.getSimpleName();

    private Context context;
    private NotificationsView view;

    public NotificationsPresenter(Context context,NotificationsView view) {
        this.view = view;
        this.context = context;
    }

    public void onResume(){
        BusProvider.get().register(this);
    }

    public void onPause(){
        BusProvider.get().unregister(this);
    }


    private void showLoading() {
        view.onLoading();
    }

    private void hideLoading() {
        view.onHideLoading();
    }


    /**
     * The callback here is a NotificationsView that may differ from the one bound in the
     * constructor; only the bound view gets onLoading.
     */
    public void getNotifications(boolean readed, final NotificationsView callback){
        showLoading();
        NotificationAppManager.getInstance().getAllNotifications(readed, callback);
    }


    public void saveReadedNotification(Notification notification ,SaveCallback callback){
        showLoading();
        NotificationAppManager.getInstance().saveNotification(notification, callback);
    }

    public void getGroupRequest(UserGroup group, Userinfo senderUserinfo, StateGroupCallback callback){
        showLoading();
        GroupRequestManager.getInstance().getGroupRequest( group,senderUserinfo, callback);
    }
}
