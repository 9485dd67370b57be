/*
 * Checks that GPSManager takes the device position while HomeActivity runs, writes it to the
 * user's "location" field on the server, and after a pause and resume follows a later simulated
 * fix. A second test switches the GPS provider off and on and expects exactly one notice titled
 * text_title_gps_notification, then none.
 */
package com.torradex.mibarrio.app.places;

import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.parse.ParseGeoPoint;
import com.parse.ParseQuery;
import com.torradex.android.data.model.Userinfo;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.gps.GPSManager;
import com.torradex.mibarrio.app.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

public class GpsTest extends PlacesTestCase {

    @Test
    public void theDevicePositionIsKeptAndSavedOnTheUserAndFollowsAMove() throws Exception {
        Userinfo me = signUpAndLogIn("Walker");
        deviceAt(37.3861, -5.9926);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // text() joins the doubles with a comma, so 37.3861 and -5.9926 read as "37.3861,-5.9926".
        assertEquals("37.3861,-5.9926", text(GPSManager.getInstance(RuntimeEnvironment.getApplication()).getGeoPoint()));
        // Writing to the user happens in the background, hence the wait.
        waitFor("the user's position", () -> "37.3861,-5.9926".equals(savedOn(me)));

        // Back on home later: the GPS manager now follows the position.
        home.pause().resume();
        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(37.4);
        moved.setLongitude(-5.9);
        // Stamped 600000 ms, ten minutes, after now.
        moved.setTime(System.currentTimeMillis() + 600000);
        Shadows.shadowOf(locationManager()).simulateLocation(moved);
        ShadowLooper.idleMainLooper();
        // A whole tenth prints without trailing zeros, as "37.4,-5.9".
        assertEquals("37.4,-5.9", text(GPSManager.getInstance(RuntimeEnvironment.getApplication()).getGeoPoint()));
        waitFor("the user's new position", () -> "37.4,-5.9".equals(savedOn(me)));
    }

    @Test
    public void turningGpsOffShowsTheNoticeAndOnAgainTakesItAway() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Shadows.shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Runs the queued provider change before the notices are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(1, Shadows.shadowOf(notifications).size());
        assertEquals(app.getString(R.string.text_title_gps_notification),
                Shadows.shadowOf(Shadows.shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
        Shadows.shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowLooper.idleMainLooper();
        assertEquals(0, Shadows.shadowOf(notifications).size());
    }

    private static String savedOn(Userinfo me) throws Exception {
        // Fetched again by id, so the server's value is read rather than the copy held in me; a
        // missing point gives null so the waits compare false instead of throwing.
        ParseGeoPoint point = ParseQuery.getQuery(Userinfo.class).get(me.getObjectId()).getParseGeoPoint("location");
        return point == null ? null : text(point);
    }

    private static String text(ParseGeoPoint point) {
        return point.getLatitude() + "," + point.getLongitude();
    }
}
