/*
 * Watches for location-provider change broadcasts and keeps one status-bar notice in step with the
 * result. Each matching broadcast asks GPSManager to re-run geo positioning. Its callback then
 * either posts the notice or cancels it. Posting and cancelling share the tag "MiBarrio" and the
 * id ID_NOTIFICATION_GPS, so a new notice replaces the old one and a cancel removes whichever one
 * is showing. Tapping the notice opens the system location settings.
 */
package com.torradex.mibarrio.app.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.Html;

import com.torradex.android.gps.OnNotActiveGPSCallback;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.gps.GPSManager;
import com.torradex.mibarrio.app.ui.home.HomeActivity;

public class GpsLocationReceiver extends BroadcastReceiver {


    private static final String TAG = GpsLocationReceiver.class.getSimpleName();

    /**
     * Used together with the tag "MiBarrio" in both notify and cancel; changing either in one
     * place only would leave a notice that can no longer be cancelled.
     */
    private static final int ID_NOTIFICATION_GPS = 20;


    /**
     * matches() tests the whole action string against this value as a regular expression, not as a
     * plain string comparison.
     */
    private String ACTION_PROVIDERS_CHANGED = LocationManager.PROVIDERS_CHANGED_ACTION;


    @Override
    public void onReceive(Context context, Intent intent) {

        // An intent may arrive without an action, and calling matches() on a null action would
        // throw, so such intents are ignored.
        if(intent.getAction()!=null) {
            if (intent.getAction().matches(ACTION_PROVIDERS_CHANGED)) {



                // Every provider toggle re-runs geo positioning with false; the callback gets true
                // when GPS and network are both off, which the notice tells the user.
                GPSManager.getInstance(context).initGeoPosition(false, new OnNotActiveGPSCallback() {
                    @Override
                    public void offGPS(boolean gpsOff) {
                        if (gpsOff) {
                            createGPSOffNotification(context);
                        } else {
                            cancelGPSNotification(context);
                        }
                    }
                });


            }
        }



    }

    private void cancelGPSNotification(Context context) {
        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The tag and id must equal the pair passed to notify() in createGPSOffNotification, or
        // this call removes nothing.
        mNotificationManager.cancel("MiBarrio", ID_NOTIFICATION_GPS);
    }

    private void createGPSOffNotification(Context context) {

        // Any failure while building or posting is caught, printed and shown as a toast through
        // ToastD, so the receiver itself does not throw.
        try {
            // Creating a manager for putting notifications in status bar
            NotificationManager mNotificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            // setAutoCancel removes the notice once the user taps it.
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.ic_notification_small)
                            .setWhen(System.currentTimeMillis()).setAutoCancel(true);


            String title = context.getString(R.string.text_title_gps_notification);
            builder.setContentTitle(title);
            // The string resource is parsed as HTML, so markup in it is shown as styled text.
            builder.setContentText(Html.fromHtml(context.getString(R.string.text_content_dialog_gps)));
            builder.setTicker(title);


            //Open the GPS setting
            Intent resultIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // The settings activity is started from outside any activity, which is why the
            // new-task flag is added.
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Places the parent chain declared for HomeActivity beneath the settings screen, so
            // pressing back from settings returns into the app.
            stackBuilder.addParentStack(HomeActivity.class);
            stackBuilder.addNextIntent(resultIntent);


            // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing pending intent for the
            // same target and replaces its contents instead of creating a second one.
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(resultPendingIntent);
            Notification n = builder.build();

            // The defaults are ORed in after build(), adding vibration and sound on top of
            // whatever defaults the builder already set.
            n.defaults |= Notification.DEFAULT_VIBRATE;
            n.defaults |= Notification.DEFAULT_SOUND;

            mNotificationManager.notify("MiBarrio", ID_NOTIFICATION_GPS, n);
        } catch (Exception e) {
            e.printStackTrace();
            ToastD.showText(e.getMessage());
        }
    }

}
