package com.torradex.android.interactors;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torradex.android.R;
import com.torradex.android.bus.BusProvider;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.ZipCode;
import com.torradex.android.data.model.entities.ZipcodeCountry;
import com.torradex.android.data.rest.ZipCodeRest;
import com.torradex.android.events.ZipcodeEvent;
import com.torradex.android.managers.UserManager;
import com.torradex.android.task.VolleyS;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.state.ContextManager;
import com.torradex.android.utils.zips.ZIpcodeUtils;
import com.torradex.android.views.ZipcodeView;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Zipcode Interactor
 *
 * Call to api google and other api.
 */
public class ZipcodeInteractor {
    public static final String TAG = ZipcodeInteractor.class.getSimpleName();
    private VolleyS volley;
    private RequestQueue fRequestQueue;
    private ZipcodeView view;
    private String postalCode;
    private String countryText;
    ZipCodeRequestCallback callback;

    public interface ZipCodeRequestCallback {
        public void onZipCodeLoaded(ZipCodeRest zipCodeRest);
    }

    /**
     * The view receives onLoading when each geocode lookup starts and onHideLoading when it ends.
     */
    public ZipcodeInteractor(ZipcodeView view) {
        this.view = view;
        volley = VolleyS.getInstance(ContextManager.get());
        fRequestQueue = volley.getRequestQueue();
    }
    /**
     * Adds the specified request to the global queue, tagged with this interactor.
     *
     * @param req
     */
    public void addToQueue(Request req) {
        if (req != null) {
            // Tagged with this instance so cancelAll(this) drops every request it queued.
            req.setTag(this);
            if (fRequestQueue == null) {
                fRequestQueue = volley.getRequestQueue();
            }
            // 60 secs timeout, 3 max retries
            req.setRetryPolicy(new DefaultRetryPolicy(60000, 3, 1f));
            fRequestQueue.add(req);
        }
    }

    /**
     * Looks up the postal code in the given country with the Google geocode api.
     */
    public void makeRequest(final String postalCode, final String countryText, final ZipCodeRequestCallback callback){
        view.onLoading();
        this.postalCode = postalCode;
        this.countryText = countryText;

        // GET request to the geocode api
        String urlCheckZipcodes = ContextManager.get().getString(R.string.maps_api_host) + "/maps/api/geocode/json?components=country:"+Uri.encode(countryText)+"|postal_code:"+Uri.encode(postalCode)+"&sensor=false&language=EN&key=YOUR_API_KEY";
        LogD.d(TAG, "URL SEARCH POSTAL CODE: "+urlCheckZipcodes);

        // Request de buscador
        final JsonObjectRequest checkZipscodeRequest = new JsonObjectRequest(urlCheckZipcodes, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogD.d(TAG, "Response: " + response.toString());
                        view.onHideLoading();
                        try {
                            List<ZipcodeCountry> countries = ZIpcodeUtils.parseZipcodeData(response);
                            if (countries != null && countries.size() > 0) {
                                // Nos quedamos con el primer elemento, suponemos que es el mejor
                                ZipCodeRest zipCodeRest = ZIpcodeUtils.convertToZipCodeRest(countries.get(0));
                                callback.onZipCodeLoaded(zipCodeRest);
                            } else {
                                callback.onZipCodeLoaded(new ZipCodeRest());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onZipCodeLoaded(new ZipCodeRest());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                view.onHideLoading();
                callback.onZipCodeLoaded(null);
            }
        });

        // Only the latest lookup answers: one still in flight is dropped, so a late answer to an
        // earlier code is never taken for this one.
        fRequestQueue.cancelAll(this);
        addToQueue(checkZipscodeRequest); // Add request to queue
    }

    /**
     * Fetches the user's zip codes by objectId, sorted by country_code, and posts them on the bus
     * as a ZipcodeEvent. A user without a zip_codes array gets an event holding null.
     */
    public void loadZipCodes(Userinfo userinfo){
        JSONArray zipcodesArray = userinfo.getZipCodes();
        List<String> listZipcodes = new ArrayList<>();
        if (zipcodesArray != null) {
            for (int i = 0; i < zipcodesArray.length(); i++) {
                // Entries that cannot be read are logged and skipped, so the query only uses the
                // ids that were read.
                try {
                    LogD.d(TAG, "POSTAL CODES ID: " + zipcodesArray.get(i).toString());
                    listZipcodes.add(zipcodesArray.get(i).toString());
                } catch (JSONException e) {
                    // handle exception
                    e.printStackTrace();
                }
            }

            // query the findIn for all the objectids of the relation
            ParseQuery<ZipCode> query = new ParseQuery<>("Zip_codes");
            query.whereContainedIn("objectId", listZipcodes);
            query.orderByAscending("country_code");
            query.findInBackground(new FindCallback<ZipCode>() {
                @Override
                public void done(List<ZipCode> list, ParseException e) {
                    // Posted whatever the query outcome; the exception is not carried in the
                    // event.
                    BusProvider.get().post(new ZipcodeEvent(list));
                }
            });
        } else {
            BusProvider.get().post(new ZipcodeEvent(null));
        }
    }


