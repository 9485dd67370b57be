/*
 * Searches places by free text through a maps text-search web endpoint on a background AsyncTask,
 * and posts a PlacesEvent with a ZipcodeCountry per result, holding the formatted address and
 * coordinates. The host comes from a string resource and the key from the constructor. execute
 * cancels any running task before starting a new one, so a superseded search does not post its
 * results. Network and JSON errors are logged, and the places gathered so far, possibly none, are
 * still posted.
 */
package com.torradex.android.interactors;

import android.os.AsyncTask;
import android.util.Log;

import com.torradex.android.R;
import com.torradex.android.bus.BusProvider;
import com.torradex.android.data.model.entities.ZipcodeCountry;
import com.torradex.android.events.PlacesEvent;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.state.ContextManager;
import com.torradex.android.views.SearchPlaceView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPlaceInteractor implements Interactor {

    /**
     * Computed once when the class loads, so ContextManager must already be able to supply strings
     * at that point.
     */
    public static final String URL_MAPS_TEXT_SEARCH = ContextManager.get().getString(R.string.maps_api_host) + "/maps/api/place/textsearch/";
    private final SearchPlaceView view;
    private final String apiPlaces;
    public static final String TAG = SearchPlaceInteractor.class.getSimpleName();
    /**
     * Set through setValueToSearch before execute; it becomes the task's only argument.
     */
    String valueToSearch;
    private GetPlaces taskGetPlaces;

    public SearchPlaceInteractor(SearchPlaceView view, String apiPlaces) {
        this.view = view;
        this.apiPlaces = apiPlaces;
    }

    public void setValueToSearch(String valueToSearch) {
        this.valueToSearch = valueToSearch;
    }

    @Override
    public void execute() {
        cancel();
        // An AsyncTask instance can run only once, so every search creates a new one.
        taskGetPlaces = new GetPlaces(apiPlaces);
        taskGetPlaces.execute(valueToSearch);
    }

    @Override
    public void cancel() {
        // cancel(true) also interrupts the worker thread, and a cancelled AsyncTask gets
        // onCancelled instead of onPostExecute.
        if (taskGetPlaces != null) taskGetPlaces.cancel(true);
    }

    public class GetPlaces extends AsyncTask<String, Void, List<ZipcodeCountry>> {

        private final String apiPlaces;

        public GetPlaces(final String googleApiPlace) {
            this.apiPlaces = googleApiPlace;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<ZipcodeCountry> doInBackground(String... args) {

            ArrayList<ZipcodeCountry> places = new ArrayList<>();

            try {
                // A missing key is raised as an IOException so it goes through the same catch
                // below and yields an empty list.
                if (apiPlaces == null) throw new IOException("api key for places not found");
                // The query is URL-encoded as UTF-8; for example "Main St" becomes "Main+St".
                String urlPlaces = URL_MAPS_TEXT_SEARCH + "json?query="
                        + URLEncoder.encode(args[0], "UTF-8") + "&sensor=false&key="
                        + this.apiPlaces;
                URL googlePlaces = new URL(urlPlaces);
                LogD.d(TAG, googlePlaces.toString());
                URLConnection tc = googlePlaces.openConnection();
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        tc.getInputStream()));
                String line;
                StringBuffer sb = new StringBuffer();
                try {
                    // Lines are joined without separators, which the JSON parser does not need.
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                } finally {
                    in.close();
                }
                JSONObject predictions = new JSONObject(sb.toString());
                // The results array is read as a string and then parsed again into a JSONArray.
                JSONArray ja = new JSONArray(predictions.getString("results"));

                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo;
                    jo = (JSONObject) ja.get(i);
                    ZipcodeCountry place = new ZipcodeCountry();
                    // Fields that are missing or null stay unset, but the place is still added.
                    if (!jo.isNull("formatted_address")) {
                        place.setFullAddress(jo.getString("formatted_address"));
                    }
                    if (!jo.isNull("geometry")) {
                        // A geometry without location, lat or lng throws JSONException, which ends
                        // the loop and keeps only the places added before it.
                        JSONObject locationObject = jo.getJSONObject("geometry").getJSONObject("location");
                        double latitude = locationObject.getDouble("lat");
                        double longitude = locationObject.getDouble("lng");

                        place.setLatitude(latitude);
                        place.setLongitude(longitude);
                    }
                    places.add(place);
                }

            } catch (IOException e) {
                LogD.e(TAG, "GetPlaces : doInBackground", e);

            } catch (JSONException e) {
                LogD.e(TAG, "GetPlaces : doInBackground", e);

            }
            // places is returned on every path, including errors, so an empty list can mean either
            // no matches or a failed request.
            return places;

        }

        @Override
        protected void onPostExecute(List<ZipcodeCountry> result) {
            Log.d(TAG, "onPostExecute : " + result.size());
            if (result != null) {
                BusProvider.get().post(new PlacesEvent(true, result));
            } else {
                BusProvider.get().post(new PlacesEvent(false, result));
            }

            super.onPostExecute(result);
        }
    }
}
