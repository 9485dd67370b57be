/*
 * Fetches the app's version information from a JSON endpoint and hands the parsed result to a
 * callback. One lazily created shared instance holds a Volley request queue taken from the VolleyS
 * helper. loadVersionChecker builds the request, and addToQueue tags it and gives it a retry
 * policy before enqueuing it. The callback receives a VersionAppRest on success, or null on a
 * network error, a parse failure or a null parse result, so callers must read null as "no version
 * information".
 */
package com.torradex.android.interactors;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torradex.android.R;
import com.torradex.android.data.rest.VersionAppRest;
import com.torradex.android.task.VolleyS;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.state.ContextManager;
import com.bluelinelabs.logansquare.LoganSquare;

import org.json.JSONObject;

/**
 * Interactor for return if the version is correct
 */
public class VersionCheckerInteractor {
    /**
     * Created on the first call to get() and reused by every later call.
     */
    private static VersionCheckerInteractor INSTANCE = null;
    public static final String TAG = VersionCheckerInteractor.class.getSimpleName();
    private VolleyS volley;
    private RequestQueue fRequestQueue;

    public static VersionCheckerInteractor get() {
        if (INSTANCE == null) {
            INSTANCE = new VersionCheckerInteractor();
        }
        return INSTANCE;
    }

    public VersionCheckerInteractor(){
        // The queue is fetched once here; addToQueue fetches it again only if it is still null at
        // that point.
        volley = VolleyS.getInstance(ContextManager.get());
        fRequestQueue = volley.getRequestQueue();
    }
    /**
     * Adds the specified request to the global queue, tagged with this interactor.
     *
     * @param req
     */
    private void addToQueue(Request req) {
        if (req != null) {
            // Tagging with this instance lets a caller cancel every request of this interactor at
            // once with RequestQueue.cancelAll(this).
            req.setTag(this);
            if (fRequestQueue == null) {
                fRequestQueue = volley.getRequestQueue();
            }
            // 30 secs timeout, 3 max retries
            req.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1f));
            // A backoff multiplier of 1 keeps each retry at 30000 ms, so up to four attempts of 30
            // s each can pass before the error listener runs.
            fRequestQueue.add(req);
        }
    }

    public void loadVersionChecker(final VersionRequestCallback callback){
        // The path is appended straight to the resource value, so a host ending in a slash yields
        // a double slash before "api".
        String urlVersionCHecker = ContextManager.get().getString(R.string.app_info_host) + "/api/app/info";
        LogD.d(TAG, "URL CHECK VERSION: "+urlVersionCHecker);

        // Request de version
        final JsonObjectRequest versionApp = new JsonObjectRequest(urlVersionCHecker, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogD.i(TAG, "Response: " + response.toString());
                        VersionAppRest data = null; try {
                            // Any parse exception is caught below, so a malformed body reaches the
                            // callback as null instead of crashing the listener.
                            data = LoganSquare.parse(response.toString(), VersionAppRest.class);
                            if (data != null) {
                                callback.onVersionRequestLoaded(data);
                            } else {
                                callback.onVersionRequestLoaded(null);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onVersionRequestLoaded(null);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The VolleyError is dropped, so the callback cannot tell a network failure from
                // an unreadable response.
                callback.onVersionRequestLoaded(null);
            }
        });

        addToQueue(versionApp); // Add request to queue
    }
    public interface VersionRequestCallback {
        public void onVersionRequestLoaded(VersionAppRest versionAppRest);
    }

}
