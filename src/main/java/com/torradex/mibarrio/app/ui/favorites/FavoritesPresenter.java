/*
 * Connects FavoritesView to PostManager. Each load method shows the loading state and asks
 * PostManager to fetch, and results come back as Otto bus events that the @Subscribe methods turn
 * into hideLoading plus a view callback. Events reach it only between onResume and onPause, while
 * it is registered on BusProvider's bus.
 */
package com.torradex.mibarrio.app.ui.favorites;

import android.content.Context;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.data.managers.PostManager;
import com.torradex.mibarrio.app.events.PostFavoriteEvent;
import com.torradex.mibarrio.app.events.UsersFavoriteEvent;
import com.squareup.otto.Subscribe;

public class FavoritesPresenter {
    private final static String TAG = FavoritesPresenter.class.getSimpleName();

    private FavoritesView view;
    private Context context;

    public FavoritesPresenter(Context context, FavoritesView view) {
        this.view = view;
        this.context = context;
    }

    /**
     * Must be paired with onPause, which removes this registration.
     */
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

    /**
     * Otto calls this for each posted PostFavoriteEvent. The spinner goes off before the view
     * receives the result flag.
     */
    @Subscribe
    public void isFavoritesLoaded(PostFavoriteEvent postFavoriteEvent) {
        hideLoading();
        view.onFavoritesLoaded(postFavoriteEvent.isResult());
    }

    @Subscribe
    public void isUsersFavoritesLoaded(UsersFavoriteEvent usersFavoriteEvent) {
        hideLoading();
        view.onUsersFavoritesLoaded(usersFavoriteEvent);
    }

    //Task load posts favorites
    public void loadPostFavorites() {
        showLoading();
        PostManager.getInstance().getFavoritesPostFromServer();
    }


    //Task load posts favorites
    public void loadPostFavorites(int skip) {
        // skip is logged and passed straight to PostManager's overload.
        showLoading();
        LogD.d(TAG, "Loading post: skip: " + skip);
        PostManager.getInstance().getFavoritesPostFromServer(skip);
    }

    //Task Load users favorites
    public void loadUsersFavorites(String id_post) {
        showLoading();
        LogD.d(TAG, "Loading post: POST: " + id_post);
        PostManager.getInstance().getUsersPostFromServer(id_post);
    }


}
