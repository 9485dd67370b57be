package com.torradex.mibarrio.app.events;

import com.torradex.android.events.ParseEvent;

/**
 * Outcome of loading the favourite posts; the list itself stays in PostManager.
 */
public class PostFavoriteEvent extends ParseEvent {

    public PostFavoriteEvent(boolean result) {
        super(result);
    }
}
