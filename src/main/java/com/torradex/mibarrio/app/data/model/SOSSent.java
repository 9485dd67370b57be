/*
 * Maps the Parse class Sos_sent. Its position, new flag, send time, comment and sender's Userinfo
 * are each read and written through ParseObject get and put under the key constants.
 */
package com.torradex.mibarrio.app.data.model;

import com.torradex.android.data.model.Userinfo;
import com.parse.ParseClassName;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import java.io.Serializable;
import java.util.Date;

@ParseClassName("Sos_sent")
public class SOSSent extends ParseObject implements Serializable {

    public SOSSent() {
    }

    private static final String POSITION = "position";
    private static final String NEW = "new";
    private static final String TIME_SENT = "time_sent";
    /**
     * COMMENT is public and not final, so other code can change the key that getComment and
     * setComment use.
     */
    public static String COMMENT = "comment";
    public static final String USER_INFO = "userinfo";

    public ParseGeoPoint getPosition() {
        return getParseGeoPoint(POSITION);
    }

    public void setGeopoint(ParseGeoPoint geopoint) {
        put(POSITION, geopoint);
    }

    /**
     * getBoolean returns false when the key is unset, so a post on which setNew was never called
     * reads as not new.
     */
    public boolean isNew() {
        return getBoolean(NEW);
    }

    public void setNew(boolean isNew) {
        put(NEW, isNew);
    }

    public Date getTimeSent() {
        return getDate(TIME_SENT);
    }

    public void setTimeSent(Date timeSent) {
        put(TIME_SENT, timeSent);
    }

    public String getComment() {
        return getString(COMMENT);
    }

    public void setComment(String comment) {
        put(COMMENT, comment);
    }

    public Userinfo getUserInfo() {
        return (Userinfo) getParseObject(USER_INFO);
    }

    public void setUserInfo(Userinfo userinfo) {
        put(USER_INFO, userinfo);
    }
}
