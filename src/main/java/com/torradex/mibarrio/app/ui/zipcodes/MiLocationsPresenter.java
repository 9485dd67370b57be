/*
 * Sits between a MyLocationsView and MyLocationsInteractor for loading, saving and deleting the
 * user's locations. loadUserLocations shows the loading state and hands this object to the
 * interactor as the find callback. The result then arrives in done, which hides loading, stores a
 * successful list in MyLocationsManager and passes it to the view. Saves and deletes go straight
 * to the Parse object's background calls with the caller's callback.
 */
package com.torradex.mibarrio.app.ui.zipcodes;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.data.model.parse.UserLocationParseObject;
import com.torradex.android.interactors.MyLocationsInteractor;
import com.torradex.android.managers.MyLocationsManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.views.MyLocationsView;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.otto.Subscribe;

import java.util.List;

public class MiLocationsPresenter implements FindCallback<UserLocationParseObject> {

    private final static String TAG = MiLocationsPresenter.class.getSimpleName();

    private MyLocationsView view;
    private MyLocationsInteractor interactor;

    public MiLocationsPresenter(MyLocationsView view) {
        this.view = view;
        interactor = new MyLocationsInteractor(view);
    }

    public void onResume() {
        BusProvider.get()
                .register(this);
    }

    public void onPause() {
        BusProvider.get()
                .unregister(this);
    }

    @Subscribe
    public void onMyLocationsLoaded(List<UserLocationParseObject> result) {
        view.onHideLoading();
        view.onMyLocationsLoaded(result);
    }


    public void loadUserLocations(ParseUser user) {
        view.onLoading();

        interactor.loadMyLocations(user, this);
    }

    /**
     * A failed query passes null to the view, which the fragment shows as the empty state, and
     * leaves the cached list as it was.
     */
    @Override public void done(List<UserLocationParseObject> list, ParseException e) {
        view.onHideLoading();
        if (e == null) {
            MyLocationsManager.getInstance().setMyLocations(list);
            if (view != null)
                view.onMyLocationsLoaded(list);
        } else {
            if (view != null)
                view.onMyLocationsLoaded(null);
            e.printStackTrace();
        }
    }

    public void saveNewLocation(UserLocationParseObject userLocationObj, SaveCallback saveCallback) {
        if (userLocationObj != null) {
            userLocationObj.saveInBackground(saveCallback);
        }
    }

    public void deleteLocation(UserLocationParseObject userLocationParseObject, DeleteCallback deleteCallback) {
        if (userLocationParseObject != null) {
            userLocationParseObject.deleteInBackground(deleteCallback);
        } else {
            LogD.e(TAG, "userLocationParseObject null");
        }
    }
}
