package com.torradex.mibarrio.app.ui.business;

import android.content.Context;

import com.torradex.android.events.BusinessEvent;
import com.torradex.android.managers.BusinessManager;
import com.torradex.android.views.EditBusinessView;
import com.torradex.android.views.LoadBusinessView;

/**
 * Loads one business for the business profile screen, showing loading on the view meanwhile.
 * After onDestroy no more calls reach the view.
 */
public class BusinessProfilePresenter {

    private EditBusinessView view;

    /**
     * The context is not needed to load; it is taken as the other presenters take it.
     */
    public BusinessProfilePresenter(Context context, EditBusinessView view) {
        this.view = view;
    }

    public void loadBusiness(String idBusiness, final LoadBusinessView callback) {
        if (view != null) {
            view.onLoading();
        }
        BusinessManager.getInstance().loadBusiness(idBusiness, new LoadBusinessView() {
            @Override
            public void onLoadBusiness(BusinessEvent businessEvent) {
                if (view != null) {
                    view.onHideLoading();
                    callback.onLoadBusiness(businessEvent);
                }
            }
        });
    }

    public void onDestroy() {
        view = null;
    }
}
