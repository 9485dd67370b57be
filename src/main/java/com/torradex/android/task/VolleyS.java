package com.torradex.android.task;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, created on first use with the application context.
 */
public class VolleyS {

    private static VolleyS INSTANCE;
    private final RequestQueue requestQueue;

    private VolleyS(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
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
