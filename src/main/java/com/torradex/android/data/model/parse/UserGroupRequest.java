/*
 * Tracks a request from a user concerning a UserGroup in Parse. It holds the group, the sender as
 * ParseUser and Userinfo, an int state from the STATE_ constants, and a notified flag.
 */
package com.torradex.android.data.model.parse;

import com.torradex.android.data.model.Userinfo;
import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.Serializable;

@ParseClassName(value = "User_group_requests")
public class UserGroupRequest extends ParseObject implements Serializable {

    /**
     * getState reads 0 when the key is absent, so a request saved without setState counts as
     * STATE_PENDING.
     */
    public static final int STATE_PENDING = 0;
    public static final int STATE_ACCEPTED = 1;
    public static final int STATE_REJECT = 2;

    public static final String GROUP = "group";
    public static final String SENDER_USER = "sender_user";
    public static final String SENDER_USER_INFO = "sender_userinfo";
    public static final String STATE = "state";
    private static final String NOTIFIED = "notified";

    public UserGroup getGroup() {
        return (UserGroup) getParseObject(GROUP);
    }

    public void setGroup(UserGroup group) {
        put(GROUP, group);
    }

    public ParseUser getSenderUser() {
        return getParseUser(SENDER_USER);
    }

    public void setSenderUser(ParseUser sender) {
        put(SENDER_USER, sender);
    }

    public Userinfo getSenderUserinfo() {
        return (Userinfo)getParseObject(SENDER_USER_INFO);
    }

    public void setSenderUserInfo(Userinfo userInfo) {
        put(SENDER_USER_INFO, userInfo);
    }

    public int getState(){
        return getInt(STATE);
    }

    public void setState(int state){
        put(STATE, state);
    }

    public void setNotified(boolean b){
        put(NOTIFIED, b);
    }

    /**
     * Reads false when unset; unlike the isNotified accessors in the group and post classes, this
     * getter is named getNotified.
     */
    public boolean getNotified(){
        return getBoolean(NOTIFIED);
    }
}
