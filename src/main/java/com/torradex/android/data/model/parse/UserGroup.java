/*
 * Describes a user group stored in Parse: an owner, a name, a picture, a location with its
 * address, a participants count, setting flags, and two relations listing member and blocked
 * Userinfo rows. Plain fields go through get and put, while membership lives in ParseRelation
 * objects whose add and remove calls are saved together with the group.
 */
package com.torradex.android.data.model.parse;

import com.torradex.android.data.model.Userinfo;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseRelation;
import com.parse.ParseUser;

import java.io.Serializable;

@ParseClassName(value = "User_groups")
public class UserGroup extends ParseObject implements Serializable {

    public static final String OWNER = "owner";
    public static final String USERINFOS = "userinfos";
    public static final String BLOCKED_USERINFOS = "blocked_userinfos";
    public static final String LOCATION = "location";
    public static final String LOCATION_ADDRESS = "location_address";
    public static final String ACTIVE_COMMENTS = "active_comments";
    public static final String PICTURE = "picture";
    public static final String NAME = "name";
    public static final String PARTICIPANTS_COUNT = "participants_count";
    /**
     * These two keys are private, so code outside this class reads and writes them only through
     * the accessors.
     */
    private static final String AUTOMATIC_USER_ACTIVATION = "automatic_user_activation";
    private static final String NOTIFIED = "notified";

    /**
     * Parse needs this public no-argument constructor to create instances from query results.
     */
    public UserGroup(){}

    /**
     * Returns the relation, not the members. Listing members needs getQuery() on it, and add or
     * remove calls on it take effect when this group is saved.
     */
    public ParseRelation<Userinfo> getUserinfos(){
        return getRelation(USERINFOS);
    }

    public ParseFile getPicture() {
        return getParseFile(PICTURE);
    }

    public void setPicture(ParseFile file) {
        put(PICTURE, file);
    }

    /**
     * The count is a stored number kept apart from the relation, so it changes only through
     * setParticipantsCount and reads as 0 when unset. The setter takes any Number, while getInt
     * reads it back as an int.
     */
    public int getParticipantsCount(){
        return getInt(PARTICIPANTS_COUNT);
    }

    public void setParticipantsCount(Number number){
        put(PARTICIPANTS_COUNT, number);
    }

    public String getName() {
        return getString(NAME);
    }

    public void setName(String name) {
        put(NAME, name);
    }

    public ParseUser getOwner() {
        return getParseUser(OWNER);
    }

    public void setOwner(ParseUser user) {
        put(OWNER, user);
    }

    public ParseRelation<Userinfo> getBlockedUserinfo(){
        return getRelation(BLOCKED_USERINFOS);
    }

    public ParseGeoPoint getLocation(){
        return getParseGeoPoint(LOCATION);
    }

    public void setLocation(ParseGeoPoint point){
        put(LOCATION, point);
    }

    public String getLocationAddress() {
        return getString(LOCATION_ADDRESS);
    }

    public void setLocationAddress(String address) {
        put(LOCATION_ADDRESS, address);
    }

    public void setActiveComments(boolean b){
        put(ACTIVE_COMMENTS, b);
    }

    public boolean isActiveComments(){
        return getBoolean(ACTIVE_COMMENTS);
    }

    public void setAutomaticUserActivations(boolean activeAutomaticUserActivations) {
        put(AUTOMATIC_USER_ACTIVATION, activeAutomaticUserActivations);
    }

    public boolean isAutomaticUserActivation(){
        return getBoolean(AUTOMATIC_USER_ACTIVATION);
    }

    public void setNotified(boolean b){
        put(NOTIFIED, b);
    }

    public boolean isNotified(){
        return getBoolean(NOTIFIED);
    }
}
