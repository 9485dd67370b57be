/*
 * Callbacks for a screen that receives pages of business promotions as a BusinessPromoEvent, or a
 * Parse error.
 */
package com.torradex.mibarrio.app.ui.promos;

import com.torradex.android.views.LoadView;
import com.parse.ParseException;

public interface BusinessPromoView extends LoadView{

    void onBusinessPromoLoaded(int skip, BusinessPromoEvent resultEvent);
    void onParseError(ParseException exception);
}
