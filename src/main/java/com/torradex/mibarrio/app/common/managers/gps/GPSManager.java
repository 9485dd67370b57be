/*
 * Tracks the device location through Android's LocationManager, writes each fix to the current
 * user's Parse record, and caches the latest coordinates in Hawk so that a later call with no fix
 * can reuse them. One shared instance keeps the Context from the most recent getInstance call.
 * initGeoPosition reads which providers are enabled, picks the best enabled provider and takes the
 * last GPS fix, then warns the user when neither GPS nor network is on. onResume and onPause start
 * and stop listener updates on that provider, and each delivered fix passes through dumpLocation
 * into the cache and the user record. onPause relies on the LocationManager that
 * initLocationManager creates.
 */
package com.torradex.mibarrio.app.common.managers.gps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.torradex.android.gps.OnNotActiveGPSCallback;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.gps.UtilsGPS;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.mibarrio.app.App;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.ui.home.HomeActivity;
import com.orhanobut.hawk.Hawk;
import com.parse.LocationCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.SaveCallback;

public class GPSManager implements LocationListener {

    private static final String TAG = GPSManager.class.getSimpleName();

    /**
     * Created lazily by getInstance; the first call builds it and every later call returns the
     * same object.
     */
    public static GPSManager INSTANCE;

    /**
     * Every call replaces the static context, even when the instance already exists, so dialogs
     * and the HomeActivity checks use whichever Context was passed last.
     */
    public static GPSManager getInstance(Context ctx) {
        context = ctx;
        if (INSTANCE == null) {
            INSTANCE = new GPSManager();
        }
        return INSTANCE;
    }

    /**
     * Static and shared by all instance methods; getInstance is the only code that sets it.
     */
    private static Context context;

    private boolean reloadGPSData = true;

    private double myLocationLatitude, myLocationLongitude;
    private boolean gpsProviderEnabled = false,
            networkProviderEnabled = false,
            passiveProviderEnabled = false;

    private LocationManager locationManager;
    private Location location;
    /**
     * Provider name from getBestProvider, limited to enabled providers; it is null when none
     * matches the criteria, and then onResume requests no updates.
     */
    private String best;

    /**
     * Set by saveLocationParseUser or by the Parse location callback; it is null until one of them
     * runs.
     */
    private ParseGeoPoint geoPointUser;


    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";

    /**
     * These copy the LocationProvider status codes into constants so onStatusChanged can use them
     * as case labels.
     */
    public static final int OUT_OF_SERVICE = LocationProvider.OUT_OF_SERVICE;
    public static final int TEMPORARILY_UNAVAILABLE = LocationProvider.TEMPORARILY_UNAVAILABLE;
    public static final int AVAILABLE = LocationProvider.AVAILABLE;


    public boolean isReloadGPSData() {
        return reloadGPSData;
    }

    public void setReloadGPSData(boolean reloadData) {
        this.reloadGPSData = reloadData;
    }

    /**
     * Stores a (0, 0) placeholder when no fix has been kept yet, so callers never get null; the
     * placeholder stays until a later fix replaces the field.
     */
    public ParseGeoPoint getGeoPoint() {
        if (geoPointUser == null) {
            geoPointUser = new ParseGeoPoint(0, 0);
            Log.i(TAG, "ParseGeoPoint null. Setting default value 0.0, 0.0");
        }
        return geoPointUser;
    }

