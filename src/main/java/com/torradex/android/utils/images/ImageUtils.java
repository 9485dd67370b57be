package com.torradex.android.utils.images;

import com.parse.ParseGeoPoint;
import com.torradex.android.R;
import com.torradex.android.utils.state.ContextManager;

import java.util.Locale;

/**
 * Builds static map image URLs (the maps API's /maps/api/staticmap) on the host named by the
 * maps_api_host string.
 */
public class ImageUtils {

    private static final int ZOOM = 15;

    /**
     * A map of size ("WIDTHxHEIGHT", for example "600x300") centred on location, with a marker
     * there.
     */
    public static String getStaticImageMapWithAPIKEY(ParseGeoPoint location, String size, String apiKey) {
        String point = String.format(Locale.US, "%f,%f", location.getLatitude(), location.getLongitude());
        return ContextManager.get().getString(R.string.maps_api_host) + "/maps/api/staticmap?center=" + point
                + "&zoom=" + ZOOM + "&size=" + size + "&markers=" + point + "&key=" + apiKey;
    }

    /**
     * The same map without points of interest drawn on it.
     */
    public static String getStaticImageMapWithAPIKEYWithOutPOI(ParseGeoPoint location, String size, String apiKey) {
        return getStaticImageMapWithAPIKEY(location, size, apiKey) + "&style=feature:poi%7Cvisibility:off";
    }
}
