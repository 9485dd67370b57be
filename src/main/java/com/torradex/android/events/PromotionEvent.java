/*
 * Reports a promotion outcome through ParseEvent, optionally carrying a BusinessPromo and a
 * BusinessPromoPromoted, each null until its setter runs.
 */
package com.torradex.android.events;

import com.torradex.android.data.model.parse.BusinessPromo;
import com.torradex.android.data.model.parse.BusinessPromoPromoted;
import com.torradex.android.utils.ParseUtils;
import com.parse.ParseException;

public class PromotionEvent extends ParseEvent {

    private BusinessPromo promotion;
    private BusinessPromoPromoted promotionPromoted;

    public BusinessPromo getPromotion() {
        return promotion;
    }

    public void setPromotion(BusinessPromo promotion) {
        this.promotion = promotion;
    }

    public PromotionEvent(boolean result) {
        super(result);
    }

    /**
     * Stores the exception, then derives the success flag from it via
     * ParseUtils.getResultParseCallback, because ParseEvent's exception constructor leaves result
     * false.
     */
    public PromotionEvent(ParseException exception) {
        super(exception);
        this.setResult(ParseUtils.getResultParseCallback(exception));
    }

    public void setPromotionPromoted(BusinessPromoPromoted promotionPromoted) {
        this.promotionPromoted = promotionPromoted;
    }

    public BusinessPromoPromoted getPromotionPromoted() {
        return promotionPromoted;
    }
}
