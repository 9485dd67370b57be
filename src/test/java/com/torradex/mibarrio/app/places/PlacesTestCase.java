package com.torradex.mibarrio.app.places;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torradex.mibarrio.app.AppTestCase;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.managers.gps.GPSManager;
import com.torradex.mibarrio.app.ui.zipcodes.FiltersFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The device as the map screens need it: location allowed and a GPS fix, a screen size, and taps.
 */
abstract class PlacesTestCase extends AppTestCase {

    /** The GPS manager lives as long as the process; each test is a new device. */
    @Before
    public void newGps() {
        GPSManager.INSTANCE = null;
    }

    /** Runs what the test's last clicks left queued: ButterKnife enables clicks again there. */
    @After
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** A fix from the GPS provider at the given point, with the location permission granted. */
    static void deviceAt(double latitude, double longitude) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The filters screen at a section, as MiBarrioActivityManager.goToFiltersSection opens it. */
    static FiltersFragmentActivity openFilters(int section) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MiBarrioActivityManager.goToFiltersSection(caller, section);
        FiltersFragmentActivity screen = Robolectric.buildActivity(FiltersFragmentActivity.class,
                nextStarted(FiltersFragmentActivity.class)).setup().get();
        layOut(screen.getWindow().getDecorView());
        return screen;
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** A finger down and up at the point, then the time a single tap takes to be confirmed. */
    static void tap(View view, Point point) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }
}
