/*
 * Callbacks for a screen that receives pages of promoted promotions as a
 * BusinessPromoPromotedEvent, or a Parse error.
 */
package com.torradex.mibarrio.app.ui.promos;

import com.torradex.android.views.LoadView;
import com.parse.ParseException;

public interface BusinessPromoPromotedView extends LoadView{

    void onBusinessPromoPromotedLoaded(int skip, BusinessPromoPromotedEvent resultEvent);
    void onParseError(ParseException exception);
}
