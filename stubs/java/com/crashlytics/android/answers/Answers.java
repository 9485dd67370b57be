// Stand-in for Fabric Answers (analytics; not served by any registry here): logs events, sends nothing.
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Answers extends Kit {

    private static final String TAG = "Answers";

    /**
     * The kit started with Fabric.with, or null before that.
     */
    public static Answers getInstance() {
        return Fabric.getKit(Answers.class);
    }

    public void logCustom(CustomEvent event) {
        Log.d(TAG, "logCustom: " + event);
    }
}
