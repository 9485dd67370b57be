/*
 * Sends the user to a screen when the app is opened from a push notification.
 * changeWorkflowByNotification reads the NotificationData and the from_notification flag from the
 * intent. Only when data is present and the flag is true does it record the open with AppsFlyer
 * and Parse Analytics and then dispatch. The channel and the type are checked independently, so a
 * single notification can open a screen for its channel and another for its type. Target objects
 * are Parse objects created without data, holding only the id from the payload.
 */
package com.torradex.mibarrio.app.common.managers.workflow;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.appsflyer.AppsFlyerLib;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.Notice;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.data.model.push.NotificationData;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.proxy.UserinfoParseProxyObject;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.managers.StatisticsManager;
import com.torradex.mibarrio.app.common.managers.VersionAppManager;
import com.orhanobut.hawk.Hawk;
import com.parse.ParseAnalytics;

/**
 * The Class handles the push notification workflow.
 */
public class WorkFlowManager {

    private static final String TAG = WorkFlowManager.class.getSimpleName();

    //---------------------------------------------------------------------------------------------------------
    // SINGLETON METHODS
    //---------------------------------------------------------------------------------------------------------

    public static WorkFlowManager INSTANCE;

    /**
     * Created lazily; it holds no state, so the instance only gives access to the method.
     */
    public static WorkFlowManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new WorkFlowManager();
        }
        return INSTANCE;
    }
    //---------------------------------------------------------------------------------------------------------

    //------------------------------------------------------------------------------------------------
    // PUSH NOTIFICATION
    //------------------------------------------------------------------------------------------------

    public void changeWorkflowByNotification(Context context, Intent intent) {
        // A missing data extra leads only to a log line. A missing flag defaults to false, so an
        // intent not marked as coming from a notification triggers no tracking and no navigation.
        NotificationData data = (NotificationData) intent.getSerializableExtra("data");
        boolean fromNotification = intent.getBooleanExtra("from_notification", false);

        if (data != null) {
            String channel = data.getChannel();
            String type = data.type;
            if (fromNotification) {
                // AppsFlyer
                AppsFlyerLib.getInstance().trackEvent(context, "af_opened_from_push_notification", null);
                // Parse
                ParseAnalytics.trackAppOpenedInBackground(intent);

                if (channel != null) {
                    LogD.d(TAG, "CHANNEL: " + channel);
                    LogD.d(TAG, "TYPE: " + type);

                    // Channels other than these two are ignored.
                    switch (channel) {
                        case "sos_chat": { // Chat notification
                            // The sender is a Userinfo object that carries only its id and the
                            // name from the payload, wrapped in a proxy for the chat screen.
                            Userinfo sender = (Userinfo) Userinfo.createWithoutData("Userinfo", data.senderId);
                            sender.setName(data.senderName);
                            UserinfoParseProxyObject ppo = new UserinfoParseProxyObject(sender);
                            MiBarrioActivityManager.goToChatSection(context, data.chatId, ppo);
                            break;
                        }
                        case "sos_contact": { // Contact notification
                            Userinfo sender = (Userinfo) Userinfo.createWithoutData("Userinfo", data.senderId);
                            sender.setName(data.senderName);
                            UserinfoParseProxyObject ppo = new UserinfoParseProxyObject(sender);
                            // Opens the sender's profile from the same id-and-name proxy, passing
                            // true as the third argument.
                            MiBarrioActivityManager.goToProfileUserInfo(context, ppo, true);
                            break;
                        }
                    }
                }

                if (type != null) {
                    switch (type) {
                        case "Promo":
                        case "Business_promo": { // Promo notification
                            if ((data.objectId != null)) {
                                // The context is cast to FragmentActivity, so for promo types the
                                // caller must pass one.
                                MiBarrioActivityManager.goToDetailPromo((FragmentActivity) context, data.objectId, false);
                            }
                            break;
                        }
                        case "User_post": { // User post notification
                            if ((data.objectId != null)) {
                                MiBarrioActivityManager.startDetailPostActivity(UserPost.createWithoutData(UserPost.class, data.objectId), context, null, null);
                            }
                            break;
                        }
                        case "Notices": { // Notice notification
                            // The statistics event is sent before the null check, so it is sent
                            // even when objectId is missing.
                            StatisticsManager.sendOnClickNotificationNoticeEvent(data.objectId);
                            if ((data.objectId != null)) {
                                Notice notice = Notice.createWithoutData(Notice.class, data.objectId);
                                MiBarrioActivityManager.startDetailNotice(context, notice);
                            }
                            break;
                        }
                        case "Notifications": { // Notification
                            if (data.notificationType != null) {
                                // notificationType is compared as a string, and values other than
                                // these two do nothing.
                                if (data.notificationType.equals("8")) { // App update notification
                                    VersionAppManager.getInstance().checkVersionFromNotification(context);
                                } else if (data.notificationType.equals("7")) { // New of the day notification
                                    if (data.objectId != null) {
                                        MiBarrioActivityManager.startDetailPostActivity(UserPost.createWithoutData(UserPost.class, data.objectId), context, null, null);
                                        StatisticsManager.sendNewOfTheDayEvent(data.objectId);
                                    } else {
                                        LogD.d(TAG, "objectId null");
                                        // Without an objectId, the id stored in Hawk under
                                        // new_of_day is read and only logged; no screen is opened.
                                        String objectId = Hawk.get("new_of_day");
                                        LogD.d(TAG, "objectId from Hawk: " + objectId);
                                    }

                                }
                            } else {
                                LogD.d(TAG, "notificationType null");
                            }
                            break;
                        }
                    }
                } else {
                    LogD.d(TAG, "type null");
                }
            }

        } else {
            LogD.d(TAG, "Data notification null");
        }
    }

}
