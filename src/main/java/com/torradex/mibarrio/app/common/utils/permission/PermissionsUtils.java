/*
 * Answers whether the app holds a runtime permission, with shortcuts for fine location, external
 * storage reads and writes, and the camera. Each shortcut delegates to hasPermission.
 */
package com.torradex.mibarrio.app.common.utils.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionsUtils {

    public static boolean canAccessLocation(Context context) {
        return (hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, context));
    }

    public static boolean canAccessReadExternalExtorage(Context context) {
        return (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, context));
    }

    public static boolean canAccessWhiteExternalExtorage(Context context) {
        return (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context));
    }

    public static boolean canAccessCamera(Context context) {
        return (hasPermission(Manifest.permission.CAMERA, context));
    }

    public static boolean hasPermission(String perm, Context context) {
        // Below API 23 (M) this returns true without calling checkSelfPermission, which exists
        // only from API 23. On newer versions, only PERMISSION_GRANTED counts, so a denied
        // permission gives false.
        return (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M || context.checkSelfPermission(perm) == PackageManager.PERMISSION_GRANTED);
    }
}
