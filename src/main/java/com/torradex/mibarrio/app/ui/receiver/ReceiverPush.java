/*
 * Handles Parse push broadcasts by logging each callback and sending any received push that
 * carries extras to AtomicNotificationManager instead of the default Parse notification. The
 * general receive, dismiss and open callbacks run the parent behaviour first and then log.
 */
package com.torradex.mibarrio.app.ui.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.common.push.AtomicNotificationManager;
import com.parse.ParsePushBroadcastReceiver;

public class ReceiverPush extends ParsePushBroadcastReceiver {


    private String TAG = ReceiverPush.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        LogD.d(TAG, "onReceive");
    }

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        LogD.d(TAG, "onPushReceive");
        Bundle pushData = intent.getExtras();
        // Any non-null extras bundle, even an empty one, goes to the app's own notification task.
        // Only an intent with no extras falls back to the standard Parse handling.
        if (pushData != null) {
            new AtomicNotificationManager(context, pushData).execute();
        } else {
            super.onPushReceive(context, intent);
        }
    }

    @Override
    protected void onPushDismiss(Context context, Intent intent) {
        super.onPushDismiss(context, intent);
        LogD.d(TAG, "onPushDismiss");
    }

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        super.onPushOpen(context, intent);
        LogD.d(TAG, "onPushOpen");
    }

}
