package com.torradex.mibarrio.app.ui.favorites;

import com.torradex.android.views.LoadView;
import com.torradex.mibarrio.app.events.UsersFavoriteEvent;

/**
 * Loading callbacks come from LoadView. These two deliver presenter results.
 */
public interface FavoritesView extends LoadView {
    /**
     * Method to notify when the favorites are loaded
     */
    void onFavoritesLoaded(boolean success);

    void onUsersFavoritesLoaded(UsersFavoriteEvent usersFavoriteEvent);

}
