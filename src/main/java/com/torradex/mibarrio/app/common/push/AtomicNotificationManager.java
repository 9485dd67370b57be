package com.torradex.mibarrio.app.common.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.torradex.android.data.model.push.AtomicNotification;
import com.torradex.android.data.model.push.NotificationData;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.chat.NotificationCenter;
import com.torradex.mibarrio.app.ui.home.HomeActivity;
import com.torradex.mibarrio.app.ui.sos.EmergencyActivity;
import com.orhanobut.hawk.Hawk;
import com.parse.ParseGeoPoint;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Handles one received Parse push: reads its "com.parse.Data" JSON into an AtomicNotification,
 * keeps the unread counters, tells the screens observing its channel and shows the notification.
 * An SOS opens EmergencyActivity with "data"; anything else opens home with "data" (the
 * NotificationData) and "from_notification", which WorkFlowManager reads.
 */
public class AtomicNotificationManager extends AsyncTask<Void, Void, AtomicNotification> {

    private static final String TAG = AtomicNotificationManager.class.getSimpleName();
    private static final String KEY_PUSH_DATA = "com.parse.Data";
    private static final String KEY_PUSH_CHANNEL = "com.parse.Channel";
    private static final String NOTIFICATION_CHANNEL_ID = "mibarrio";
    /**
     * The Notification type of an SOS, as in the notifications list.
     */
    private static final String NOTIFICATION_TYPE_SOS = "4";
    private static final String NOTIFICATION_TYPE_NEW_OF_DAY = "7";
    private static final String NOTIFICATION_TYPE_NEW_VERSION = "8";

    private final Context context;
    private final Bundle pushData;
    private String title;
    private String alert;
    private Bitmap senderPhoto;

    public AtomicNotificationManager(Context context, Bundle pushData) {
        this.context = context.getApplicationContext();
        this.pushData = pushData;
    }

    /**
     * Returns null when the push carries no readable data; nothing is shown then.
     */
    @Override
    protected AtomicNotification doInBackground(Void... params) {
        try {
            JSONObject json = new JSONObject(pushData.getString(KEY_PUSH_DATA, "{}"));
            NotificationData data = new NotificationData(json.optString("channel", pushData.getString(KEY_PUSH_CHANNEL)));
            data.type = json.optString("type", null);
            data.notificationType = json.optString("notificationType", null);
            data.objectId = json.optString("objectId", null);
            data.chatId = json.optString("chatId", null);
            data.senderId = json.optString("senderId", null);
            data.senderName = json.optString("senderName", null);
            data.senderUrlPhoto = json.optString("senderUrlPhoto", null);
            data.phone = json.optString("phone", null);
            JSONObject location = json.optJSONObject("location");
            if (location != null) {
                data.location = new ParseGeoPoint(location.optDouble("latitude"), location.optDouble("longitude"));
            }
            title = json.optString("title", context.getString(R.string.app_name));
            alert = json.optString("alert", "");

            if (data.senderUrlPhoto != null) {
                try {
                    senderPhoto = Picasso.with(context).load(data.senderUrlPhoto).get();
                } catch (IOException e) {
                    LogD.e(TAG, "sender photo: " + e.getMessage());
                }
            }
            return new AtomicNotification(data);
        } catch (JSONException e) {
            LogD.e(TAG, "push data: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(AtomicNotification notification) {
        if (notification == null) {
            return;
        }
        NotificationData data = notification.getData();
        // Counted before the screens observing the channel are told: the chat list redraws its
        // unread counts when told.
        updateCounters(data);
        if (data.getChannel() != null) {
            NotificationCenter.getInstance().postNotification(data.getChannel(), notification);
        }
        showNotification(notification);
    }

    /**
     * Chats count per chat, in total and by sender name; contact and group requests share one
     * count. SOS alerts are counted by the emergency screen when it opens.
     */
    private void updateCounters(NotificationData data) {
        String channel = data.getChannel();
        if ("sos_chat".equals(channel)) {
            if (data.chatId != null) {
                Hawk.put("num_messages_unread_" + data.chatId, Hawk.get("num_messages_unread_" + data.chatId, 0) + 1);
            }
            Hawk.put("all_messages_unread_count", Hawk.get("all_messages_unread_count", 0) + 1);
            Hawk.put("num_new_messages_unread", Hawk.get("num_new_messages_unread", 0) + 1);
            String senders = Hawk.get("senders_name_all_chat_unread", "");
            if (data.senderName != null && !senders.contains(data.senderName)) {
                Hawk.put("senders_name_all_chat_unread", senders.equals("") ? data.senderName : senders + ", " + data.senderName);
            }
        } else if ("sos_contact".equals(channel) || "sos_groups".equals(channel)) {
            Hawk.put("num_contacts_unread", Hawk.get("num_contacts_unread", 0) + 1);
        } else if (NOTIFICATION_TYPE_NEW_OF_DAY.equals(data.notificationType) && data.objectId != null) {
            Hawk.put("new_of_day", data.objectId);
        } else if (NOTIFICATION_TYPE_NEW_VERSION.equals(data.notificationType)) {
            // Opening the push shows the new-version dialog only while this holds.
            Hawk.put("new_version_app", true);
        }
    }

    /**
     * One notification per channel (or type), replaced by the next one; each SOS gets its own and
     * also opens full screen when the device is locked.
     */
    private void showNotification(AtomicNotification notification) {
        NotificationData data = notification.getData();
        boolean sos = NOTIFICATION_TYPE_SOS.equals(data.notificationType);
        String key = sos ? data.objectId : (data.getChannel() != null ? data.getChannel() : data.type);
        int id = key != null ? key.hashCode() : 0;

        Intent intent;
        if (sos) {
            intent = new Intent(context, EmergencyActivity.class);
            intent.putExtra("data", notification);
        } else {
            intent = new Intent(context, HomeActivity.class);
            // The push extras let Parse analytics track the open.
            intent.putExtras(pushData);
            intent.putExtra("data", data);
            intent.putExtra("from_notification", true);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String text = alert;
        if ("sos_chat".equals(data.getChannel()) && Hawk.get("all_messages_unread_count", 0) > 1) {
            text = Hawk.get("senders_name_all_chat_unread", alert);
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentIntent(pendingIntent);
        if (senderPhoto != null) {
            builder.setLargeIcon(senderPhoto);
        }
        if (sos) {
            builder.setFullScreenIntent(pendingIntent, true);
        }
        manager.notify("MiBarrio", id, builder.build());
    }
}
