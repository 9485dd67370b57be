/*
 * Manages group membership and join requests stored on the Parse backend. A join first saves a
 * pending UserGroupRequest, which the owner of the group finds through getMyGroupRequest;
 * addUserToGroup then adds the signed-in user and raises the participant count. Exiting deletes
 * the user's request when one exists, then removes the user from the group and saves the lowered
 * count along with the membership change. Two further methods remove members from groups named
 * SOS. Every operation runs in the background and reports through the callback passed in, and only
 * the query started by getGroupRequest is kept in a field so cancelRequest can stop it.
 */
package com.torradex.android.managers;

import com.torradex.android.callback.ExitGroupCallback;
import com.torradex.android.callback.GroupsLoadedCallback;
import com.torradex.android.callback.JoinGroupCallback;
import com.torradex.android.callback.StateGroupCallback;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.data.model.parse.UserGroupRequest;
import com.torradex.android.events.GroupsEvent;
import com.torradex.android.events.GroupsRequestEvent;
import com.torradex.android.utils.ParseUtils;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.views.GroupsRequestView;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.Arrays;
import java.util.List;

public class GroupRequestManager {
    /**
     * Holds the query from the latest getGroupRequest call so that cancelRequest can stop it.
     * exitGroup and getMyGroupRequest declare local variables with the same name, so their queries
     * are not stored here.
     */
    private ParseQuery<UserGroupRequest> queryRequestExit;

    public static GroupRequestManager INSTANCE;
    private static final String TAG = GroupRequestManager.class.getSimpleName();

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static GroupRequestManager getInstance(){
        if (INSTANCE==null) { INSTANCE = new GroupRequestManager(); }
        return INSTANCE;
    }

