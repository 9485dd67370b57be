// Stand-in for the Fabric SDK (crash and analytics services; not served by any registry here): keeps the kits, sends nothing.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one kit of each class; a later kit of the same class replaces the earlier one.
 */
public class Fabric {

    private static final String TAG = "Fabric";
    private static final Map<Class<? extends Kit>, Kit> kits = new HashMap<>();
    private static final Fabric instance = new Fabric();

    public static synchronized Fabric with(Context context, Kit... kitsToStart) {
        for (Kit kit : kitsToStart) {
            kits.put(kit.getClass(), kit);
            Log.d(TAG, "Started " + kit.getClass().getSimpleName() + " (stand-in, sends nothing)");
        }
        return instance;
    }

    public static synchronized <T extends Kit> T getKit(Class<T> kitClass) {
        return kitClass.cast(kits.get(kitClass));
    }
}
