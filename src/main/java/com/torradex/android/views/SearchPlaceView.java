/*
 * Loading callbacks plus the ZipcodeCountry places produced by a place search.
 */
package com.torradex.android.views;

import com.torradex.android.data.model.entities.ZipcodeCountry;

import java.util.List;

public interface SearchPlaceView extends LoadView{
    void onPlacesLoaded(List<ZipcodeCountry> places);
}
