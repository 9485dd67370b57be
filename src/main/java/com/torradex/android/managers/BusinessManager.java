/*
 * Keeps the signed-in user's business and a draft business under creation, and syncs businesses
 * between the Parse server and the Parse local datastore. One lazily created instance holds both
 * objects, and the Parse callbacks reach back to it through getInstance(). Loading tries the local
 * datastore first and falls back to a server query by owner, which sets the current business and
 * pins it locally. Saves go to the server first, then replace the local copy by unpinning and
 * pinning again. The image uploads save a ParseFile, then attach it to the current business and
 * save that business, so a current business must be set before either is called.
 */
package com.torradex.android.managers;

import com.torradex.android.data.model.parse.Business;
import com.torradex.android.events.BusinessEvent;
import com.torradex.android.utils.ParseUtils;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.views.EditBusinessView;
import com.torradex.android.views.LoadBusinessView;
import com.parse.DeleteCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

public class BusinessManager {
    public static BusinessManager INSTANCE;
    private static final String TAG = BusinessManager.class.getSimpleName();
    /**
     * The current business, set by setCurrentBusiness, saveMyBusiness and the two owner lookups,
     * and cleared by resetAllData.
     */
    public Business myBusiness;
    /**
     * The draft of a business being created; it is created lazily and cleared by resetBusiness and
     * resetAllData.
     */
    public Business newBusinness;

    public void initNewBusiness() {
        // Does nothing when a draft already exists, so data entered earlier is kept.
        if (newBusinness == null) {
            newBusinness = new Business();
        }
    }

