/*
 * Forwards promotion and business list requests to the PromotionsManager singleton, showing the
 * loading indicator before each and logging the skip value. The manager is handed the view that
 * receives the results. There is no event handler here, and the lifecycle hooks are empty.
 */
package com.torradex.mibarrio.app.ui.home;

import android.content.Context;

import com.torradex.android.data.model.ZipCode;
import com.torradex.android.data.model.parse.UserLocationParseObject;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.data.managers.PromotionsManager;

import java.util.List;

public class PromotionsPresenter {

    private static final String TAG = PromotionsPresenter.class.getSimpleName();

    private PromotionsFragmentView view;
    private Context context;

    public PromotionsPresenter(Context context, PromotionsFragmentView view){
        this.view = view;
        this.context = context;
    }

    public void onResume(){
    }

    public void onPause(){
    }

    private void showLoading(){
        view.onLoading();
    }

    private void hideLoading(){
        view.onHideLoading();
    }


    /**
     * The view field is both the indicator target and the receiver of the promotions.
     */
    public void loadPromotionsList(int skip) {
        showLoading();
        LogD.d(TAG, "Loading loadPromotionsList: skip: " + skip);
        PromotionsManager.getInstance().loadAllpromotions(skip,view);
    }


    /**
     * The view parameter shadows the field. The indicator is shown on the promotions view field,
     * while the business results go to the BusinessesView passed in. filterRatioSelected is
     * forwarded unchanged.
     */
    public void loadBusinnessList(int skip,int filterRatioSelected,BusinessesView view) {
        showLoading();
        LogD.d(TAG, "Loading loadPromotionsList: skip: " + skip);
        PromotionsManager.getInstance().loadAllBusinesses(skip,filterRatioSelected,view);
    }

    public void loadPromotionsByZipcode(int skip,List<ZipCode> zipCodes) {
        showLoading();
        LogD.d(TAG, "Loading loadPromotionsByZipcode: skip: " + skip);
    }

    public void onDestroy(){
    }

    public void loadPromotionsByLocation(int skip, UserLocationParseObject myLocationSelected) {
        showLoading();
        LogD.d(TAG, "Loading loadPromotionsByLocation: skip: " + skip);
    }
}
