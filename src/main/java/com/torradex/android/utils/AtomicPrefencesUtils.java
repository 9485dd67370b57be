/*
 * Builds a per-user key: the tag, an underscore and the current user's object id.
 */
package com.torradex.android.utils;

import com.torradex.android.managers.UserManager;

public class AtomicPrefencesUtils {


    public static String getPreferenceByUser(final String counterTag) {
        return counterTag + "_" + UserManager.getInstance().getUserInfo().getObjectId();

    }

}
