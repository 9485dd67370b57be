/*
 * Callback telling whether the user's location filters loaded.
 */
package com.torradex.mibarrio.app.listeners;

public interface CallbackMyLocationFilters {
    public void onMyLocationsFiltersLoaded(boolean success);
}
