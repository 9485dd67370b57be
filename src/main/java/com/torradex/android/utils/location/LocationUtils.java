package com.torradex.android.utils.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.torradex.android.utils.state.ContextManager;

public class LocationUtils {

	/**
	 * Get the current location of the user
	 * 
	 * @return
	 */
	public static Location getLastKnownLocation() {
		// Defaults to the network provider only, so this may return null when that provider has no
		// cached fix.
		return getLastKnownLocation(false);
	}

	/**
	 * Get the current location of the user
	 * 
	 * @param accurate
	 * @return
	 */
	public static Location getLastKnownLocation(boolean accurate) {
		LocationManager locationManager = (LocationManager) ContextManager
				.get().getSystemService(Context.LOCATION_SERVICE);
		Location lastLocation = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		// GPS is consulted only when accuracy is requested and the network provider had nothing;
		// the result can still be null.
		if (lastLocation == null && accurate) {
			lastLocation = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		return lastLocation;
	}

}
