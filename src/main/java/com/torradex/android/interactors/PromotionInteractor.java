/*
 * Implements AtomicInteractor for promotions; execute calls cancel first, and as shown cancel and
 * createDataForNewPromotion have empty bodies.
 */
package com.torradex.android.interactors;

import com.torradex.android.data.model.parse.BusinessPromo;
import com.torradex.android.presenters.PromotionPresenter;
import com.torradex.android.views.PromotionView;

public class PromotionInteractor implements AtomicInteractor {
    public static final String TAG = PromotionInteractor.class.getSimpleName();
    private final PromotionView view;

    public PromotionInteractor(PromotionView view) {
        this.view = view;
    }

    @Override
    public void execute() {
        cancel();
    }

    @Override
    public void cancel() {

    }

    public void createDataForNewPromotion(BusinessPromo businessPromo, PromotionPresenter.SavePromotionCallback callback) {

    }
}
