/*
 * Delivers a GroupsEvent to the caller once the groups have loaded.
 */
package com.torradex.android.callback;

import com.torradex.android.events.GroupsEvent;

public interface GroupsLoadedCallback {
    void onGroupsLoaded(GroupsEvent result);
}
