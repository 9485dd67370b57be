/*
 * Keeps a user's named place as a Parse row holding a name, a geo point and a pointer to the
 * owning user.
 */
package com.torradex.android.data.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.Serializable;

/**
 * A place the user saved under a name of their own, stored in "User_locations".
 */
@ParseClassName("User_locations")
public class UserLocationParseObject extends ParseObject implements Serializable {
    public static final String NAME = "name";
    public static final String LOCATION = "location";
    public static final String USER = "user";

    public String getName() {
        return getString(NAME);
    }

    public void setName(String name) {
        put(NAME, name);
    }

    /**
     * Null when no location has been stored on this row.
     */
    public ParseGeoPoint getLocation() {
        return getParseGeoPoint(LOCATION);
    }

    public void setLocation(ParseGeoPoint location) {
        put(LOCATION, location);
    }

    /**
     * Stores a pointer to the user, not a copy of the user's data.
     */
    public void setUser(ParseUser user) {
        put(USER, user);
    }
}
