package com.torradex.mibarrio.app.data.constants;

import com.torradex.android.utils.PermissionsUtils;

/**
 * Constants of the app screens.
 */
public class Constants {

    /**
     * Request codes of the screens started for a result; the screens that handle the results
     * compare against the same numbers.
     */
    public static final int REQUEST_MESSAGE_SCREEN = 9237;
    public static final int REQUEST_SEARCH_LOCATION = 9239;
    public static final int REQUEST_ADD_CONTACTS = 9300;
    public static final int REQUEST_PICK_GROUP = 9301;
    public static final int REQUEST_PROMO_PRODUCTS = 9308;
    public static final int REQUEST_CREATE_PRODUCT = 9309;
    public static final int REQUEST_PUBLISH_PROMO = 9310;

    /**
     * The permission lists PermissionsUtils checks, under the name the screens request them by.
     */
    public static class Permissions extends PermissionsUtils.Permissions {
    }

    public static class AlarmConfig {
        /**
         * No initial delay, then vibrate and pause times spelling SOS in Morse code (dot 200 ms,
         * dash 600 ms). The alarm repeats it from index 1.
         */
        public static final long[] PATTERN_VIBRATE_SOS = {
                0,
                200, 200, 200, 200, 200, 600,
                600, 200, 600, 200, 600, 600,
                200, 200, 200, 200, 200, 1400
        };
    }
}
