/*
 * Loading callbacks in which saving and loading product lists both deliver a ProductsPromoEvent,
 * while errors arrive through one ParseException method.
 */
package com.torradex.android.views;

import com.torradex.android.events.ProductsPromoEvent;
import com.parse.ParseException;

public interface ProductsPromoView extends LoadView {

    void onProductsSaved(ProductsPromoEvent productsPromoEvent);

    void onProductsLoaded(ProductsPromoEvent productsPromoEvent);

    void onParseError(ParseException e);

}
