/*
 * Event with a boolean result handed to ParseEvent, plus a BusinessPromo. PromotionPresenter
 * receives it from the Otto bus and passes it to PromoView.onPromoLoaded.
 */
package com.torradex.mibarrio.app.ui.promos;

import com.torradex.android.data.model.parse.BusinessPromo;
import com.torradex.android.events.ParseEvent;

public class PromoEvent extends ParseEvent{

	/* Variables miembros */

	public BusinessPromo getPromo() {
		return promo;
	}

	public void setPromo(BusinessPromo promo) {
		this.promo = promo;
	}

	BusinessPromo promo;

	/* Constructor */

    public PromoEvent(boolean bResult) {
        super(bResult);
    }

}
