/*
 * Loading callbacks plus the user's saved locations as UserLocationParseObject entries.
 */
package com.torradex.android.views;

import com.torradex.android.data.model.parse.UserLocationParseObject;

import java.util.List;

public interface MyLocationsView extends LoadView {

    void onMyLocationsLoaded(List<UserLocationParseObject> myLocations);
}
