/*
 * Keeps one Android Context for the whole process, plus a lazily built singleton that holds two
 * debug flags. init stores the context, getInstanceContext returns it, and getInstance creates the
 * singleton on its first call.
 */
package com.torradex.android.context;

import android.content.Context;

public class AtomicLibContext {


    private static AtomicLibContext INSTANCE;
    /**
     * Stays null until init has run.
     */
    static Context context;

    public boolean DEBUG_TOATS = false;
    public boolean LOGGER = true;

    public boolean isToasterDebug() {
        return this.DEBUG_TOATS;
    }
    public boolean isLoggerDebug() {
        return this.LOGGER;
    }

    public static void init(Context context) {
        AtomicLibContext.context = context;
    }

    public void setToastDebug(boolean isDebug){
        this.DEBUG_TOATS = isDebug;
    }

    public void setLogDebug(boolean isDebug){
        this.LOGGER = isDebug;
    }


    public static AtomicLibContext getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AtomicLibContext();
        }
        return INSTANCE;

    }

    public static Context getInstanceContext() {
        return context;
    }
}
