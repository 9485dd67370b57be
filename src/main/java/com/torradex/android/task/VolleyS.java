package com.torradex.android.task;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The app's one Volley request queue, created on first use with the application context. It is
 * built on HttpURLConnection (HurlStack), as Volley does on every Android version the app runs on.
 */
public class VolleyS {

    private static VolleyS INSTANCE;
    private final RequestQueue requestQueue;

    private VolleyS(Context context) {
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
        requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        requestQueue.start();
    }

    public static synchronized VolleyS getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new VolleyS(context);
        }
        return INSTANCE;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
