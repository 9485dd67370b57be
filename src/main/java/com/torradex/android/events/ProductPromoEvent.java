/*
 * Reports an outcome about a single BusinessPromoProduct through ParseEvent; the product is null
 * until setPromoProduct is called.
 */
package com.torradex.android.events;

import com.torradex.android.data.model.parse.BusinessPromoProduct;

public class ProductPromoEvent extends ParseEvent {
    BusinessPromoProduct promoProduct;

    public BusinessPromoProduct getPromoProduct() {
        return promoProduct;
    }

    public void setPromoProduct(BusinessPromoProduct promoProduct) {
        this.promoProduct = promoProduct;
    }

    public ProductPromoEvent(boolean result) {
        super(result);
    }
}
