/*
 * Holds one process-wide Context set by init; get returns null until init has run.
 */
package com.torradex.android.utils.state;

import android.content.Context;

public class ContextManager {

    private static Context CONTEXT = null;

    public static void init(final Context context) {
        CONTEXT = context;
    }

    public static Context get() {
        return CONTEXT;
    }
}
