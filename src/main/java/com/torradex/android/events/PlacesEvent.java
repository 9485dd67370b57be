/*
 * Delivers a list of ZipcodeCountry places with a success flag, both supplied to the constructor;
 * it has no exception field and does not extend ParseEvent.
 */
package com.torradex.android.events;

import com.torradex.android.data.model.entities.ZipcodeCountry;

import java.util.List;

public class PlacesEvent {

    boolean result;
    /**
     * Stored as given, so it may be null.
     */
    List<ZipcodeCountry> places;

    public PlacesEvent(boolean result, List<ZipcodeCountry> places) {
        this.result = result;
        this.places = places;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public List<ZipcodeCountry> getPlaces() {
        return places;
    }

    public void setPlaces(List<ZipcodeCountry> places) {
        this.places = places;
    }

}
