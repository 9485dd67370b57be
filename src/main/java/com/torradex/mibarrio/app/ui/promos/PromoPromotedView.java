/*
 * Callback contract for screens that get a promoted-promotion load result or a Parse error,
 * besides LoadView's loading hooks.
 */
package com.torradex.mibarrio.app.ui.promos;

import com.torradex.android.views.LoadView;
import com.parse.ParseException;

public interface PromoPromotedView extends LoadView {

	void onPromoPromotedLoaded(BusinessPromoPromotedEvent resultEvent);
	
	void onParseError(ParseException ex);
}
