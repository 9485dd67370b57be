/*
 * Delivers a GroupEvent to the caller once a group has loaded.
 */
package com.torradex.android.callback;

import com.torradex.android.events.GroupEvent;

public interface GroupLoadedCallback {
    void onGroupLoaded(GroupEvent result);
}
