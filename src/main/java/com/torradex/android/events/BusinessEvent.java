package com.torradex.android.events;

import com.torradex.android.data.model.parse.Business;

/**
 * Result of loading a business. The business stays null until setBusiness is called.
 */
public class BusinessEvent extends ParseEvent {

    private Business business;

    public BusinessEvent(boolean result) {
        super(result);
    }

    public Business getBusiness() {
        return business;
    }

    public void setBusiness(Business business) {
        this.business = business;
    }
}
