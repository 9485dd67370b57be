/*
 * Process-wide holder of payment state: the list of credit packs and the credit count of the
 * current user in the current business, both filled by Parse queries and read back by screens
 * through getters. One reusable query per kind is kept, and starting a load cancels any earlier
 * one of the same kind before running it again. Results reach callers through PaymentsView or
 * OnCreditsLoad callbacks, and a credit read reports to a PaymentsView through onPaymentsPackLoad,
 * the same method used for pack loads. Saving a purchase writes a Payment record and queues a
 * retry with saveEventually when the first save fails.
 */
package com.torradex.mibarrio.app.ui.payments;

import com.torradex.android.data.model.parse.Business;
import com.torradex.android.data.model.parse.BusinessCredit;
import com.torradex.android.data.model.parse.Payment;
import com.torradex.android.data.model.parse.PaymentPack;
import com.torradex.android.managers.BusinessManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.ui.home.AlertMapFragmentView;
import com.torradex.mibarrio.app.utils.Purchase;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

public class PaymentsManager {

    private static final String TAG = PaymentsManager.class.getSimpleName();

    private List<PaymentPack> paymentsPack;
    /**
     * Created on the first getInstance call and then reused.
     */
    public static PaymentsManager INSTANCE;
    private ParseQuery<PaymentPack> paymentPackParseQuery;
    /**
     * Reused across credit reads; its user and business constraints are set again before each
     * read.
     */
    ParseQuery<BusinessCredit> businessCreditsParseQuery;

    /**
     * Clamped to 0 or more by the credit callbacks; stays 0 until a credit record is read.
     */
    private int creditCount = 0;

    private BusinessCredit currentCredit;


    /**
     * Callback for credit reads when the caller only needs to know the read ended; it fires on
     * success, on a missing record and on error alike.
     */
    public  interface  OnCreditsLoad{
        void onCreditLoad();
    }


