package com.torradex.mibarrio.app.adapters;

import android.content.Context;

/**
 * The info window of the SOS map: the same window as the posts map, title, snippet and the
 * author's photo of the post the marker stands for.
 */
public class SOSInfoWindowAdapter extends PostInfoWindowAdapter {

    public SOSInfoWindowAdapter(Context context) {
        super(context);
    }
}
