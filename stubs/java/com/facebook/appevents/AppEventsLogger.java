// Stand-in for Facebook App Events (an analytics service this machine cannot reach): logs the activation, sends nothing.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    public static void activateApp(Context context) {
        Log.d("AppEventsLogger", "activateApp " + context.getClass().getSimpleName());
    }
}
