/*
 * Reports whether leaving a group succeeded, along with that UserGroup.
 */
package com.torradex.android.callback;

import com.torradex.android.data.model.parse.UserGroup;

public interface ExitGroupCallback {
    void onExitRequest(boolean result, UserGroup userGroup);
}
