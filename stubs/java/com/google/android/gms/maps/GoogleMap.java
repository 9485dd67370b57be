// Stand-in for the Google Maps Android API (not served by any registry here): keeps state, renders nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps markers, camera, map type and listeners. Its view is an empty FrameLayout: a tap near a
 * marker clicks the marker, any other tap clicks the map, a long press long-clicks it and a drag
 * pans the camera. An open info window is the adapter's view placed above its marker; tapping it
 * clicks the info window. Tests can raise the same events with the perform methods.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    /** A tap this close to a marker, in dp, hits it. */
    private static final int MARKER_HIT_RADIUS_DP = 24;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /**
     * No setter takes this listener in this stub, so marker drags never reach it, unlike the real
     * map, whose setOnMarkerDragListener delivers them.
     */
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final FrameLayout view;
    private final FrameLayout infoWindow;
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0d, 0d), CameraUpdate.MIN_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private boolean buildingsEnabled = true;
    private boolean panned;
    private Marker infoWindowMarker;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;

    GoogleMap(Context context) {
        view = new FrameLayout(context);
        infoWindow = new FrameLayout(context);
        infoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performInfoWindowClick();
            }
        });
        final GestureDetector gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            // Double taps and pinches change nothing in this stub, whereas the real map zooms with
            // them.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performMapLongClick(getProjection().fromScreenLocation(new Point((int) e.getX(), (int) e.getY())));
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                LatLng target = getProjection().fromScreenLocation(
                        new Point((int) (view.getWidth() / 2f + distanceX), (int) (view.getHeight() / 2f + distanceY)));
                camera = CameraPosition.fromLatLngZoom(target, camera.zoom);
                placeInfoWindow();
                panned = true;
                return true;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = gestures.onTouchEvent(event);
                if (event.getActionMasked() == MotionEvent.ACTION_UP && panned) {
                    panned = false;
                    moveTo(camera);
                }
                return handled;
            }
        });
    }

    View getView() {
        return view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        hideInfoWindow();
        markers.clear();
    }

    /**
     * The real map animates the move over time; this stub jumps at once, and the camera listener
     * runs before the call returns.
     */
    public void animateCamera(CameraUpdate update) {
        moveTo(update.apply(view.getWidth(), view.getHeight(), density()));
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), density());
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    /**
     * This stub only stores the flag, and no location dot is drawn, unlike the real map.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /**
     * This stand-in has no location source, so the listener is never called.
     */
    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
    }

    // The public methods below are not in the real API: the view's taps, the markers and tests
    // call them.

    /**
     * Unless the listener consumes the click, the camera centres on the marker and its info window
     * opens.
     */
    public void performMarkerClick(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        moveTo(CameraPosition.fromLatLngZoom(marker.getPosition(), camera.zoom));
        marker.showInfoWindow();
    }

    /**
     * A map click closes the open info window.
     */
    public void performMapClick(LatLng point) {
        hideInfoWindow();
        if (onMapClickListener != null) onMapClickListener.onMapClick(point);
    }

    public void performMapLongClick(LatLng point) {
        if (onMapLongClickListener != null) onMapLongClickListener.onMapLongClick(point);
    }

    public void performInfoWindowClick() {
        if (infoWindowMarker != null && onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(infoWindowMarker);
        }
    }

    /**
     * The adapter's getInfoWindow view, else its getInfoContents view, else the title and snippet.
     * A marker with none of these opens no window. The marker counts as shown only once the
     * adapter has returned.
     */
    public void showInfoWindow(Marker marker) {
        hideInfoWindow();
        if (!markers.contains(marker)) return;
        View content = null;
        if (infoWindowAdapter != null) {
            content = infoWindowAdapter.getInfoWindow(marker);
            if (content == null) content = infoWindowAdapter.getInfoContents(marker);
        }
        if (content == null) {
            if (marker.getTitle() == null) return;
            TextView text = new TextView(view.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            content = text;
        }
        if (content.getParent() != null) ((ViewGroup) content.getParent()).removeView(content);
        // The real map draws an info window as a static image; here the content stays a live view,
        // so its own children can take touches.
        infoWindow.addView(content);
        view.addView(infoWindow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        infoWindowMarker = marker;
        placeInfoWindow();
    }

    public void hideInfoWindow() {
        infoWindowMarker = null;
        infoWindow.removeAllViews();
        view.removeView(infoWindow);
    }

    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    public void removeMarker(Marker marker) {
        if (infoWindowMarker == marker) hideInfoWindow();
        markers.remove(marker);
    }

    private void tap(float x, float y) {
        Projection projection = getProjection();
        float radius = MARKER_HIT_RADIUS_DP * density();
        // The newest marker is on top.
        for (int i = markers.size() - 1; i >= 0; i--) {
            Point point = projection.toScreenLocation(markers.get(i).getPosition());
            if (Math.hypot(point.x - x, point.y - y) <= radius) {
                performMarkerClick(markers.get(i));
                return;
            }
        }
        performMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
    }

    private void moveTo(CameraPosition position) {
        camera = position;
        placeInfoWindow();
        if (onCameraChangeListener != null) onCameraChangeListener.onCameraChange(camera);
    }

    private void placeInfoWindow() {
        if (infoWindowMarker == null) return;
        Point point = getProjection().toScreenLocation(infoWindowMarker.getPosition());
        infoWindow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        infoWindow.setTranslationX(point.x - infoWindow.getMeasuredWidth() / 2f);
        infoWindow.setTranslationY(point.y - infoWindow.getMeasuredHeight());
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }
}
