/*
 * Thin layer between payment screens and the PaymentsManager singleton: each method forwards to
 * the manager, adding the current business and Parse user where needed, and results go straight to
 * the PaymentsView passed in. The loading hooks reach only a view set through setCallback, and
 * onResume and onPause pair the bus registration.
 */
package com.torradex.mibarrio.app.ui.payments;

import android.content.Context;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.data.model.parse.PaymentPack;
import com.torradex.android.managers.BusinessManager;
import com.torradex.mibarrio.app.utils.Purchase;
import com.parse.ParseUser;

public class PaymentsPresenter {

    private static final String TAG = PaymentsPresenter.class.getSimpleName();

    private Context context;
    /**
     * Held as Object and set only by setCallback, which ignores anything that is not a
     * PaymentsView; while it is null, showLoading, hideLoading and destroy do nothing.
     */
    private Object view;

    public PaymentsPresenter(Context context) {

        this.context = context;
    }

    public void setCallback(Object callback){
        if(callback instanceof PaymentsView){
            this.view = (PaymentsView)callback;
        }
    }

    public void onResume(){
        BusProvider.get().register(this);
    }

    public void onPause(){
        BusProvider.get().unregister(this);
    }


    private void showLoading() {
        if(view instanceof  PaymentsView){
            ((PaymentsView)view).onLoading();
        }

    }

    private void hideLoading() {
        if(view instanceof  PaymentsView){
            ((PaymentsView)view).onHideLoading();
        }
    }


    public void loadPaymentsPacks(PaymentsView view){
        showLoading();
        PaymentsManager.getInstance().loadPaymentsPacks(view);
    }

    public void destroy(){
        if(view instanceof PaymentsView){
            PaymentsManager.getInstance().cancelQueryPaymentsPack();
        }
    }

    public void loadBusinessCredits(PaymentsView view){
        if(view instanceof PaymentsView){
            view.onLoading();
        }
        PaymentsManager.getInstance().getCreditFromBusiness(BusinessManager.getInstance().getCurrentBusiness(),ParseUser.getCurrentUser(),view);
    }

    public void savePayment(Purchase purchase, Number type, PaymentPack paymentPack, PaymentsView view){
        showLoading();
        PaymentsManager.getInstance().savePaymentAndroid(purchase, type, paymentPack, view);
    }

    public void updateCredits(PaymentsView view){
        // No loading state is shown here; the read ends in onPaymentsPackLoad on the given view.
        PaymentsManager.getInstance().getCreditFromBusiness(BusinessManager.getInstance().getCurrentBusiness(),ParseUser.getCurrentUser(),view);
    }
}
