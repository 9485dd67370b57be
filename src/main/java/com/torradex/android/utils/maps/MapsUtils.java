package com.torradex.android.utils.maps;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.parse.ParseGeoPoint;

import java.util.Locale;

/**
 * Helpers for the map screens and for distances shown in lists.
 */
public class MapsUtils {

    public static ParseGeoPoint getParsePoint(LatLng latLng) {
        return new ParseGeoPoint(latLng.latitude, latLng.longitude);
    }

    /**
     * The distance in meters between two points along the earth's surface.
     */
    public static double distanceInMeters(double latitude1, double longitude1, double latitude2, double longitude2) {
        float[] results = new float[1];
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
        return results[0];
    }

    /**
     * Meters below 1 km, else kilometers with one decimal: 850.4 gives "850 m", 2345.6 gives
     * "2.3 km" (the decimal mark follows the device locale).
     */
    public static String formatDist(float meters) {
        if (meters < 1000) {
            return String.format(Locale.getDefault(), "%d m", Math.round(meters));
        }
        return String.format(Locale.getDefault(), "%.1f km", meters / 1000);
    }
}
