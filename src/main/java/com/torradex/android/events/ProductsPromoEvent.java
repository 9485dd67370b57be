/*
 * Reports the outcome of loading BusinessPromoProduct entries through ParseEvent.
 */
package com.torradex.android.events;

import com.torradex.android.data.model.parse.BusinessPromoProduct;

import java.util.ArrayList;
import java.util.List;

public class ProductsPromoEvent extends ParseEvent {
    /**
     * Starts empty so consumers can iterate even when no products were set.
     */
    List<BusinessPromoProduct> products = new ArrayList<>();

    public List<BusinessPromoProduct> getProducts() {
        return products;
    }

    public void setProducts(List<BusinessPromoProduct> products) {
        this.products = products;
    }

    public ProductsPromoEvent(boolean result) {
        super(result);
    }
}
