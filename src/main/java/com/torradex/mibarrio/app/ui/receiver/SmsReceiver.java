/*
 * Listens for incoming SMS broadcasts. When a message body contains the keyword wealert in any
 * letter case, it takes the trailing characters as a PIN and launches LoginActivity with that PIN
 * and an autologin flag. Any failure while reading the message is printed, and the broadcast is
 * otherwise ignored.
 */
package com.torradex.mibarrio.app.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.ui.login.LoginActivity;

public class SmsReceiver extends BroadcastReceiver {

    private static final String TAG = SmsReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Bundle pudsBundle = null;
            try {
                pudsBundle = intent.getExtras();
                if (pudsBundle != null) {
                    // The platform delivers the raw message data under the pdus key. Only the
                    // first entry is decoded, so for a message split into several parts only the
                    // first part's text is checked.
                    Object[] pdus = (Object[]) pudsBundle.get("pdus");
                    if (pdus != null && pdus.length > 0) {
                        SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdus[0]);
                        if (sms != null) {
                            String body = sms.getMessageBody();
                            String address = sms.getOriginatingAddress();
                            LogD.d(TAG, "address: " + address);
                            if (body.toLowerCase().contains("wealert")) {
                                // The PIN is the last four characters of the message
                                String pass = body.substring(body.length() - 4, body.length());
                                LogD.d(TAG, "PASS received");

                                // NEW_TASK is required to start an activity from a receiver
                                // context. CLEAR_TASK discards any existing task, so the login
                                // screen starts fresh with the PIN extras.
                                Intent i = new Intent(context, LoginActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.putExtra("pass", pass);
                                i.putExtra("autologin", true);
                                context.startActivity(i);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
