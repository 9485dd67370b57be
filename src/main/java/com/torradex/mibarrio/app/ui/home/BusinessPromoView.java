/*
 * View callbacks for business promotions: a loaded page tagged with its skip offset, or a Parse
 * error.
 */
package com.torradex.mibarrio.app.ui.home;

import com.torradex.android.data.model.parse.BusinessPromo;
import com.torradex.android.views.LoadView;
import com.parse.ParseException;

import java.util.List;

public interface BusinessPromoView extends LoadView {
    void onBusinessPromoLoaded(int skip, List<BusinessPromo> result);

    void onParseError(ParseException e);
}
