/*
 * Callback contract for screens that get a loaded promotion event or a Parse error, besides
 * LoadView's loading hooks.
 */
package com.torradex.mibarrio.app.ui.promos;

import com.torradex.android.views.LoadView;
import com.parse.ParseException;

public interface PromoView extends LoadView {

	void onPromoLoaded(PromoEvent resultEvent);
	
	void onParseError(ParseException ex);
}
