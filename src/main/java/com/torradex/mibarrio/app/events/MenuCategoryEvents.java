package com.torradex.mibarrio.app.events;

import com.torradex.android.events.ParseEvent;

/**
 * Outcome of loading the post categories; the categories stay in CategoriesManager.
 */
public class MenuCategoryEvents extends ParseEvent {

    public MenuCategoryEvents(boolean result) {
        super(result);
    }
}
