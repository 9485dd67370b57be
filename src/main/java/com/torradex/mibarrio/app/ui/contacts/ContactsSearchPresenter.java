/*
 * Presenter between a ContactsSearchView and the ContactsRelationsManager and GroupRequestManager
 * singletons. Each search or load call shows the view's loading state and fires a request on a
 * manager. Results come back asynchronously as ContactsEvents or GroupsEvent on the Otto bus,
 * where the subscriber methods hide loading and pass the data to the view. Otto delivers only to
 * registered subscribers, so results arrive only between onResume and onPause. onDestroy resets
 * the manager's contact queries.
 */
package com.torradex.mibarrio.app.ui.contacts;

import android.content.Context;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.callback.ExitGroupCallback;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.events.ContactsEvents;
import com.torradex.android.events.GroupsEvent;
import com.torradex.android.managers.ContactsRelationsManager;
import com.torradex.android.managers.GroupRequestManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class ContactsSearchPresenter {
	private static final String TAG = ContactsSearchPresenter.class.getSimpleName();

	private ContactsSearchView view;

	private Context context;

	public ContactsSearchPresenter(Context context, ContactsSearchView view) {
		this.view = view;
		this.context = context;
	}

	/*
    * Register Bus
    */

	public void onResume() {
		BusProvider.get().register(this);
	}

	/*
	 * Unregister Bus
	 */
	public void onPause() {
		BusProvider.get().unregister(this);
	}

	/*
	   * Show Loading
	   */
	private void showLoading() {
		view.onLoading();
	}

	/*
	     * Hide Loading
	     */
	private void hideLoading() {
		view.onHideLoading();
	}

	/*
	   * Contacts loaded event
	   */
	@Subscribe
	public void isContactsLoaded(final ContactsEvents event) {
		// Any ContactsEvents posted while registered hides loading and reaches the view, including
		// events caused by other callers of the manager.
		hideLoading();
		view.onContactsLoaded(event.getContacts());
	}

	/*
	 * Public methods call to ContactsRelationsManager
	 */
	public void searchContact(final String textWatch) {
		showLoading();
		ContactsRelationsManager.getInstance().getSearchContactsNameCancelable(textWatch);
	}

	/**
	 * The list of ids is handed to the manager unchanged; the results arrive through
	 * isContactsLoaded.
	 */
	public void searchOnMyContact(final String query, final ArrayList<String> usersIdNoConteined) {
		showLoading();
		ContactsRelationsManager.getInstance()
			.getSearchOnMyContacts(query, usersIdNoConteined);
	}

	public void getContacts(ArrayList<String> userIds) {
		showLoading();
		ContactsRelationsManager.getInstance().getContacts(userIds);
	}


	public void onDestroy() {
		// Clears the manager's contact query state; this is separate from unregistering from the
		// bus.
		ContactsRelationsManager.getInstance().resetContactsQueries();
	}

	public void searchGroup(final String textWatch) {
		showLoading();
		ContactsRelationsManager.getInstance().getGroupsByNameCancelable(textWatch);
	}

	@Subscribe
	public void isGroupLoaded(final GroupsEvent event) {
		// The whole event is passed on, so the view reads the group data itself.
		hideLoading();
		view.onGroupsLoaded(event);
	}

	/**
	 * Exits skip the loading indicator, and the outcome is reported only through the callback, not
	 * the bus.
	 */
	public void exitGroup(UserGroup group, Userinfo user, final ExitGroupCallback callback) {
		GroupRequestManager.getInstance().exitGroup(group, user, callback);
	}

	public void exitMeForSOSUserinfoGroup(Userinfo userinfo, final ExitGroupCallback impl) {
		// The instance returned above is discarded; exitMeForSOSUserinfoGroup is called
		// statically.
		GroupRequestManager.getInstance();
		GroupRequestManager.exitMeForSOSUserinfoGroup(userinfo, impl);
	}
}