    public static PaymentsManager getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new PaymentsManager();
        }

        return INSTANCE;
    }


    public ParseQuery<PaymentPack> getGenericsPaymentsPackParseQuery() {
        LogD.d(TAG, "getGenericsPaymentsPackParseQuery... ");
        ParseQuery<PaymentPack> query = ParseQuery.getQuery(PaymentPack.class);
        return query;
    }


    public ParseQuery<BusinessCredit> getGenericsBusinessCreditParseQuery() {
        LogD.d(TAG, "getGenericsPaymentsPackParseQuery... ");
        ParseQuery<BusinessCredit> query = ParseQuery.getQuery(BusinessCredit.class);
        return query;
    }


    private void showException(ParseException e, AlertMapFragmentView view){
        LogD.d(TAG, "ERROR:  "+e.getMessage());
        e.printStackTrace();
        view.onAlertLoaded(false);
    }

    public void loadPaymentsPacks(final PaymentsView view) {

        // The first load builds the query; later loads cancel an in-flight find on it before
        // starting another, so one query object serves every pack load.
        if (paymentPackParseQuery == null) {
            paymentPackParseQuery = getGenericsPaymentsPackParseQuery();
        } else {
            cancelQueryPaymentsPack();
        }

        paymentPackParseQuery.findInBackground(new FindCallback<PaymentPack>() {

            @Override
            public void done(List<PaymentPack> objects, ParseException e) {

                if (e == null) {

                    if (paymentsPack == null) {
                        paymentsPack = new ArrayList<>();
                    }

                    // The list from Parse is stored as is and replaces any earlier packs;
                    // getPaymentsPack hands out this same list.
                    paymentsPack = objects;
                    LogD.d(TAG, "PAYMENTS PACKS :" + paymentsPack.size());

                    view.onPaymentsPackLoad(true);

                } else {
                    LogD.d(TAG, "ERROR:  " + e.getMessage());
                    e.printStackTrace();
                    // On error the view first gets onPaymentsPackLoad(false), then the exception
                    // through onParseError.
                    view.onPaymentsPackLoad(false);
                    view.onParseError(e);
                }
            }
        });
    }

    /**
     * Linear search by objectId over the last loaded packs; returns null when none were loaded or
     * no pack has that id. For example, with packs whose ids are A and B, asking for B returns the
     * second pack after two comparisons.
     */
    public PaymentPack getPaymentPack(String paymentPackId){
        if(paymentsPack != null){
            for(int i = 0; i < paymentsPack.size();i ++){
                if(paymentsPack.get(i).getObjectId().equals(paymentPackId)){

                    return paymentsPack.get(i);

                }


            }
            return null;

        }else{


            return null;
        }


    }

    public void cancelQueryPaymentsPack() {
        if (paymentPackParseQuery != null) {
            paymentPackParseQuery.cancel();
        }
    }


    public void cancelQueryBusinessCredits() {
        if (businessCreditsParseQuery != null) {
            businessCreditsParseQuery.cancel();
        }
    }


    public int getCreditCount() {
        return creditCount;
    }

    public List<PaymentPack> getPaymentsPack() {
        return paymentsPack;
    }

    public void setPaymentsPack(List<PaymentPack> paymentsPack) {
        this.paymentsPack = paymentsPack;
    }


    /**
     * Builds a Payment for the current Parse user and current business, its amount taken from the
     * pack's credits; the token is copied only when the purchase has one.
     */
    public void savePaymentAndroid(Purchase purchase,Number type,final PaymentPack paymentPack, final PaymentsView view){

        final Payment payment = new Payment();

        payment.setUser(ParseUser.getCurrentUser());
        payment.setBusiness(BusinessManager.getInstance().getCurrentBusiness());
        payment.setType(type);
        if(purchase.getToken() != null) {
            payment.setToken(purchase.getToken());
        }
        payment.setPack(paymentPack);
        payment.setAmount(paymentPack.getCredits());

        payment.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {


                if(e == null){
                    LogD.d(TAG, "Save payment ok!!! ;)");
                    if(view != null) {
                        view.onPaymentsSaved(true);
                    }

                }else{
                    // On failure the view hears false right away, while saveEventually queues the
                    // same Payment for a later retry whose outcome is only logged.
                    e.printStackTrace();
                    LogD.d(TAG, "Save payment KO!!!");
                    if(view != null) {
                        view.onPaymentsSaved(false);
                    }
                    payment.saveEventually(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if(e == null){
                                LogD.d(TAG, "Save payment eventually ok!!! ;)");
                            }else{
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });


    }

    public void setCredits(int value) {
        this.creditCount = value;

    }

    /**
     * Reads the credit record matching both user and business; with a null business or user no
     * query runs and the view gets no callback.
     */
    public void getCreditFromBusiness(final Business business, final ParseUser parseUser, final PaymentsView view) {
        LogD.d(TAG, "getCreditFromBusiness");


        if(business == null){
            new Exception("Business null!! ");

        }else if(parseUser == null){
            new Exception("ParseUser null!! ");
        }else {
            // Creating or cancelling through startBusinessCreditQuery keeps at most one credit
            // read in flight on the shared query.
            startBusinessCreditQuery();



            businessCreditsParseQuery.whereEqualTo("user", parseUser);
            businessCreditsParseQuery.whereEqualTo("business", business);

            businessCreditsParseQuery.getFirstInBackground(getGenericCallbackBusinessCredit(view));
        }


    }

    private void startBusinessCreditQuery() {
        if (businessCreditsParseQuery == null) {
            businessCreditsParseQuery = getGenericsBusinessCreditParseQuery();

        } else {
            cancelQueryBusinessCredits();
        }
    }

    /**
     * Same read as the PaymentsView overload, for callers that only need OnCreditsLoad; Java picks
     * the overload by the static type of the third argument.
     */
    public void getCreditFromBusiness(final Business business, final ParseUser parseUser, final OnCreditsLoad view) {
        LogD.d(TAG, "getCreditFromBusiness");


        if(business == null){
            new Exception("Business null!! ");

        }else if(parseUser == null){
            new Exception("ParseUser null!! ");
        }else {
            startBusinessCreditQuery();



            businessCreditsParseQuery.whereEqualTo("user", parseUser);
            businessCreditsParseQuery.whereEqualTo("business", business);

            businessCreditsParseQuery.getFirstInBackground(getGenericCallbackBusinessCredit(view));
        }


    }


    /**
     * Stores the record and clamps its credit to 0 or more, so a stored credit of -3 gives a count
     * of 0 and 12 gives 12. A missing record leaves the count and currentCredit as they were, a
     * query error resets the count to 0, and the callback fires in all three cases.
     */
    private GetCallback<BusinessCredit> getGenericCallbackBusinessCredit(final OnCreditsLoad callback){

        GetCallback<BusinessCredit>  getCallback = new GetCallback<BusinessCredit>() {
            @Override
            public void done(BusinessCredit object, ParseException e) {


                if(e == null){

                    if(object != null){
                        LogD.d(TAG,"Business creditCount found: "+object.getCredit());
                        currentCredit = object;
                        if(object.getCredit() <= 0){
                            setCredits(0);
                        }else{
                            setCredits(object.getCredit());
                        }


                        LogD.d(TAG,"CREDITS: "+creditCount);

                    }else{
                        LogD.d(TAG,"Business creditCount null ");
                    }
                }else{
                    LogD.d(TAG,"Business creditCount not found ");
                    setCredits(0);
                }

                if(callback != null){
                    callback.onCreditLoad();
                }
            }
        };


        return  getCallback;
    }

    /**
     * Same clamping as the OnCreditsLoad variant, but the outcome goes out as onPaymentsPackLoad:
     * true only when a record was found, false for a missing record or an error.
     */
    private GetCallback<BusinessCredit> getGenericCallbackBusinessCredit(final PaymentsView view){

        GetCallback<BusinessCredit>  getCallback = new GetCallback<BusinessCredit>() {
            @Override
            public void done(BusinessCredit object, ParseException e) {


                if(e == null){

                    if(object != null){
                        LogD.d(TAG,"Business creditCount found: "+object.getCredit());
                        currentCredit = object;
                        if(object.getCredit() <= 0){
                            setCredits(0);
                        }else{
                            setCredits(object.getCredit());
                        }


                        LogD.d(TAG,"CREDITS: "+creditCount);

                        if(view != null) {
                            view.onPaymentsPackLoad(true);
                        }

                    }else{
                        LogD.d(TAG,"Business creditCount null ");

                        if(view != null) {
                            view.onPaymentsPackLoad(false);
                        }
                    }
                }else{
                    LogD.d(TAG,"Business creditCount not found ");
                    setCredits(0);

                    if(view != null) {
                        view.onPaymentsPackLoad(false);
                    }
                }


            }
        };


        return  getCallback;
    }

    public void updateCreditBusiness(){

        if(BusinessManager.getInstance().getCurrentBusiness() != null && ParseUser.getCurrentUser() != null){
            // The null cast picks the PaymentsView overload, so the count is refreshed with no one
            // notified.
            getInstance().getCreditFromBusiness(BusinessManager.getInstance().getCurrentBusiness(),ParseUser.getCurrentUser(),(PaymentsView)null);
        }

    }

    public void updateCreditBusiness(OnCreditsLoad callback){

        // Does nothing, and never calls back, when there is no current business or user.
        if(BusinessManager.getInstance().getCurrentBusiness() != null && ParseUser.getCurrentUser() != null){
            getInstance().getCreditFromBusiness(BusinessManager.getInstance().getCurrentBusiness(),ParseUser.getCurrentUser(),callback);
        }

    }

    private BusinessCredit getCurrentCredit() {
        return currentCredit;
    }

    /**
     * Clears the cached count and record, leaving the loaded packs untouched.
     */
    public void reserCredits(){
        creditCount = 0;
        currentCredit = null;
    }

}
