/*
 * Presenter for creating a business promotion. It shows the view's loading state and passes the
 * BusinessPromo data and a save callback to a PromotionInteractor built from the view.
 * Construction calls initNewBusiness on the shared BusinessManager singleton, as
 * BusinessesPresenter does. There are no bus subscriptions, so onResume and onPause are empty.
 */
package com.torradex.android.presenters;

import android.content.Context;

import com.torradex.android.data.model.parse.BusinessPromo;
import com.torradex.android.interactors.PromotionInteractor;
import com.torradex.android.managers.BusinessManager;
import com.torradex.android.views.PromotionView;
import com.parse.ParseException;

public class PromotionPresenter {

    private static final String TAG = PromotionPresenter.class.getSimpleName();
    private PromotionView view;
    private PromotionInteractor interactor;
    private Context context;

    public interface SavePromotionCallback {
        void onSavePromotion(boolean result, ParseException e);
    }


    public PromotionPresenter(Context context, PromotionView view) {
        this.view = view;
        this.context = context;
        interactor = new PromotionInteractor(view);
        BusinessManager.getInstance().initNewBusiness();
    }

    public void onResume() {
    }

    public void onPause() {
    }


    /**
     * Notify the view to show a loading view.
     */
    private void showLoading() {
        // The view may be null; both loading helpers check it.
        if (view != null) {
            view.onLoading();
        }
    }

    /**
     * Notify the view to hide the laoding view.
     */
    private void hideLoading() {
        if (view != null) {
            view.onHideLoading();
        }
    }


    public void signUpBusiness() {

        showLoading();


    }

    public void createNewPromotion(BusinessPromo newPromotionData, SavePromotionCallback callback) {

        showLoading();
        // Synchronous exceptions from the interactor are wrapped in a ParseException and reported
        // as a failed save when a callback is given.
        try {
            interactor.createDataForNewPromotion(newPromotionData, callback);
        } catch (Exception e) {
            if (callback != null) {
                callback.onSavePromotion(false, new ParseException(e));
            }
        }

    }

}
