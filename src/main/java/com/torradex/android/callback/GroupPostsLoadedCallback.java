/*
 * Delivers a group's loaded posts to the caller as a UserpostGroupEvent.
 */
package com.torradex.android.callback;

import com.torradex.android.events.UserpostGroupEvent;

public interface GroupPostsLoadedCallback {
    void onPostsGroupLoaded(UserpostGroupEvent result);
}
