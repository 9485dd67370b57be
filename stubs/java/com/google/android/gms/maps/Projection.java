// Stand-in for the Google Maps Android API (not served by any registry here): Web Mercator maths for the map's view.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * A snapshot of the camera and view size, safe to read off the main thread. The world is
 * 256dp wide at zoom 0 and doubles with each zoom level; x and y below are world fractions in [0, 1].
 */
public final class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final double worldSize;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.worldSize = 256d * density * Math.pow(2d, camera.zoom);
    }

    static double x(double longitude) {
        return (longitude + 180d) / 360d;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        double y = 0.5d - Math.log((1d + sin) / (1d - sin)) / (4d * Math.PI);
        return Math.max(0d, Math.min(1d, y));
    }

    static LatLng latLng(double x, double y) {
        double latitude = Math.toDegrees(2d * Math.atan(Math.exp((0.5d - y) * 2d * Math.PI))) - 90d;
        return new LatLng(latitude, x * 360d - 180d);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = x(location.longitude) - x(camera.target.longitude);
        // The nearest copy of the point, east or west.
        dx = dx - Math.floor(dx + 0.5d);
        double dy = y(location.latitude) - y(camera.target.latitude);
        return new Point((int) Math.round(width / 2d + dx * worldSize), (int) Math.round(height / 2d + dy * worldSize));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = x(camera.target.longitude) + (point.x - width / 2d) / worldSize;
        double y = y(camera.target.latitude) + (point.y - height / 2d) / worldSize;
        return latLng(x, Math.max(0d, Math.min(1d, y)));
    }

    public VisibleRegion getVisibleRegion() {
        LatLng southwest = fromScreenLocation(new Point(0, height));
        LatLng northeast = fromScreenLocation(new Point(width, 0));
        if (width >= worldSize) {
            // Wider than the world: every longitude is visible.
            southwest = new LatLng(southwest.latitude, -180d);
            northeast = new LatLng(northeast.latitude, Math.nextAfter(180d, 0d));
        }
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }
}