    /**
     * If is necessary to use the context (Activity or Fragment)
     */
    public void initGeoPosition(boolean showDialog) {
        try {
            // Refreshes the three provider flags before they are tested, so the check sees the
            // current device settings.
            initLocationManager();

            if (!gpsProviderEnabled && !networkProviderEnabled) {
                if (showDialog) {
                    // A HomeActivity shows its own message, posted to the UI thread one second
                    // later; any other context gets the MaterialDialog at once.
                    if (context instanceof HomeActivity) {
                        ThreadUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                ((HomeActivity) context).showCroutonMessageGPS();
                            }
                        }, 1000);
                    } else {
                        showGPSDisabledAlertToUser();
                    }
                }
            }

        } catch (Exception e) {
            // If setup throws, an error toast is shown and the provider flags keep whatever values
            // they had when the exception occurred.
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.error_init_gps), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * If is necessary to use the context (Activity or Fragment) and callback to receive a value
     */
    public void initGeoPosition(boolean showDialog, OnNotActiveGPSCallback callback) {
        // Runs the same checks as the one-argument version and also reports to the callback:
        // offGPS(true) when both GPS and network are off, false otherwise. The passive provider is
        // not counted.
        try {
            initLocationManager();

            if (!gpsProviderEnabled && !networkProviderEnabled) {
                if (showDialog) {
                    if (context instanceof HomeActivity) {
                        ThreadUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                ((HomeActivity) context).showCroutonMessageGPS();
                            }
                        }, 1000);
                    } else {
                        showGPSDisabledAlertToUser();
                    }
                }

                if (callback != null) { // If GPS is disabled
                    callback.offGPS(true);
                }

            } else { // If GPS is enabled
                if (callback != null) {
                    callback.offGPS(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                // The value comes from the flags as they were last set, which can be from an
                // earlier call if initLocationManager threw before updating them.
                callback.offGPS(!gpsProviderEnabled && !networkProviderEnabled);
            }
            Toast.makeText(context, context.getString(R.string.error_init_gps), Toast.LENGTH_LONG).show();
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------
    // LOCATION MANAGER
    // -----------------------------------------------------------------------------------------------------------------------------------------

    private void initLocationManager() {

        // The LocationManager is fetched once and reused; later calls only refresh the flags and
        // the best provider.
        if (locationManager == null) {
            locationManager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        Criteria criteria = UtilsGPS.getCriteriaMedium();
        gpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        networkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        passiveProviderEnabled = locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);

        LogD.d(TAG, "GPS PROVIDER: " + gpsProviderEnabled);
        LogD.d(TAG, "NETWORK PROVIDER: " + networkProviderEnabled);
        LogD.d(TAG, "PASSIVE PROVIDER: " + passiveProviderEnabled);

        // With enabledOnly set to true, the choice is made only among enabled providers.
        best = locationManager.getBestProvider(criteria, true);

        // The last fix is read only with fine or coarse permission granted. It always comes from
        // GPS_PROVIDER, whatever best holds, so without a stored GPS fix dumpLocation gets null
        // and falls back to the cache.
        if ((ActivityCompat.checkSelfPermission(App.getApplication(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                || ActivityCompat.checkSelfPermission(App.getApplication(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            dumpLocation(location);
        }
    }

    /**
     * A non-null fix is stored and cached. A null fix falls back to the cached Hawk values when
     * both are stored; with no earlier fix nothing is saved. The user record is written in both
     * of the other cases.
     */
    private void dumpLocation(Location l) {
        if (l != null) {
            myLocationLatitude = l.getLatitude();
            myLocationLongitude = l.getLongitude();
            cacheLatitude(myLocationLatitude);
            cacheLongitude(myLocationLongitude);
            // Keeps the fix in the field, which matters when the fix arrives through
            // onLocationChanged rather than initLocationManager.
            location = l;
            saveLocationParseUser(myLocationLatitude, myLocationLongitude);
        } else if (Hawk.contains(LATITUDE) && Hawk.contains(LONGITUDE)) {
            myLocationLatitude = getCacheLatitude();
            myLocationLongitude = getCacheLongitude();
            saveLocationParseUser(myLocationLatitude, myLocationLongitude);
        }
    }

    /**
     * Builds geoPointUser from the coordinates and shows a debug toast before any save. A failed
     * background save is retried once in the background; if that also fails, saveEventually queues
     * the save for later.
     */
    private void saveLocationParseUser(final double myLocationLatitude, final double myLocationLongitude) {
        geoPointUser = newParseGeoPoint(myLocationLatitude, myLocationLongitude);
        String locationString = "GPS Location lat: " + myLocationLatitude + " lon: " + myLocationLongitude;
        ToastD.showText(locationString, Toast.LENGTH_LONG);
        LogD.d(TAG, locationString);
        // With no user info, only geoPointUser changes and nothing is saved.
        if (UserManager.getInstance().getUserInfo() != null) {
            // getGeoPoint returns the point built just above, so the placeholder is never stored
            // here.
            UserManager.getInstance().getUserInfo().setLocation(getGeoPoint());
            UserManager.getInstance().getUserInfo().saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e != null) {
                        e.printStackTrace();
                        UserManager.getInstance().getUserInfo().saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e != null) {
                                    e.printStackTrace();
                                    UserManager.getInstance().getUserInfo().saveEventually(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (e != null) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        }

    }

    // -----------------------------------------------------------------------------------------------------------------------------------
    // PREFERENCES METHODS
    // -----------------------------------------------------------------------------------------------------------------------------------

    private void cacheLongitude(double longitude) {
        Hawk.put(LONGITUDE, longitude);
    }

    private void cacheLatitude(double latitude) {
        Hawk.put(LATITUDE, latitude);
    }

    private double getCacheLongitude() {
        // The 0.0 default is used only when the key is missing; dumpLocation checks both keys with
        // contains before reading them.
        return Hawk.get(LONGITUDE, 0.0);
    }

    private double getCacheLatitude() {
        return Hawk.get(LATITUDE, 0.0);
    }

    /**
     * Returns (0, 0) when nothing is cached, which looks the same as a real fix at those
     * coordinates.
     */
    public ParseGeoPoint getLocationCached() {
        double lat = Hawk.get(LATITUDE, 0.0);
        double longi = Hawk.get(LONGITUDE, 0.0);
        return new ParseGeoPoint(lat, longi);
    }

    /**
     * Writes only to the Hawk cache; the coordinate fields, geoPointUser and the user record stay
     * unchanged.
     */
    public void setCacheLocation(double lat, double longi) {
        cacheLatitude(lat);
        cacheLongitude(longi);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------
    // GEOPOSITION METHODS
    // -----------------------------------------------------------------------------------------------------------------------------------

    /**
     * Create new ParseGeoPoint
     *
     * @param latitude
     * @param longitude
     */
    private ParseGeoPoint newParseGeoPoint(double latitude, double longitude) {
        return new ParseGeoPoint(latitude, longitude);
    }

    /**
     * Get location current (LocationManager)
     */
    private void getCurrentPosition() {
        // Tries the high criteria first. If that throws IllegalArgumentException it uses medium,
        // and uses low only when medium returns null.
        Criteria criteria;
        try {
            criteria = UtilsGPS.getCriteriaHigh();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            criteria = UtilsGPS.getCriteriaMedium();
            if (criteria == null) {
                criteria = UtilsGPS.getCriteriaLow();
            }
        }

        getCurrentPositionByParse(criteria);
    }

    /**
     * ---------------------------------------------------------------------------------------------------------------------------------------------------
     * VALIDATE GPS IS ENABLE
     * ---------------------------------------------------------------------------------------------------------------------------------------------------
     */

    /**
     * Shows a dialog telling the user that the GPS is not active
     */
    private void showGPSDisabledAlertToUser() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(context.getString(R.string.text_title_gps_inactive));
        builder.titleColor(App.getApplication().getResources().getColor(R.color.secondary_accent_default));
        builder.positiveText(context.getString(R.string.text_enable_gps));
        builder.negativeText(context.getString(R.string.text_cancel));
        builder.negativeColor(App.getApplication().getResources().getColor(R.color.black));
        builder.content(context.getString(R.string.text_content_dialog_gps));

        builder.theme(Theme.LIGHT);
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                dialog.dismiss();
                // The positive button closes the dialog and opens the system location settings
                // through MiBarrioActivityManager.
                openGPSSettings(); // Open settings GPS
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                dialog.dismiss();
            }

        });

        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    private void openGPSSettings() {
        MiBarrioActivityManager.startGPSSettings(context);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------
    // PARSE IMPLEMENTATION
    // -----------------------------------------------------------------------------------------------------------------------------------

    /**
     * Callback to get the location
     *
     * @param criteria
     */
    private void getCurrentPositionByParse(Criteria criteria) {
        // The timeout is 300000 ms, which is five minutes. A success sets only geoPointUser, with
        // no cache write or user save. An error calls getCurrentPosition, which picks the criteria
        // again and starts a new request, so requests repeat until one succeeds.
        ParseGeoPoint.getCurrentLocationInBackground(300000L, criteria, new
                LocationCallback() {
                    @Override
                    public void done(ParseGeoPoint geoPoint, ParseException e) {
                        if (e == null) {
                            geoPointUser = geoPoint;
                            ToastD.showText("Parse LAT: " + geoPoint.getLatitude() + " LONG: "
                                    + geoPoint.getLongitude(), Toast.LENGTH_LONG);
                            LogD.d(TAG, "ParseLAT: " + geoPoint.getLatitude() + " LONG: "
                                    + geoPoint.getLongitude());

                        } else {
                            e.printStackTrace();
                            getCurrentPosition();
                        }
                    }
                });
    }

    /**
     * With a manager, a best provider and permission in place, this listener is registered for
     * updates at most every 300000 ms (five minutes) and 250 m. Without a manager,
     * initGeoPosition(true) only sets up state, so updates begin on the next onResume.
     */
    public void onResume() {
        if (locationManager != null) {
            if ((best != null) && ((ActivityCompat.checkSelfPermission(App.getApplication(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    || ActivityCompat.checkSelfPermission(App.getApplication(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                locationManager.requestLocationUpdates(best, 300000L, 250.0F, this);
            }
        } else {
            initGeoPosition(true);
        }
    }

    /**
     * Calls removeUpdates on the LocationManager, so initLocationManager must have created it
     * before this runs.
     */
    public void onPause() {
        if ((ActivityCompat.checkSelfPermission(App.getApplication(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                || ActivityCompat.checkSelfPermission(App.getApplication(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.removeUpdates(this);
        }
    }

    //------------------------------------------------------------------------------------------------------------------------------------------
    // LOCATION LISTENER METHODS
    //------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onLocationChanged(Location location) {
        // Each update is cached and written to the user record through dumpLocation.
        dumpLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // All three status cases do nothing.
        switch (status) {
            case OUT_OF_SERVICE:
                break;
            case TEMPORARILY_UNAVAILABLE:
                break;
            case AVAILABLE:
                break;
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        ToastD.showText("GPS ON", Toast.LENGTH_LONG);
        if (context != null) {
            // getInstance returns this same instance. Running initGeoPosition again refreshes the
            // flags and the best provider but does not re-register updates.
            getInstance(context).initGeoPosition(true);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        ToastD.showText("GPS OFF", Toast.LENGTH_LONG);

        // Shows the disabled message only when neither GPS nor network is still enabled.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return;
        }
        // Makes the same choice as initGeoPosition: a delayed message for HomeActivity, and the
        // dialog for any other context.
        if (context instanceof HomeActivity) {
            ThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    ((HomeActivity) context).showCroutonMessageGPS();
                }
            }, 1000);
        } else {
            showGPSDisabledAlertToUser();
        }
    }
}
