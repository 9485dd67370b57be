/*
 * Loading callbacks plus a saved-product event and one ParseException error callback.
 */
package com.torradex.android.views;

import com.torradex.android.events.ProductPromoEvent;
import com.parse.ParseException;

public interface ProductPromoView extends LoadView {

    void onProductSaved(ProductPromoEvent productPromoEvent);

    void onParseError(ParseException e);

}
