/*
 * Presenter for contacts, contact requests and user groups. Most work goes to the
 * ContactsRelationsManager singleton, which receives the caller's callback directly; the presenter
 * only shows the view's loading state before some of those calls. Loading is hidden only by the
 * two @Subscribe handlers, when a ContactsRelationEvent or ContactsRequestRelationEvent arrives on
 * the bus. That happens only while the presenter is registered between onResume and onPause.
 */
package com.torradex.android.presenters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.callback.ContactLoadedRequestCallback;
import com.torradex.android.callback.ContactsLoadedCallback;
import com.torradex.android.callback.GroupsLoadedCallback;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.events.ContactsRelationEvent;
import com.torradex.android.events.ContactsRequestRelationEvent;
import com.torradex.android.managers.ContactsRelationsManager;
import com.torradex.android.views.ContactsView;
import com.parse.GetCallback;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.otto.Subscribe;

public class ContactsPresenter {

    private static final String TAG = ContactsPresenter.class.getSimpleName();
    private ContactsView view;
    private Context context;


    public ContactsPresenter(Context context, ContactsView view) {
        this.view = view;
        this.context = context;
    }

    public void onResume() {

        BusProvider.get().register(this);
    }

    public void onPause() {
        BusProvider.get().unregister(this);
    }


    /**
     * Notify the view to show a loading view.
     */
    private void showLoading() {
        view.onLoading();
    }

    /**
     * Notify the view to hide the laoding view.
     */
    private void hideLoading() {
        view.onHideLoading();
    }


    //region Events

    @Subscribe
    public void isContactsLoaded(ContactsRelationEvent ContactsRelationEvent) {
        hideLoading();
        view.onContactsLoaded(ContactsRelationEvent);

    }

    @Subscribe
    public void requestLoaded(ContactsRequestRelationEvent contactsRequestRelation) {
        hideLoading();

        view.onRequestLoaded(contactsRequestRelation);

    }


    //endregion

    //region Method
    public void loadContacts(ContactsLoadedCallback callback) {
        // hideLoading is reached only from the bus handlers, not from the callback passed here.
        showLoading();
        ContactsRelationsManager.getInstance().getContactsRelationFromServer(callback);
    }

    public void loadUserContactRequests(final ContactLoadedRequestCallback loadedCallback) {
        showLoading();
        ContactsRelationsManager.getInstance().getUserPendingRequestFromServer(loadedCallback);
    }


    public void loadUserGroupsWhenCurrentUserOwner(final GroupsLoadedCallback callback) {

        showLoading();

        ContactsRelationsManager.getInstance().getUserGroupsFromServer(callback);
    }

    public void loadAllMyIncludeGroupsAndMyCreatedGroups(final GroupsLoadedCallback callback) {
        showLoading();
        ContactsRelationsManager.getInstance().getAllMyIncludeAndOwnerUserGroupsFromServer(callback);
    }

    /**
     * createSOSGroup and loadGroupsByLocation show no loading view.
     */
    public void createSOSGroup(FragmentActivity activity, int drawableRes, final SaveCallback saveCallback){
        ContactsRelationsManager.getInstance().createSOSGroup(activity, drawableRes, saveCallback);
    }

    public void loadGroupsByLocation(ParseGeoPoint parseGeoPoint, GroupsLoadedCallback callback){
        ContactsRelationsManager.getInstance().getGroupsByLocation(parseGeoPoint, callback);
    }

    public void loadAllMyIncludeGroups(final GroupsLoadedCallback callback){
        showLoading();
        ContactsRelationsManager.getInstance().getAllMyIncludeGroups(callback);
    }

    /**
     * Looks up the group named SOS for ParseUser.getCurrentUser(), which is null when no user is
     * logged in.
     */
    public void getMySOSGroup(final GetCallback<UserGroup> callback){

        ContactsRelationsManager.getInstance().getGroup("SOS", ParseUser.getCurrentUser(), callback);
    }

    /**
     * Cancels through the same singleton that every load method here uses.
     */
    public void onDestroy() {

        ContactsRelationsManager.getInstance().cancelQueries();
    }
    //endregion
}
