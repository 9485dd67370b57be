/*
 * Keeps one UserLocation through a shared instance that getInstance creates on first use, and
 * saves it to Parse with saveEventually. setUserLocation must be called before saveUserLocation,
 * which reads the field directly. A successful save shows a short toast; a failed one is only
 * logged.
 */
package com.torradex.mibarrio.app.data.managers;

import android.widget.Toast;

import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.mibarrio.app.data.model.UserLocation;
import com.parse.ParseException;
import com.parse.SaveCallback;

public class SOSUserLocationManager {

    private static final String TAG = SOSUserLocationManager.class.getSimpleName();

    public static SOSUserLocationManager INSTANCE;

    public static SOSUserLocationManager getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new SOSUserLocationManager();
        }
        return INSTANCE;
    }

    private UserLocation userLocation;

    /**
     * Obtiene la ubicación del usuario actual en Parse.
     * @return UserLocation
     */
    public UserLocation getUserLocation() {
        return userLocation;
    }

    /**
     * Setea la ubicación del usuario en Parse.
     * @param userLocation UserLocation
     */
    public void setUserLocation(UserLocation userLocation) {
        this.userLocation = userLocation;
    }

    /**
     * Actualizar posicion del parseUser actual.
     */
    public void saveUserLocation() {
        // saveEventually lets the Parse SDK hold the save until it can reach the server, so done
        // may run well after this method has returned.
        userLocation.saveEventually(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    ToastD.showText("Update current parseUser location", Toast.LENGTH_SHORT);
                } else {
                    LogD.d(TAG, "ERROR:  " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }
}
