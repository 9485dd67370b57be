/*
 * Sits between a PromoView screen and the PromotionsManager and UserManager singletons for
 * loading, creating and editing a promotion. Most requests first show loading on the view, then
 * delegate to a manager with a callback. A PromoEvent posted on the Otto bus reaches
 * isBusinessPromotionsLoaded only between onResume, which registers the presenter, and onPause,
 * which unregisters it. The setters write straight into the manager's shared new-promo objects, so
 * values persist across presenters.
 */
package com.torradex.mibarrio.app.ui.promos;

import android.content.Context;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.callback.UsersLocationCountCallback;
import com.torradex.android.data.model.parse.BusinessPromo;
import com.torradex.android.managers.UserManager;
import com.torradex.android.views.PromotionView;
import com.torradex.mibarrio.app.data.managers.PromotionsManager;
import com.parse.ParseGeoPoint;
import com.squareup.otto.Subscribe;

import java.util.Date;

public class PromotionPresenter {
    private static final String TAG = PromotionPresenter.class.getSimpleName();

    private PromoView view;
    private Context context;

    public PromotionPresenter(Context context, PromoView view) {
        this.view = view;
        this.context = context;
    }

    public void onResume() {
        BusProvider.get().register(this);
    }

    public void onPause() {
        BusProvider.get().unregister(this);
    }

    /**
     * There is no null check, so the view passed to the constructor must not be null.
     */
    private void showLoading() {
            view.onLoading();
    }

    private void hideLoading() {
            view.onHideLoading();
    }


    public void loadPromotion(String idPromo) {
        showLoading();
        PromotionsManager.getInstance().loadPromotion(idPromo, view);
    }

    /**
     * Loading is shown on this presenter's view, while the result goes to viewPromoPromoted.
     */
    public void loadPromotionPromoted(String idPromo, PromoPromotedView viewPromoPromoted) {
        showLoading();
        PromotionsManager.getInstance().loadPromotionPromoted(idPromo, viewPromoPromoted);
    }

    /**
     * Clears the manager's products and promo and cancels the promoted query, but does not hide
     * loading.
     */
    public void cancel() {
        PromotionsManager.getInstance().resetProducts();
        PromotionsManager.getInstance().resetPromo();
        PromotionsManager.getInstance().cancelQueryBusinnessPromotionPromoted();

    }

    //*************************************************************************************
  	// BusEvent
  	//*************************************************************************************

    @Subscribe
	public void isBusinessPromotionsLoaded(PromoEvent resultEvent) {
		// Otto calls this for each PromoEvent posted while registered. Loading is hidden before
		// the view sees the event.
		hideLoading();
		this.view.onPromoLoaded(resultEvent);
	}

    /**
     * The save result goes to viewCallback, not to the stored PromoView.
     */
    public void createNewPromo(BusinessPromo mPromo, PromotionView viewCallback) {
        showLoading();
        PromotionsManager.getInstance().saveNewPromotion(mPromo, viewCallback);
    }

    public void initPromotion() {
        // Iniciando valores para una promocion
        PromotionsManager.getInstance().initNewPromo(this.view);
    }

    /**
     * maxDistance is written both to the manager and to its new promoted promo before counting,
     * and the count comes back through callback. getNewPromoPromoted() must not return null.
     */
    public void loadCountUsersByLocation(int maxDistance, ParseGeoPoint atLocation, UsersLocationCountCallback callback) {
        PromotionsManager.getInstance().setDistancePromo(maxDistance);
        PromotionsManager.getInstance().getNewPromoPromoted().setDistance(maxDistance);
        UserManager.getInstance().getCountUsersRatioByLocation(maxDistance, atLocation, callback);
    }

    /**
     * Both dates go into the manager's current new promo, which must already exist.
     */
    public void setDatesPromo(Date startDate, Date endDate) {
        PromotionsManager.getInstance().getNewPromo().setStartDate(startDate);
        PromotionsManager.getInstance().getNewPromo().setEndDate(endDate);
    }

    public void setPeopleCount(int peopleCount) {
        PromotionsManager.getInstance().getNewPromo().setPeopleCount(peopleCount);

    }
}
