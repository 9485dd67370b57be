/*
 * Carries one paged result of BusinessPromoPromoted objects: the list, the skip offset it was
 * loaded at and an optional single item, along with the boolean result flag passed to ParseEvent.
 * getBusinessPromoPromoted replaces a null list with an empty one, so the getter never returns
 * null even after a null was set.
 */
package com.torradex.mibarrio.app.ui.promos;

import com.torradex.android.data.model.parse.BusinessPromoPromoted;
import com.torradex.android.events.ParseEvent;

import java.util.ArrayList;
import java.util.List;

public class BusinessPromoPromotedEvent extends ParseEvent {

    private BusinessPromoPromoted promoPromoted;
    List<BusinessPromoPromoted> result = new ArrayList<>();
    int skip;

    public BusinessPromoPromotedEvent(boolean result) {
        super(result);
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public List<BusinessPromoPromoted> getBusinessPromoPromoted() {
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    public void setBusinessPromoPromoted(List<BusinessPromoPromoted> result) {
        this.result = result;
    }

    public void setPromoPromoted(BusinessPromoPromoted promoPromoted) {
        this.promoPromoted = promoPromoted;
    }

    public BusinessPromoPromoted getPromoPromoted() {
        return promoPromoted;
    }
}
