/*
 * Reports the outcome of loading group requests through ParseEvent.
 */
package com.torradex.android.events;

import com.torradex.android.data.model.parse.UserGroupRequest;

import java.util.ArrayList;
import java.util.List;

public class GroupsRequestEvent extends ParseEvent {
    List<UserGroupRequest> requests = new ArrayList<>();

    public GroupsRequestEvent(boolean result) {
        super(result);
    }

    /**
     * Named getGroups but returns the UserGroupRequest list, empty by default and handed out
     * without copying.
     */
    public List<UserGroupRequest> getGroups() {
        return requests;
    }

    public void setGroups(List<UserGroupRequest> requests) {
        this.requests = requests;
    }
}
