/*
 * Callbacks the presenter uses to deliver loaded contacts and group results, on top of LoadView's
 * loading hooks.
 */
package com.torradex.mibarrio.app.ui.contacts;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.events.GroupsEvent;
import com.torradex.android.views.LoadView;

import java.util.List;

public interface ContactsSearchView extends LoadView {
	void onContactsLoaded(List<Userinfo> contactsList);

	void onGroupsLoaded(GroupsEvent event);
}
