/*
 * Connects a SearchPlaceView to a SearchPlaceInteractor and receives results over the Otto bus.
 * searchPlace shows the loading state and runs the interactor. When a PlacesEvent arrives,
 * isPlacesLoaded hides the loading state and hands the event's places to the view. Events reach it
 * only between onResume and onPause, while it is registered.
 */
package com.torradex.mibarrio.app.ui.location;

import android.content.Context;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.events.PlacesEvent;
import com.torradex.android.interactors.SearchPlaceInteractor;
import com.torradex.android.views.SearchPlaceView;
import com.torradex.mibarrio.app.R;
import com.squareup.otto.Subscribe;

public class SearchPlacesPresenter {

    private static final String TAG = SearchPlacesPresenter.class.getSimpleName();

    private SearchPlaceView view;
    private SearchPlaceInteractor interactor;
    private Context context;


    public SearchPlacesPresenter(Context context, SearchPlaceView view) {
        this.view = view;
        this.context = context;

        // The interactor gets the view and the google_place_api string.
        interactor = new SearchPlaceInteractor(view, context.getString(R.string.google_place_api));
    }


    public void onResume() {
        BusProvider.get().register(this);
    }


    public void onPause() {
        BusProvider.get().unregister(this);
    }


    private void showLoading() {
        view.onLoading();
    }


    private void hideLoading() {
        view.onHideLoading();
    }


    @Subscribe
    public void isPlacesLoaded(PlacesEvent event) {
        hideLoading();

        //notify to the module
        view.onPlacesLoaded(event.getPlaces());
    }


    public void searchPlace(String valueToSearch) {
        showLoading();
        interactor.setValueToSearch(valueToSearch);
        interactor.execute();
    }


}
