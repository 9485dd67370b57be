/*
 * Reports a group list outcome through ParseEvent; the groups list starts empty and is returned as
 * the same instance, not copied.
 */
package com.torradex.android.events;

import com.torradex.android.data.model.parse.UserGroup;

import java.util.ArrayList;
import java.util.List;

public class GroupsEvent extends ParseEvent {
    List<UserGroup> groups = new ArrayList<>();

    public GroupsEvent(boolean result) {
        super(result);
    }

    public List<UserGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<UserGroup> groups) {
        this.groups = groups;
    }
}
