/*
 * Callback for a filter type chosen for a user location.
 */
package com.torradex.mibarrio.app.listeners;

import com.torradex.android.data.model.parse.UserLocationParseObject;

public interface NoticieHeaderController {
    void onFilterSelected(int typeFilter, UserLocationParseObject userLocation);
}
