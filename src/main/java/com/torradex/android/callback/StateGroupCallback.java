/*
 * Delivers the UserGroupRequest once the state of a group request has loaded.
 */
package com.torradex.android.callback;

import com.torradex.android.data.model.parse.UserGroupRequest;

public interface StateGroupCallback {
    void onStateGroupLoaded(UserGroupRequest result);
}
