/*
 * Maps the Parse class User_location, which links a user's Userinfo to a geographic point.
 * SOSUserLocationManager saves instances of this class.
 */
package com.torradex.mibarrio.app.data.model;

import com.torradex.android.data.model.Userinfo;
import com.parse.ParseClassName;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import java.io.Serializable;

@ParseClassName("User_location")
public class UserLocation extends ParseObject implements Serializable {

    public static final String USER_INFO = "userinfo";
    public static final String POINT = "point";

    /**
     * Parse subclasses need a public no-argument constructor so the SDK can build instances.
     */
    public UserLocation(){

    }

    public Userinfo getUserInfo() {
        return (Userinfo) getParseObject(USER_INFO);
    }

    public void setUserInfo(Userinfo userinfo) {
        put(USER_INFO, userinfo);
    }

    public ParseGeoPoint getGeoPoint() {
        return getParseGeoPoint(POINT);
    }

    public void setGeoPoint(ParseGeoPoint point) {
        put(POINT, point);
    }
}
