/*
 * Presenter for user sign-up. signUpUser stores the form in a RegisterInteractor and starts it,
 * and the outcome returns over the Otto bus as a UserinfoEvent or a ParseException while the
 * presenter is registered. saveZipcode works separately through Parse callbacks. It looks up the
 * form's zip code on the server, saves it when absent, and records the resulting object in
 * RegisterManager's form data.
 */
package com.torradex.android.presenters;

import android.content.Context;
import android.util.Log;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.data.model.ZipCode;
import com.torradex.android.data.model.entities.RegisterForm;
import com.torradex.android.events.UserinfoEvent;
import com.torradex.android.interactors.RegisterInteractor;
import com.torradex.android.interactors.ZipcodeInteractor;
import com.torradex.android.managers.RegisterManager;
import com.torradex.android.managers.UserManager;
import com.torradex.android.views.RegisterView;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.SaveCallback;
import com.squareup.otto.Subscribe;

public class RegisterPresenter {

    private static final String TAG = RegisterPresenter.class.getSimpleName();
    private RegisterView view;
    private RegisterInteractor interactor;
    private Context context;

    public RegisterPresenter(Context context, RegisterView view) {
        this.view = view;
        this.context = context;
        interactor = new RegisterInteractor(view);
    }

    /**
     * The single-argument form casts the view to Context, so the view must be a Context, such as
     * an Activity, or a ClassCastException is thrown.
     */
    public RegisterPresenter(RegisterView view) {
        this.view = view;
        this.context = (Context) view;
        interactor = new RegisterInteractor(view);
    }


    public void onResume() {
        BusProvider.get().register(this);
    }

    public void onPause() {
        BusProvider.get().unregister(this);
    }


    /**
     * Notify the view to show a loading view.
     */
    private void showLoading() {
        view.onLoading();
    }

    /**
     * Notify the view to hide the loading view.
     */
    private void hideLoading() {
        view.onHideLoading();
    }


    @Subscribe
    public void isUserRegister(UserinfoEvent userinfoEvent) {

        // The view is notified, the user is stored in UserManager and a confirmation is sent, in
        // that order, whatever isResult() returns.
        hideLoading();
        view.onUserRegister(userinfoEvent.isResult());
        UserManager.getInstance().setUser(userinfoEvent.getUserInfo());

        interactor.sendConfirmation(userinfoEvent.getUserInfo());
    }


    /**
     * Receives any ParseException posted on the bus while this presenter is registered.
     */
    @Subscribe
    public void errorRegister(ParseException e) {

        hideLoading();
        view.onException(e);
    }

    public void signUpUser(RegisterForm registerform) {
        showLoading();
        // setFormData comes before execute, so the form is in place when the interactor starts.
        interactor.setFormData(registerform);
        interactor.execute();
    }


    public void saveZipcode(RegisterForm form, final GetCallback<ZipCode> callback) {

        showLoading();
        final ZipCode zipCode = form.getZipCode();

        // There are three outcomes, and callback is invoked without a null check. A server error
        // other than OBJECT_NOT_FOUND goes to the callback with null. A null result, for example
        // with code OBJECT_NOT_FOUND, takes the save path. A found object is updated and returned.
        ZipcodeInteractor.findZipcodeOnServer(zipCode, new GetCallback<ZipCode>() {
            @Override
            public void done(ZipCode zipCodeFromCallback, ParseException e) {

                if (zipCodeFromCallback == null && e != null && e.getCode() != ParseException.OBJECT_NOT_FOUND) {
                    e.printStackTrace();
                    callback.done(null, e);
                } else if (zipCodeFromCallback == null) {
                    Log.d(TAG, "Postal code not found!!, Saving...");
                    zipCode.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                Log.d(TAG, "Postal Saved");
                                RegisterManager.getInstance().getFormData().setZipCode(zipCode);
                            } else {
                                e.printStackTrace();
                            }
                            // The callback gets the local zip code even when the save failed, with
                            // e set; the form data is updated only on success.
                            callback.done(zipCode, e);

                        }
                    });
                } else {
                    Log.d(TAG, "Postal code found!!: " + zipCodeFromCallback.getObjectId());
                    // Update data if exist
                    if (zipCode.getCountryPhoneCode() != null) {
                        zipCodeFromCallback.setCountryPhoneCode(zipCode.getCountryPhoneCode());
                    }
                    if (zipCode.getCountryCodeNumber() != null) {
                        zipCodeFromCallback.setCountryCodeNumber(zipCode.getCountryCodeNumber());
                    }

                    RegisterManager.getInstance().getFormData().setZipCode(zipCodeFromCallback);
                    callback.done(zipCodeFromCallback, e);
                }

            }
        });

    }


}