    /**
     * Creates a pending request. STATE_PENDING is the value getMyGroupRequest filters on, so the request
     * shows up in the group owner's list. The user is not added to the group here; see
     * addUserToGroup.
     */
    public void joinToGroup(final UserGroup group, Userinfo userinfo, final JoinGroupCallback callback){
        UserGroupRequest request = new UserGroupRequest();
        request.setGroup(group);
        request.setSenderUserInfo(userinfo);
        request.setSenderUser(userinfo.getUser());
        request.setNotified(false);
        request.setState(UserGroupRequest.STATE_PENDING);
        // The callback gets the group and the save error, which is null on success, so callers
        // must check e themselves.
        request.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (callback!=null){
                    callback.onJoinRequest(group,e);
                }
            }
        });
    }

    /**
     * Base query for requests, sorted ascending by custom_name; every request lookup in this class
     * starts from it.
     */
    private ParseQuery<UserGroupRequest> getUserGroupRequestQuery() {
        ParseQuery<UserGroupRequest> query = ParseQuery.getQuery(UserGroupRequest.class);
        query.addAscendingOrder("custom_name");
        return query;
    }

    /**
     * Base group query used by both SOS methods, also sorted ascending by custom_name.
     */
    private static ParseQuery<UserGroup> getUserGroupQuery() {
        ParseQuery<UserGroup> query = ParseQuery.getQuery(UserGroup.class);
        query.addAscendingOrder("custom_name");
        return query;
    }

    /**
     * Looks up the user's request for the group and deletes it when found, then removes the user
     * from the group. If the lookup fails, for example because no request matches, the user is
     * still removed and the group is saved. The callback gets true only after the group save
     * succeeds, and false if the delete or the save fails. For example, a user with no request
     * leaving a group counted at 5 gets the count saved as 4 and then true.
     */
    public void exitGroup(final UserGroup group, final Userinfo userinfo, final ExitGroupCallback callback) {
        //Check if request exists
        ParseQuery<UserGroupRequest> queryRequestExit = getUserGroupRequestQuery();
        queryRequestExit.whereEqualTo("group",group);
        queryRequestExit.whereEqualTo("sender_user",userinfo.getUser());
        // Mirar y eliminar la Request que quedó.
        queryRequestExit.getFirstInBackground(new GetCallback<UserGroupRequest>() {
            @Override
            public void done(final UserGroupRequest userGroupRequest, ParseException e) {
                if(e==null){
                    // The request is deleted before the group changes, so a failed delete leaves
                    // the membership untouched and reports false.
                    userGroupRequest.deleteInBackground(new DeleteCallback() {
                        @Override
                        public void done(ParseException e) {

                            if(e==null){
                                group.getUserinfos().remove(userinfo);
                                // Clamped at zero: a count of 3 becomes 2, and a count
                                // of 0 stays 0. It goes out in the same save as the membership.
                                int count = group.getParticipantsCount()<=0 ? 0 : group.getParticipantsCount()-1;
                                group.setParticipantsCount(count);
                                group.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if(e==null){
                                            LogD.d(TAG, "Deleted user from group");
                                            if (callback!=null){
                                                callback.onExitRequest(true,group);
                                            }
                                        }else{
                                            e.printStackTrace();
                                            if (callback!=null){
                                                callback.onExitRequest(false,group);
                                            }
                                        }
                                    }
                                });
                            }else{
                                e.printStackTrace();
                                if (callback!=null){
                                    callback.onExitRequest(false,group);

                                }
                            }
                        }
                    });
                }else{
                    // This is the same removal and save as in the delete path, run here when no
                    // request could be fetched.
                    group.getUserinfos().remove(userinfo);
                    int count = group.getParticipantsCount()<=0 ? 0 : group.getParticipantsCount()-1;
                    group.setParticipantsCount(count);
                    group.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if(e==null){
                                LogD.d(TAG, "Deleted user from group");
                                if (callback!=null){
                                    callback.onExitRequest(true,group);
                                }
                            }else{
                                e.printStackTrace();
                                if (callback!=null){
                                    callback.onExitRequest(false,group);
                                }
                            }
                        }
                    });
                }
            }
        });


    }

    /**
     * get requests from an user
     * @param group
     * @param userInfo
     * @param callback
     */
    public void getGroupRequest(UserGroup group, Userinfo userInfo,final StateGroupCallback callback) {
        //Check if request exists
        queryRequestExit = getUserGroupRequestQuery();
        // The query is assigned to the field just above rather than to a local variable, which
        // lets cancelRequest stop it.
        queryRequestExit.whereEqualTo("group",group);

        // Including the group fetches the pointed-to group together with the request, so callers
        // can read its fields without another query.
        queryRequestExit.include(UserGroupRequest.GROUP);

        queryRequestExit.whereEqualTo("sender_user",userInfo.getUser());

        // The callback runs on success and on failure alike. It receives the first matching
        // request, or null when none is found or the query fails, so callers cannot tell those two
        // cases apart from the argument.
        queryRequestExit.getFirstInBackground(new GetCallback<UserGroupRequest>() {
            @Override
            public void done(UserGroupRequest userGroupRequest, ParseException e) {
                if (callback!=null){
                    callback.onStateGroupLoaded(userGroupRequest);
                }

                if(e!=null){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Get all the requests from all my owner groups
     * @param userInfo
     * @param callback
     */
    public void getMyGroupRequest(Userinfo userInfo, final GroupsRequestView callback) {
        // Two steps: first the owner's groups are loaded, then pending (STATE_PENDING) requests for any
        // of those groups are fetched.
        ContactsRelationsManager.getInstance().getAllMyOwnerGroups(new GroupsLoadedCallback() {
            @Override
            public void onGroupsLoaded(GroupsEvent result) {
                // When the owner's groups cannot be loaded, a failed event is sent and no request
                // query is made.
                if(result.isResult()){
                    ParseQuery<UserGroupRequest> queryRequestExit = getUserGroupRequestQuery();
                    // This matches requests whose group pointer is any one of the owner's groups.
                    queryRequestExit.whereContainedIn("group", result.getGroups());
                    queryRequestExit.whereEqualTo("state", UserGroupRequest.STATE_PENDING);


                    queryRequestExit.include(UserGroupRequest.GROUP);
                    queryRequestExit.findInBackground(new FindCallback<UserGroupRequest>() {
                        @Override
                        public void done(List<UserGroupRequest> list, ParseException e) {
                            // The success flag comes from ParseUtils.getResultParseCallback(e).
                            // The list is attached only on success, so a failed event carries no
                            // groups.
                            GroupsRequestEvent event =new GroupsRequestEvent(ParseUtils.getResultParseCallback(e));
                            if(e==null){
                                event.setGroups(list);
                            }else{
                                e.printStackTrace();
                            }

                            if(callback!=null){
                                callback.onGroupsRequestsLoaded(event);
                            }
                        }
                    });

                }else{
                    if(callback!=null){
                        callback.onGroupsRequestsLoaded(new GroupsRequestEvent(false));
                    }
                }

            }
        });

    }


    /**
     * This stops only the query from the latest getGroupRequest call and does nothing if that
     * method has not run yet.
     */
    public void cancelRequest() {
        if (queryRequestExit!=null){
            queryRequestExit.cancel();
        }
    }

    /**
     * Adds the current user to the group and increments its participants count
     * @param group
     * @param userInfo
     * @param callback
     */
    public void addUserToGroup(final UserGroup group, Userinfo userInfo, final JoinGroupCallback callback) {

        // The Userinfo added is the signed-in user's, taken from UserManager.
        group.getUserinfos().add(UserManager.getInstance().getUserInfo());
        // increment sends an increment operation instead of a fixed value, so joins saved at the
        // same time each add one on the server. The exit paths work differently: they compute the
        // new count locally and set it.
        group.increment("participants_count",1);
        group.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {

                if (callback!=null){
                    // This reports through the same JoinGroupCallback method as joinToGroup, with
                    // the group and the save error.
                    callback.onJoinRequest(group, e);
                }
            }
        });
    }

    /**
     * Removes the signed-in user's Userinfo from the SOS group owned by userinfo's user; the group
     * matches only if the signed-in user is listed in it. The callback reports true as soon as the
     * save is started, without waiting for it to finish. It reports false when no such group is
     * found.
     */
    public static void exitMeForSOSUserinfoGroup(final Userinfo userinfo, final ExitGroupCallback exitGroupCallback) {
        ParseQuery<UserGroup> query = getUserGroupQuery();
        query.whereEqualTo("name", "SOS");
        query.whereEqualTo("owner", userinfo.getUser());
        query.whereContainedIn("userinfos", Arrays.asList(UserManager.getInstance().getUserInfo()));
        query.getFirstInBackground(new GetCallback<UserGroup>() {
            @Override
            public void done(final UserGroup userGroup, ParseException e) {
                if (e==null){
                    userGroup.getUserinfos().remove(UserManager.getInstance().getUserInfo());
                    int count = userGroup.getParticipantsCount()<=0 ? 0 : userGroup.getParticipantsCount()-1;
                    userGroup.setParticipantsCount(count);
                    userGroup.saveInBackground();
                    if(exitGroupCallback != null){
                        exitGroupCallback.onExitRequest(true, userGroup);
                    }
                }else{
                    if(exitGroupCallback != null){
                        exitGroupCallback.onExitRequest(false, userGroup);
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts two independent lookups at once. The first removes userinfo from the SOS group owned
     * by the current Parse user and reports the save result through deleteCallback. The second
     * removes the signed-in user from the SOS group owned by userinfo's user and only logs.
     * Neither lookup waits for the other, and deleteCallback reflects only the first.
     */
    public void exitFromSOSGroup(final Userinfo userinfo, final DeleteCallback deleteCallback) {

        ParseQuery<UserGroup> query = getUserGroupQuery();
        query.whereEqualTo("name", "SOS");
        query.whereEqualTo("owner", ParseUser.getCurrentUser());
        query.getFirstInBackground(new GetCallback<UserGroup>() {
            @Override
            public void done(UserGroup userGroup, ParseException e) {
                if (e==null){
                    userGroup.getUserinfos().remove(userinfo);
                    int count = userGroup.getParticipantsCount()<=0 ? 0 : userGroup.getParticipantsCount()-1;
                    userGroup.setParticipantsCount(count);
                    userGroup.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            LogD.d(TAG, "Delete in MY SOS Group");
                            // deleteCallback receives the save error, or null when the save
                            // succeeds.
                            deleteCallback.done(e);
                        }
                    });


                }else{
                    // deleteCallback also receives the lookup error here, including when the
                    // current user owns no SOS group.
                    deleteCallback.done(e);
                    e.printStackTrace();
                }
            }
        });

        // This catch covers only exceptions thrown while building or starting the second query.
        // Errors from its background lookup arrive in its callback instead.
        try{
            ParseQuery<UserGroup> queryYourSOSGroup = getUserGroupQuery();
            queryYourSOSGroup.whereEqualTo("name", "SOS");
            queryYourSOSGroup.whereEqualTo("owner",  userinfo.getUser());
            // Arrays.asList wraps the single Userinfo because whereContainedIn takes a collection.
            // The query matches groups whose userinfos array contains that Userinfo.
            queryYourSOSGroup.whereContainedIn("userinfos", Arrays.asList(UserManager.getInstance().getUserInfo()));
            queryYourSOSGroup.getFirstInBackground(new GetCallback<UserGroup>() {
                @Override
                public void done(final UserGroup userGroup, ParseException e) {
                    if (e==null){
                        userGroup.getUserinfos().remove(UserManager.getInstance().getUserInfo());
                        int count = userGroup.getParticipantsCount()<=0 ? 0 : userGroup.getParticipantsCount()-1;
                        userGroup.setParticipantsCount(count);
                        userGroup.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                LogD.d(TAG, "Delete in your SOS Group");

                            }
                        });

                    }else{
                        e.printStackTrace();
                    }
                }
            });

        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
