package com.torradex.android.managers;

import com.torradex.android.data.model.parse.UserLocationParseObject;

import java.util.ArrayList;
import java.util.List;

public class MyLocationsManager {

    public static MyLocationsManager INSTANCE;
    private static final String TAG = MyLocationsManager.class.getSimpleName();

    private List<UserLocationParseObject> locations = new ArrayList<>();
    private boolean locationChanged = false;

    public List<UserLocationParseObject> getMyLocations() {
        return locations;
    }

    /**
     * Clears the previously held list before replacing it, so any other list obtained earlier
     * from getMyLocations is emptied. Passing that same list back here keeps it as it is.
     */
    public void setMyLocations(List<UserLocationParseObject> locations) {
        if(this.locations !=null && this.locations != locations) {
            this.locations.clear();
        }
        this.locations = locations;
        locationChanged = true;
    }

    public static MyLocationsManager getInstance(){
        if (INSTANCE==null){ INSTANCE = new MyLocationsManager();}
        return INSTANCE;
    }

    public boolean isLocationsChanged() {
        return locationChanged;
    }
}