    /**
     * Find the first zipcode on the server with the given code and country code.
     * @param countryCode
     * @param zipcode
     * @param callback
     */
    public static void searchZipcodePointer(String countryCode, String zipcode, GetCallback<ZipCode> callback) {
        // Matches on both fields with no ordering, so the server decides which match counts as
        // first. When nothing matches, Parse reports it to the callback as a not-found exception
        // rather than as a null object.
        LogD.d(TAG, "COUNTRYCODE: "+countryCode+" || ZIPCODE:  "+zipcode);

        ParseQuery<ZipCode> query = new ParseQuery<>("Zip_codes");
        query.whereEqualTo("code", zipcode);
        query.whereEqualTo("country_code", countryCode);
        query.getFirstInBackground(callback);


    }

    /**
     * Find the first zipcode on the server with the code and country code of the given zipcode.
     * @param zipCode
     * @param callback
     */
    public static void findZipcodeOnServer(ZipCode zipCode, GetCallback callback) {
        // Runs the same query as searchZipcodePointer, taking code and country from zipCode, which
        // must not be null.
        LogD.d(TAG, "COUNTRYCODE: "+zipCode.getCountryCodeNumber()
                +" || ZIPCODE:  "+zipCode.getPostalCode());

        ParseQuery<ZipCode> query = ParseQuery.getQuery("Zip_codes");
        query.whereEqualTo("code", zipCode.getPostalCode());
        query.whereEqualTo("country_code", zipCode.getCountryCodeNumber());
        query.getFirstInBackground(callback);


    }


    /**
     * Delete zipcode of the array of the user object and save the user in background.
     * @param zipCode
     * @param callback
     */
    public static void deleteUserZipcode(ZipCode zipCode, SaveCallback callback) {
        // removeAll drops every occurrence of this objectId from the user's zip_codes array. The
        // change reaches the server only through the save that follows.
        List<String> zipsCodes = new ArrayList<>();
        zipsCodes.add(zipCode.getObjectId());
        UserManager.getInstance().getUserInfo().removeAll("zip_codes", zipsCodes);
        UserManager.getInstance().getUserInfo().saveInBackground(callback);

    }

    /**
     * Load the zipcodes with the given ids and return the first one.
     * @param zipsArray
     * @param zipcodeCallback
     */
    public static void loadZipcodes(JSONArray zipsArray, final ZipcodeCallback zipcodeCallback) {
        // Always calls zipcodeCallback once. It passes the entry with the lowest country_code
        // among the given ids, or null for a null array, a query error or no match.
        List<String> listZipcodes = new ArrayList<>();
        if (zipsArray != null) {
            for (int i = 0; i < zipsArray.length(); i++) {
                try {
                    LogD.d(TAG, "POSTAL CODES ID: " + zipsArray.get(i).toString());
                    listZipcodes.add(zipsArray.get(i).toString());
                } catch (JSONException e) {
                    // handle exception
                    e.printStackTrace();
                }
            }

            // query the findIn for all the objectids of the relation
            ParseQuery<ZipCode> query = new ParseQuery<>("Zip_codes");
            query.whereContainedIn("objectId", listZipcodes);
            query.orderByAscending("country_code");
            query.findInBackground(new FindCallback<ZipCode>() {
                @Override
                public void done(List<ZipCode> list, ParseException e) {
                    if (e == null) {
                        if (list.size() > 0) {
                            zipcodeCallback.onZiploaded(list.get(0));
                        } else {
                            zipcodeCallback.onZiploaded(null);
                        }

                    } else {
                        e.printStackTrace();
                        zipcodeCallback.onZiploaded(null);
                    }

                }
            });
        } else {
            LogD.e(TAG, "ZIps null! ");
            zipcodeCallback.onZiploaded(null);
        }
    }

    public interface ZipcodeCallback {
        void onZiploaded(ZipCode zipCode);
    }


}
