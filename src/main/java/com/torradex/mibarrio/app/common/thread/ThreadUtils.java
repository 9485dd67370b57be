package com.torradex.mibarrio.app.common.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread. The runnable always runs later, never inside the caller's call,
 * even when the caller is already on the main thread.
 */
public class ThreadUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void runOnUIThread(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void runOnUIThread(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }
}
