/*
 * Reports the outcome of an operation on one UserGroup, which stays null until setGroup is called.
 */
package com.torradex.android.events;

import com.torradex.android.data.model.parse.UserGroup;

public class GroupEvent extends ParseEvent {

    UserGroup group;

    public UserGroup getGroup() {
        return group;
    }

    public void setGroup(UserGroup group) {
        this.group = group;
    }

    public GroupEvent(boolean result) {
        super(result);
    }
}
