package com.torradex.mibarrio.app.ui.promos;

import com.torradex.android.data.model.parse.BusinessPromo;
import com.torradex.android.events.ParseEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of business promotions with the skip it was loaded at and the total count.
 */
public class BusinessPromoEvent extends ParseEvent {
    private List<BusinessPromo> businessPromo = new ArrayList<>();
    private int skip;
    private int count;

    public BusinessPromoEvent(boolean result) {
        super(result);
    }

    public List<BusinessPromo> getBusinessPromo() {
        return businessPromo;
    }

    public void setBusinessPromo(List<BusinessPromo> businessPromo) {
        this.businessPromo = businessPromo;
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
