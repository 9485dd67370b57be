// Stand-in for the AppsFlyer SDK (ad attribution; the served 4.8.13 lacks setGCMProjectID): logs calls, sends nothing.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Nothing is sent, so no attribution ever arrives and a registered listener is never called.
 */
public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private boolean debugLog;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void startTracking(Application application, String devKey) {
        log("startTracking");
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        log("registerConversionListener");
    }

    public void setGCMProjectID(Context context, String projectId) {
        log("setGCMProjectID " + projectId);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        log("trackEvent " + eventName + " " + eventValues);
    }

    private void log(String message) {
        if (debugLog) Log.d(TAG, message);
    }
}