    public static BusinessManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BusinessManager();
        }
        return INSTANCE;
    }

    public Business getNewBusinessData() {
        if (newBusinness == null) {
            newBusinness = new Business();
        }
        return newBusinness;
    }

    /**
     * The email must match exactly; the callback gets the first matching business, and Parse
     * reports "no match" through the exception, not through a null result.
     */
    public void isEmailUsed(String email, GetCallback callback) {
        ParseQuery<Business> query = ParseQuery.getQuery(Business.class);
        query.whereEqualTo("email", email);
        query.getFirstInBackground(callback);
    }

    public void isBusinessNameUsed(String businessName, GetCallback<Business> callback) {
        ParseQuery<Business> query = ParseQuery.getQuery(Business.class);
        query.whereEqualTo("name", businessName);
        query.getFirstInBackground(callback);
    }

    public void resetBusiness() {
        // The next call to getNewBusinessData or initNewBusiness starts an empty draft.
        newBusinness = null;
    }

    public void saveMyBusiness(Business business) {
        this.myBusiness = business;
        // Writes only to the local datastore; nothing is sent to the server here.
        saveBusinessOnBBDD(myBusiness);
    }

    public void saveBusinessOnBBDD(final Business myBusiness) {
        if (myBusiness != null) {
            // Delete if exist another data
            myBusiness.unpinInBackground(new DeleteCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        // Save the business on local bbdd
                        myBusiness.pinInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    LogD.d(TAG, "pinInBackground OK");
                                } else {
                                    e.printStackTrace();
                                    LogD.d(TAG, "error al guardar en la BBDD");
                                }
                            }
                        });
                    } else {
                        e.printStackTrace();
                        LogD.d(TAG, "error al borrar de la la BBDD");
                    }
                }
            });
        }
    }

    public void saveMyBusinessOnServer(final Business myBusiness) {
        if (myBusiness != null) {
            // The local copy is refreshed only after the server save succeeds; a failed save is
            // only printed.
            myBusiness.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        LogD.d(TAG, "************************    User SAVE on server OK    *********************");
                        // Save the business on local bbdd
                        myBusiness.unpinInBackground(new DeleteCallback() {
                            @Override
                            public void done(ParseException e) {
                                // Pins whether or not the unpin failed, and without a callback, so
                                // a pin failure goes unnoticed.
                                myBusiness.pinInBackground();
                            }
                        });
                    } else {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public Business getCurrentBusiness() {
        return myBusiness;
    }

    public void setCurrentBusiness(Business myBusiness) {
        this.myBusiness = myBusiness;
    }

    public void getMyBusinessFromServer(ParseUser currentUser) {
        ParseQuery<Business> query = ParseQuery.getQuery(Business.class);
        // Matches on the owner pointer and takes the first result, so a user with several
        // businesses gets whichever one the server returns first.
        query.whereEqualTo("owner", currentUser);
        query.getFirstInBackground(new GetCallback<Business>() {
            @Override
            public void done(Business business, ParseException e) {
                if (e == null) {
                    if (business != null) {
                        LogD.d(TAG, "Business found from Server.");
                        BusinessManager.getInstance().setCurrentBusiness(business);
                        BusinessManager.getInstance().saveBusinessOnBBDD(business);
                    } else {
                        LogD.d(TAG, "Business null ");
                    }
                } else {
                    LogD.d(TAG, "Business not found ");
                }
            }
        });
    }

    public void getMyBusinessFromServer(ParseUser currentUser, final LoadBusinessView view) {
        ParseQuery<Business> query = ParseQuery.getQuery(Business.class);
        query.whereEqualTo("owner", currentUser);
        query.getFirstInBackground(new GetCallback<Business>() {
            @Override
            public void done(Business business, ParseException e) {
                // The event's status comes from ParseUtils.getResultParseCallback(e), and it
                // carries a business only when the query succeeded with a non-null result.
                BusinessEvent event = new BusinessEvent(ParseUtils.getResultParseCallback(e));
                if (e == null) {
                    if (business != null) {
                        LogD.d(TAG, "Business found from Server.");
                        BusinessManager.getInstance().setCurrentBusiness(business);
                        BusinessManager.getInstance().saveBusinessOnBBDD(business);
                        event.setBusiness(business);
                    } else {
                        LogD.d(TAG, "Business null ");
                    }
                } else {
                    LogD.d(TAG, "Business not found ");
                }
                // The view may be null, in which case the result only updates the manager.
                if (view != null) {
                    view.onLoadBusiness(event);
                }
            }
        });
    }

    public void getMyBusinessFromBBDD(final ParseUser currentUser) {
        LogD.e(TAG, "getMyBusinessFromBBDD");
        ParseQuery<Business> query = ParseQuery.getQuery(Business.class);
        // Searches the pinned objects only; a business found there becomes current without being
        // pinned again.
        query.fromLocalDatastore();
        query.whereEqualTo("owner", currentUser);
        query.getFirstInBackground(new GetCallback<Business>() {
            @Override
            public void done(Business business, ParseException e) {
                if (e == null) {
                    if (business != null) {
                        LogD.d(TAG, "Business found from BBDD.");
                        BusinessManager.getInstance().setCurrentBusiness(business);
                    } else {
                        LogD.d(TAG, "Business null ");
                    }
                } else {
                    LogD.d(TAG, "Business not found ");
                    // A miss also arrives here as an exception, so it falls back to the server
                    // lookup, which pins the result for the next local load.
                    BusinessManager.getInstance().getMyBusinessFromServer(currentUser);
                }
            }
        });
    }

    /**
     * Clears only the in-memory objects; anything pinned in the local datastore stays.
     */
    public void resetAllData() {
        myBusiness = null;
        newBusinness = null;
    }

    /**
     * Save in background the profile image of the current business.
     * @param view for notify to the view the result of the request.
     */
    public void saveProfileImageBusiness(final EditBusinessView view) {
        // When the current business has no photo data, nothing is uploaded and the view is not
        // notified.
        if (getInstance().getCurrentBusiness().getPhoto() != null) {
            // The file is named after the current user's email with a ".png" suffix.
            final ParseFile file = new ParseFile(ParseUser.getCurrentUser().getEmail() + ".png", BusinessManager.getInstance().getCurrentBusiness().getPhoto(), "image/png");

            //TODO: Monitorizar progreso
            file.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        // update the business with the profile photo
                        BusinessManager.getInstance().getCurrentBusiness().setProfilePicture(file);
                        // The business save runs in the background, so the view below is told of
                        // success before that save finishes.
                        saveMyBusinessOnServer(BusinessManager.getInstance().getCurrentBusiness());

                        view.onProfilePhotoChanged(true, null);

                    } else {
                        view.onProfilePhotoChanged(false, e);
                    }
                }
            });
        }

    }


    /**
     * Save the banner image of the current business on background on server.
     * @param view
     */
    public void saveBannerBusinness(final EditBusinessView view) {
        if (getCurrentBusiness().getHeaderPictureData() != null) {
            // Every banner file is created with the same fixed name, whichever business it belongs
            // to.
            final ParseFile photoFile = new ParseFile("promo_banner_image_product" + ".png", getCurrentBusiness().getHeaderPictureData(), "image/png");
            photoFile.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        LogD.e(TAG, "ERROR on save banner ");
                        getCurrentBusiness().setHeaderPicture(photoFile);
                        // As with the profile photo, the view is notified without waiting for this
                        // business save.
                        saveMyBusinessOnServer(getCurrentBusiness());

                        view.onBannerPhotoChanged(true, null);
                    } else {
                        view.onBannerPhotoChanged(false, e);
                    }
                }
            });
        } else {
            // The null exception distinguishes "no banner data" from a failed upload, which passes
            // its ParseException.
            view.onBannerPhotoChanged(false, null);
            LogD.e(TAG, "getHeaderPictureData null");
        }

    }

    /**
     * Loads any business by objectId without changing the current business or touching the local
     * datastore.
     */
    public void loadBusiness(final String idBusiness, final LoadBusinessView view) {
        ParseQuery<Business> query = ParseQuery.getQuery(Business.class);
        query.whereEqualTo("objectId", idBusiness);
        query.getFirstInBackground(new GetCallback<Business>() {
            @Override
            public void done(Business business, ParseException e) {
                BusinessEvent event = new BusinessEvent(ParseUtils.getResultParseCallback(e));
                if (e == null) {
                    if (business != null) {
                        event.setBusiness(business);
                    } else {
                        LogD.d(TAG, "Business null ");
                    }
                } else {
                    LogD.d(TAG, "Business not found ");
                }
                if (view != null) {
                    view.onLoadBusiness(event);
                }
            }
        });
    }
}
