/*
 * Loading callbacks plus delivery of group requests wrapped in a GroupsRequestEvent.
 */
package com.torradex.android.views;

import com.torradex.android.events.GroupsRequestEvent;

public interface GroupsRequestView extends LoadView {
    void onGroupsRequestsLoaded(GroupsRequestEvent event);
}
