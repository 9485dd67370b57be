/*
 * Loading callbacks plus the list of UserGroup results from a search.
 */
package com.torradex.android.views;

import com.torradex.android.data.model.parse.UserGroup;

import java.util.List;

public interface GroupsSearchView extends LoadView{
    void onGroupsLoaded(List<UserGroup> userGroups);
}
