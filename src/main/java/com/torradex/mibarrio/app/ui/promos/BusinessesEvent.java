/*
 * Event that carries a list of businesses and a skip count alongside the boolean result passed to
 * ParseEvent. getBusinesses never returns null: a null list set through setBusinesses is replaced
 * by a new empty list when read.
 */
package com.torradex.mibarrio.app.ui.promos;

import com.torradex.android.data.model.parse.Business;
import com.torradex.android.events.ParseEvent;

import java.util.ArrayList;
import java.util.List;

public class BusinessesEvent extends ParseEvent {

    int skip;
    List<Business> result = new ArrayList<Business>();

    public BusinessesEvent(boolean result) {
        super(result);
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public List<Business> getBusinesses() {
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    public void setBusinesses(List<Business> result) {
        this.result = result;
    }
}
