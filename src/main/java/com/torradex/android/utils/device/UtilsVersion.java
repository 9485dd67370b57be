/*
 * Reads this app's version name and code from the package manager, with a fallback when the lookup
 * fails, and compares the running platform's SDK level against named releases.
 */
package com.torradex.android.utils.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public class UtilsVersion {
    private final static String TAG = UtilsVersion.class.getSimpleName();
    /**
     * Returns the raw versionName and logs it; if the package lookup fails, it logs the error and
     * returns the literal fallback text.
     */
    public static String getVersion(Context context) {
        String version = "Version not found";
        try {
            version = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
            Log.i(TAG, "Version Name: " + version);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Exception Version Name: " + e.getLocalizedMessage());
        }
        return version;
    }


    /**
     * Each has-check is true on the named release and on any later one, comparing SDK_INT with
     * that release's version code.
     */
    public static boolean hasHoneycomb() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasKitkat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Prefixes the name with v, so versionName 1.2 gives v1.2; if the lookup fails, it returns the
     * platform's localized unknown-name string instead, without the prefix.
     */
    public static String getVersionName(Context context) {
        String versionName;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = "v" + pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = context.getString(android.R.string.unknownName);
        }
        return versionName;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }
        return versionCode;
    }

}
