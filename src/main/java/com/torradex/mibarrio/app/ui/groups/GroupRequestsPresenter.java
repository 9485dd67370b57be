/*
 * Handles group membership requests for a GroupsRequestView. Each method puts the view into its
 * loading state and passes the call and its callback to the GroupRequestManager singleton, and the
 * results come back through that callback. onResume and onPause register and unregister the
 * presenter on the Otto bus and should be called in pairs.
 */
package com.torradex.mibarrio.app.ui.groups;

import android.content.Context;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.callback.ExitGroupCallback;
import com.torradex.android.callback.JoinGroupCallback;
import com.torradex.android.callback.StateGroupCallback;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.managers.GroupRequestManager;
import com.torradex.android.views.GroupsRequestView;

public class GroupRequestsPresenter {

    private static final String TAG = GroupRequestsPresenter.class.getSimpleName();
    private GroupsRequestView view;
    private Context context;


    public GroupRequestsPresenter(Context context,GroupsRequestView view) {
        this.view = view;
        this.context = context;
    }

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
     * Loading is shown here, but this presenter never hides it, so the callback receiver has to
     * clear it.
     */
    public void joinToGroup(UserGroup group, Userinfo userinfo, JoinGroupCallback callback){
        showLoading();
        GroupRequestManager.getInstance().joinToGroup(group, userinfo, callback);
    }

    public void exitGroup(UserGroup group, Userinfo userinfo, ExitGroupCallback callback){
        showLoading();
        GroupRequestManager.getInstance().exitGroup(group, userinfo, callback);
    }

    public void getGroupRequest(UserGroup group, Userinfo userInfo,StateGroupCallback callback) {
        showLoading();
        GroupRequestManager.getInstance().getGroupRequest(group, userInfo, callback);
    }

    /**
     * Unlike the other calls, this one uses a GroupsRequestView as the result callback, so that
     * view receives the reply directly.
     */
    public void getMyGroupRequest(Userinfo userInfo, GroupsRequestView callback){
        showLoading();
        GroupRequestManager.getInstance().getMyGroupRequest(userInfo,callback);
    }
}
