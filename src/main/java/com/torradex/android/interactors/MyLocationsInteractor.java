/*
 * Runs Parse queries over UserLocationParseObject filtered by user, one returning the rows and one
 * counting them, and hands results to the caller's callback when they arrive. The static methods
 * need no instance, and the instance method only forwards to them.
 */
package com.torradex.android.interactors;

import com.torradex.android.data.model.parse.UserLocationParseObject;
import com.torradex.android.views.MyLocationsView;
import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.List;

public class MyLocationsInteractor {

    public static final String TAG = MyLocationsInteractor.class.getSimpleName();
    private MyLocationsView view;

    public MyLocationsInteractor(MyLocationsView locationsView) {
        this.view = locationsView;
    }

    public void loadMyLocations(ParseUser user, FindCallback<UserLocationParseObject> callback) {
        getUserLocations(user, callback);
    }

    public static void loadMyLocationsCount(final ParseUser user, final CountCallback callback){
        getUserLocationsCount(user, callback);
    }

    public static void getUserLocations(ParseUser user,  FindCallback<UserLocationParseObject> callback) {
        ParseQuery<UserLocationParseObject> parseQuery = ParseQuery.getQuery(UserLocationParseObject.class);
        parseQuery.whereEqualTo("user", user);
        parseQuery.findInBackground(callback);
    }

    public static void getUserLocationsCount(ParseUser user, CountCallback callback) {
        ParseQuery<UserLocationParseObject> parseQuery = ParseQuery.getQuery(UserLocationParseObject.class);
        parseQuery.whereEqualTo("user", user);
        // countInBackground counts on the server, so no location rows are downloaded.
        parseQuery.countInBackground(callback);
    }

    /**
     * Callback type for passing a loaded list of locations.
     */
    public interface LocationsCallback {
        void onLoadLocations(List<UserLocationParseObject> locations);
    }
}
