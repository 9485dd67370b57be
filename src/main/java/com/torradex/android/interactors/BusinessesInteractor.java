/*
 * Saves a new business for the logged-in user in two phases. createDataForNewBusiness first
 * resolves the business's zip code on the server: it finds an existing ZipCode or creates and
 * saves one. saveNewBusiness then uploads the photo, fills in owner and contact fields and saves
 * the Business. Every step runs in a Parse background callback. Each outcome reaches the caller
 * through SaveBusinessCallback.onSaveBusiness, once the method gets past its null checks. The
 * place is read from BusinessManager's pending new-business data, not from the Business argument.
 */
package com.torradex.android.interactors;

import android.util.Log;

import com.torradex.android.data.model.ZipCode;
import com.torradex.android.data.model.entities.ZipcodeCountry;
import com.torradex.android.data.model.parse.Business;
import com.torradex.android.managers.BusinessManager;
import com.torradex.android.managers.UserManager;
import com.torradex.android.presenters.BusinessesPresenter;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.views.BusinessView;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.SaveCallback;

public class BusinessesInteractor implements AtomicInteractor {
    public static final String TAG = BusinessesInteractor.class.getSimpleName();
    private final BusinessView view;
    /**
     * Holds the zip code resolved by the latest createDataForNewBusiness call. Each call resets
     * it, and it is set inside the background callbacks just before the business is saved.
     */
    private ZipCode zipcodeSelected;

    public BusinessesInteractor(BusinessView view) {
        this.view = view;
    }

    @Override
    public void execute() {
        cancel();
    }

    @Override
    public void cancel() {
    }

    public void createDataForNewBusiness(final Business newBusinessData,final BusinessesPresenter.SaveBusinessCallback callback) {
        zipcodeSelected=null;

        // When the pending business data has no place, the method returns without starting any
        // query and the callback is never called.
        if(BusinessManager.getInstance().getNewBusinessData().getPlace()!=null) {
            final ZipcodeCountry zipCodeAndCountry = BusinessManager.getInstance().getNewBusinessData().getPlace();
            // Three outcomes follow. A found zip code is used directly, OBJECT_NOT_FOUND leads to
            // creating one, and any other error goes to the callback as a failure.
            ZipcodeInteractor.searchZipcodePointer(zipCodeAndCountry.getCountryCode(), zipCodeAndCountry.getZipcode(), new GetCallback<ZipCode>() {
                @Override
                public void done(ZipCode resultZipcode, ParseException e) {
                    if (e == null) {
                        LogD.d(TAG, " ZIPCODE found:  " + resultZipcode.getObjectId());
                        zipcodeSelected = resultZipcode;

                        newBusinessData.setMainZipcode(zipcodeSelected);
                        saveNewBusiness(newBusinessData, callback);

                    } else {
                        e.printStackTrace();
                        LogD.d(TAG, "Zipcode Not found. Creating...: " + zipCodeAndCountry.getCountryCode() + zipCodeAndCountry.getZipcode());
                        // Only a not-found error creates a zip code. Other errors are wrapped in a
                        // new ParseException and reported as a failure.
                        if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                            try {
                                // Built from the zip code, country code and country name, plus the
                                // ZipcodeCountry itself. Anything thrown here or while starting
                                // the server check is caught below and reported as a failure.
                                final ZipCode zipCode = new ZipCode(
                                        zipCodeAndCountry.getZipcode(),
                                        zipCodeAndCountry.getCountryCode(),
                                        zipCodeAndCountry.getCountryName(), zipCodeAndCountry);

                                // Checks the server again before saving, so an existing zip code
                                // is reused. A null result with no error or a not-found error leads
                                // to saving the new ZipCode; other errors go to the callback.
                                ZipcodeInteractor.findZipcodeOnServer(zipCode, new GetCallback<ZipCode>() {
                                    @Override
                                    public void done(ZipCode resultZipcode, ParseException e) {
                                        if (resultZipcode == null && e != null && e.getCode() != ParseException.OBJECT_NOT_FOUND) {
                                            e.printStackTrace();
                                            if (callback != null) callback.onSaveBusiness(false, e);
                                        } else if (resultZipcode == null) {
                                            Log.d(TAG, "Postal code not found!!");
                                            zipCode.saveInBackground(new SaveCallback() {
                                                @Override
                                                public void done(ParseException e) {
                                                    if (e == null) {
                                                        Log.d(TAG, "Postal Saved");
                                                        zipcodeSelected = zipCode;

                                                        newBusinessData.setMainZipcode(zipcodeSelected);
                                                        saveNewBusiness(newBusinessData, callback);

                                                    } else {
                                                        e.printStackTrace();
                                                        if (callback != null) callback.onSaveBusiness(false, e);
                                                    }
                                                }
                                            });
                                        } else {
                                            // The zip code already exists on the server, so that
                                            // stored object is used and the locally built one is
                                            // dropped.
                                            Log.d(TAG, "Postal code found!!: " + resultZipcode.getObjectId());
                                            zipcodeSelected = resultZipcode;
                                            newBusinessData.setMainZipcode(zipcodeSelected);
                                            saveNewBusiness(newBusinessData,callback);
                                        }
                                    }
                                });
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                if (callback != null) callback.onSaveBusiness(false, new ParseException(e1));
                            }
                        }else{
                            if (callback != null) callback.onSaveBusiness(false, new ParseException(e));
                        }
                    }
                }
            });
        }
    }

    private void saveNewBusiness(final Business newBusinessData, final BusinessesPresenter.SaveBusinessCallback callback) {
        // Null business data does nothing and the callback is not called.
        if (newBusinessData != null) {
            final ParseFile file = new ParseFile(ParseUser.getCurrentUser().getEmail() + ".jpeg", newBusinessData.getPhoto());
            file.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    // An upload error goes to the callback and the business is not saved.
                    if (e != null) {
                        e.printStackTrace();
                        if (callback != null) callback.onSaveBusiness(false, e);
                        return;
                    }
                    LogD.d(TAG, "Business Image saved!! \n Now Saving Business...");

                    // The single uploaded image is used as both the profile picture and the notice
                    // picture.
                    newBusinessData.setProfilePicture(file);
                    newBusinessData.setNoticePicture(file);

                    // The business is active at creation. Its contact email comes from the
                    // account, and its phone is the text form of the phone from the cached
                    // Userinfo in UserManager.
                    newBusinessData.setActivated(true);
                    newBusinessData.setEmail(ParseUser.getCurrentUser().getEmail());
                    newBusinessData.setPhone(UserManager.getInstance().getUserInfo().getPhone_());
                    // The business must be saved after the file upload, so it refers to a file
                    // that has already been stored.
                    newBusinessData.setOwner(ParseUser.getCurrentUser());
                    newBusinessData.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                // The business is stored in BusinessManager before the callback
                                // runs, so the callback's handler already finds it there.
                                BusinessManager.getInstance().saveMyBusiness(newBusinessData);
                                LogD.d(TAG, "Business saved!! ");
                                // e is null here, so the caller receives (true, null).
                                if (callback != null) callback.onSaveBusiness(true, e);
                            } else {
                                LogD.d(TAG, "Business NOT saved!! ");
                                e.printStackTrace();

                                if (callback != null) callback.onSaveBusiness(false, e);
                            }
                        }
                    });

                }
            });
        }
    }
}
