/*
 * Callbacks for a promotions screen. Loaded promotions arrive as a list together with an int skip,
 * and errors as a ParseException. Loading state comes from LoadView.
 */
package com.torradex.mibarrio.app.ui.home;

import com.torradex.android.data.model.parse.BusinessPromoPromoted;
import com.torradex.android.views.LoadView;
import com.parse.ParseException;

import java.util.List;

public interface PromotionsFragmentView extends LoadView {
    void onPromotionsLoaded(int skip,List<BusinessPromoPromoted> parseObjects);
    void onParseError(ParseException e);
}
