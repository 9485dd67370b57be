/*
 * Looks up address details for a latitude/longitude pair on a background thread. doInBackground
 * builds a query against the HTTP service at the base url, reads the whole JSON reply, parses it
 * with LoganSquare into ZipcodeDataMaps and maps the first result into a ZipcodeCountry.
 * onPostExecute then passes a non-null result to the callback on the main thread. The callback
 * comes from setCallback, or from a third execute argument, which replaces it. A failure while
 * requesting or parsing gives a null result, which is only logged.
 */
package com.torradex.android.task;

import android.os.AsyncTask;
import android.util.Log;

import com.torradex.android.data.model.entities.ZipcodeCountry;
import com.torradex.android.data.model.maps.ZipcodeDataMaps;
import com.torradex.android.utils.logging.LogD;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Locale;

public class GetZipcodeByGoogleMapsAsyncTask extends AsyncTask<Object, Void, ZipcodeCountry> {

    // region Attributes

    private static final String TAG = GetZipcodeByGoogleMapsAsyncTask.class.getSimpleName();
    private final String url;
    /**
     * Appended as the key query parameter on every request.
     */
    private String apiKey;

    /**
     * Read in onPostExecute; doInBackground replaces it when a third argument is passed to
     * execute.
     */
    private ZipcodeMapsAsyncTaskCallback callback;

    // endregion Attributes

    // region Listener
    public interface ZipcodeMapsAsyncTaskCallback {
        void onFinish(ZipcodeCountry country);
    }
    // endregion Listener

    // region Constructors

    public GetZipcodeByGoogleMapsAsyncTask(final String url, String apiKey) {
        this.url = url;
        this.apiKey = apiKey;
    }

    public void setCallback(final ZipcodeMapsAsyncTaskCallback callback) {
        this.callback = callback;
    }


    // endregion Constructors
    // region AsyncTask
    @Override
    protected ZipcodeCountry doInBackground(Object... params) {

        ArrayList<String> countries = new ArrayList<String>();
        // execute needs at least two Double arguments, latitude then longitude. These casts run
        // before the try, so missing or non-Double arguments throw instead of giving a null
        // result.
        double latitude = (Double) params[0];
        double longitude = (Double) params[1];
        if(params.length == 3) {
            callback = (ZipcodeMapsAsyncTaskCallback)params[2];
        }
        ZipcodeCountry zipcodeCountry = null;
        StringBuffer sb = null;
        try {
            // The base url must end where "json" belongs. For example, latitude 40.4 and longitude
            // -3.7 append "json?latlng=40.4,-3.7&sensor=true&key=" and then the key.
            String urlFinal = url + "json?" + "latlng=" + latitude + "," + longitude + "&sensor=true&key="+apiKey;
            Locale locale = Locale.getDefault();
            if(locale!=null) {
                // Asks for address names in the device language, for example "&language=es" on a
                // Spanish default locale.
                urlFinal = urlFinal + "&language="+locale.getLanguage();
            }
            URL url = new URL(urlFinal);
            // the API key is kept out of the log
            LogD.d(TAG, urlFinal.replace("key=" + apiKey, "key=<hidden>"));
            URLConnection tc = url.openConnection();
            String line;
            BufferedReader in = new BufferedReader(new InputStreamReader(tc.getInputStream()));
            try {
                sb = new StringBuffer();
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                // Closing in finally releases the stream even when readLine fails partway through.
                in.close();
            }
            try {
                LogD.d(TAG, "Response:" + sb.toString());
                ZipcodeDataMaps data = LoganSquare.parse(sb.toString(), ZipcodeDataMaps.class);
                // If the reply's results list is empty, get(0) inside getZipcodeCountry throws;
                // the outer catch turns that into a null result.
                zipcodeCountry = getZipcodeCountry(data);
                // The coordinates stored are the requested ones, not any position from the reply.
                zipcodeCountry.setLatitude(latitude);
                zipcodeCountry.setLongitude(longitude);

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } catch (Exception ex) {
            LogD.e(TAG, "doInBackground", ex);
            zipcodeCountry = null;
        }

        return zipcodeCountry;
    }

    /**
     * Runs on the main thread. A null result or a missing callback is logged, and nothing else
     * happens.
     */
    protected void onPostExecute(ZipcodeCountry result) {

        Log.d(TAG, "onPostExecute  ");

        if (result != null) {
            if (callback!=null) {
                callback.onFinish(result);
            }else{
                Log.e(TAG, "onPostExecute callback null "   );
            }

        }else{
            Log.e(TAG, "onPostExecute result null "   );
        }
    }

    // endregion AsyncTask


    public static ZipcodeCountry getZipcodeCountry(ZipcodeDataMaps result) {
        ZipcodeCountry zipCodeAndCountry = new ZipcodeCountry();
        if(result.results.get(0) != null) {
            zipCodeAndCountry = new ZipcodeCountry();
            zipCodeAndCountry.setFullAddress(result.results.get(0).formattedAddress);
            for (int i = 0; i < result.results.get(0).addressComponents.size(); i++) {
                if(result.results.get(0).addressComponents.get(i).types != null && result.results.get(0).addressComponents.get(i).types.get(0) != null && result.results.get(0).addressComponents.get(i).types.get(0).equals("postal_code")) {
                    zipCodeAndCountry.setZipcode(result.results.get(0).addressComponents.get(i).longName);
                }
                if(result.results.get(0).addressComponents.get(i).types != null && result.results.get(0).addressComponents.get(i).types.get(0) != null && result.results.get(0).addressComponents.get(i).types.get(0).equals("locality")) {
                    zipCodeAndCountry.setLocality(result.results.get(0).addressComponents.get(i).longName);
                }
                if(result.results.get(0).addressComponents.get(i).types != null && result.results.get(0).addressComponents.get(i).types.get(0) != null && result.results.get(0).addressComponents.get(i).types.get(0).equals("administrative_area_level_2")) {
                    zipCodeAndCountry.setSubLocality(result.results.get(0).addressComponents.get(i).longName);
                }
                if(result.results.get(0).addressComponents.get(i).types != null && result.results.get(0).addressComponents.get(i).types.get(0) != null && result.results.get(0).addressComponents.get(i).types.get(0).equals("administrative_area_level_1")) {
                    zipCodeAndCountry.setCommunity(result.results.get(0).addressComponents.get(i).longName);
                }
                if(result.results.get(0).addressComponents.get(i).types != null && result.results.get(0).addressComponents.get(i).types.get(0) != null && result.results.get(0).addressComponents.get(i).types.get(0).equals("country")) {
                    zipCodeAndCountry.setCountryCode(result.results.get(0).addressComponents.get(i).shortName);
                    zipCodeAndCountry.setCountryName(result.results.get(0).addressComponents.get(i).longName);
                }
            }
        }

        return zipCodeAndCountry;
    }

}
