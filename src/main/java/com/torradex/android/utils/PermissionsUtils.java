/*
 * Checks runtime permissions for location, external storage and camera. The shortcut methods index
 * into the permission-name arrays in Permissions and pass one name to hasPermission.
 */
package com.torradex.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionsUtils {

    public static boolean canAccessLocation(Context context) {
        return(hasPermission(Permissions.LOCATION_PERMS[0], context));
    }

    public static boolean canAccessReadExternalExtorage(Context context) {
        // Index 1 is the read permission and index 0 the write one, so the array order matters.
        return(hasPermission(Permissions.EXTERNAL_STORAGE_PERMS[1], context));
    }

    public static boolean canAccessWhiteExternalExtorage(Context context) {
        return(hasPermission(Permissions.EXTERNAL_STORAGE_PERMS[0], context));
    }

    public static boolean canAccessCamera(Context context) {
        return(hasPermission(Permissions.CAMERA_PERMS[0], context));
    }


    //region permission check
    public static boolean hasPermission(String perm,final Context context) {
        // Below API 23 permissions are granted at install time, so the result is true. The
        // short-circuit also keeps checkSelfPermission, which exists only from API 23, from being
        // called on older devices.
        return(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                context.checkSelfPermission(perm) ==
                        PackageManager.PERMISSION_GRANTED);
    }

    //endregion

    //region permission lists

    public static class Permissions {
        public static final String[] LOCATION_PERMS={
                "android.permission.ACCESS_FINE_LOCATION"
        };
        public static final String[] EXTERNAL_STORAGE_PERMS={
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
        };
        public static final String[] CAMERA_PERMS={
                "android.permission.CAMERA",
        };


    }

    //endregion
}
