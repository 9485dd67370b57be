/*
 * Connects a GroupView to the shared manager singletons that serve group screens. Each request
 * method first puts the view into its loading state, then hands the work and the caller's callback
 * to ContactsRelationsManager, PostManager or GroupRequestManager, and those callbacks carry the
 * results back. A GroupEvent posted on the Otto bus is the exception: it reaches the view through
 * isGroupLoaded, but only while the presenter is registered. The owner calls onResume and onPause
 * around bus registration, and calls onDestroy to cancel a pending group-request call.
 */
package com.torradex.mibarrio.app.ui.groups;

import android.content.Context;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.callback.ContactsLoadedCallback;
import com.torradex.android.callback.ExitGroupCallback;
import com.torradex.android.callback.GroupLoadedCallback;
import com.torradex.android.callback.GroupPostsLoadedCallback;
import com.torradex.android.callback.GroupsLoadedCallback;
import com.torradex.android.callback.JoinGroupCallback;
import com.torradex.android.callback.StateGroupCallback;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.events.GroupEvent;
import com.torradex.android.managers.ContactsRelationsManager;
import com.torradex.android.managers.GroupRequestManager;
import com.torradex.android.views.GroupView;
import com.torradex.mibarrio.app.data.managers.PostManager;
import com.squareup.otto.Subscribe;

public class GroupPresenter {
    private static final String TAG = GroupPresenter.class.getSimpleName();
    private GroupView view;
    private Context context;


    public GroupPresenter(Context context,GroupView view) {
        this.view = view;
        this.context = context;
    }

    /**
     * Pair every call with onPause, because the bus delivers GroupEvent to isGroupLoaded only
     * between the two calls.
     */
    public void onResume() {
        BusProvider.get().register(this);
    }

    public void onPause() {
        BusProvider.get().unregister(this);
    }

    private void showLoading() {
        view.onLoading();
    }

    private void hideLoading() {
        view.onHideLoading();
    }

    /**
     * -------------------------------------------------------------------
     * Bus Events
     * -------------------------------------------------------------------
     */
    @Subscribe
    public void isGroupLoaded(GroupEvent event) {
        // Loading is hidden before the event goes to the view, so the view's handler sees a
        // finished load.
        hideLoading();
        view.onGroupLoaded(event);
    }


    /**
     * Like every load method here, this shows loading and returns at once. The presenter hides
     * loading only in isGroupLoaded, so whoever receives the callback has to clear it.
     */
    public void loadGroups(ContactsLoadedCallback callback) {
        showLoading();
        ContactsRelationsManager.getInstance().getContactsRelationFromServer(callback);
    }

    public void loadGroup(String idGroup, GroupLoadedCallback callback) {
        showLoading();
        ContactsRelationsManager.getInstance().getGroup(idGroup,callback);
    }


    public void loadUserGroups(GroupsLoadedCallback callback) {
        showLoading();
        ContactsRelationsManager.getInstance().getUserGroupsFromServer(callback);
    }


    public void loadGroupPosts(UserGroup group, GroupPostsLoadedCallback callback) {
        showLoading();
        PostManager.getInstance().getPostsByGroup(group,callback);
    }


    /**
     * Goes through GroupRequestManager.joinToGroup, while addToGroupWithOutActivation below goes
     * through addUserToGroup with the same arguments.
     */
    public void joinToGroupWithActivation(UserGroup group, Userinfo userinfo, JoinGroupCallback callback) {
        showLoading();
        GroupRequestManager.getInstance().joinToGroup(group, userinfo, callback);
    }

    public void exitGroup(UserGroup group, Userinfo userinfo, ExitGroupCallback callback) {
        showLoading();
        GroupRequestManager.getInstance().exitGroup(group, userinfo, callback);
    }

    public void getGroupRequest(UserGroup group, Userinfo userInfo, StateGroupCallback callback) {
        showLoading();
        GroupRequestManager.getInstance().getGroupRequest(group, userInfo, callback);
    }

    /**
     * Only GroupRequestManager work is cancelled, so calls already sent to
     * ContactsRelationsManager or PostManager may still invoke their callbacks.
     */
    public void onDestroy() {
        GroupRequestManager.getInstance().cancelRequest();
    }

    public void addToGroupWithOutActivation(UserGroup group, Userinfo userInfo, JoinGroupCallback callback) {
        showLoading();
        GroupRequestManager.getInstance().addUserToGroup(group, userInfo, callback);
    }
}
