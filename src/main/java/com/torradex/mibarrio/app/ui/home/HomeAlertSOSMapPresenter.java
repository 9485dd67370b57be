/*
 * Loads posts for a map screen, either inside a box given by its north-east and south-west corners
 * or around one center point. Results go straight to the map view through the PostManager
 * singleton. The presenter is registered on the shared bus from onResume until onPause.
 */
package com.torradex.mibarrio.app.ui.home;

import android.content.Context;

import com.torradex.android.bus.BusProvider;
import com.torradex.mibarrio.app.data.managers.PostManager;
import com.parse.ParseGeoPoint;

public class HomeAlertSOSMapPresenter {

    private static final String TAG = HomeAlertSOSMapPresenter.class.getSimpleName();

    private AlertMapFragmentView view;
    private Context context;

    public HomeAlertSOSMapPresenter(Context context, AlertMapFragmentView view){
        this.view = view;
        this.context = context;
    }

    public void onResume(){
        // Must be balanced by the unregister in onPause so the bus stops holding this presenter
        // once the screen pauses.
        BusProvider.get().register(this);
    }


    public void onPause(){
        BusProvider.get().unregister(this);
    }


    private void showLoading(){
        view.onLoading();
    }

    private void hideLoading(){
        view.onHideLoading();
    }

    public void loadAlertsWithinGeoBox(ParseGeoPoint northEast, ParseGeoPoint southWest) {
        showLoading();
        PostManager.getInstance().getPostsFromServerWithinGeoBox(northEast,southWest,view);
    }

    public void loadAlertsByWithinKilometers(ParseGeoPoint center) {
        showLoading();
        // The distance argument is fixed at 1000.0, so callers choose only the center.
        PostManager.getInstance().getPostsWhereWithinKilometers(center,1000.0, view);
    }
}
