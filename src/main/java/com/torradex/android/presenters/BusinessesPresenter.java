/*
 * Presenter for creating a business. It shows the view's loading state and passes the new Business
 * data plus a save callback to a BusinessesInteractor built from the same view. Construction also
 * calls initNewBusiness on the shared BusinessManager singleton. It has no bus subscriptions, so
 * onResume and onPause do nothing.
 */
package com.torradex.android.presenters;

import android.content.Context;

import com.torradex.android.data.model.parse.Business;
import com.torradex.android.interactors.BusinessesInteractor;
import com.torradex.android.managers.BusinessManager;
import com.torradex.android.views.BusinessView;
import com.parse.ParseException;

public class BusinessesPresenter {

    private static final String TAG = BusinessesPresenter.class.getSimpleName();
    private BusinessView view;
    private BusinessesInteractor interactor;
    private Context context;

    public interface SaveBusinessCallback {
        void onSaveBusiness(boolean result, ParseException e);
    }


    public BusinessesPresenter(Context context, BusinessView view) {
        this.view = view;
        this.context = context;
        interactor = new BusinessesInteractor(view);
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

    public void createNewBusiness(Business newBusinessData, SaveBusinessCallback callback) {

        showLoading();
        // Only exceptions thrown synchronously by the interactor land here. They are wrapped in a
        // ParseException and reported as a failed save, and this step is skipped when callback is
        // null.
        try {
            interactor.createDataForNewBusiness(newBusinessData, callback);
        } catch (Exception e) {
            if (callback != null) {
                callback.onSaveBusiness(false, new ParseException(e));
            }
        }
    }


}
