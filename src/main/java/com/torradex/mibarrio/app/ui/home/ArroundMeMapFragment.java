/*
 * Shows a Google map centred on the device position and keeps markers on it for the posts that lie
 * inside the visible region. onCreateView checks location permission, asking for it on API 23 and
 * up, and setUpMapIfNeeded puts a child SupportMapFragment into containerMap. Once a map exists,
 * setUpMap registers this fragment as its listener and moveCameraMyPosition flies to the GPS
 * point. Each camera move sends the visible box to the presenter, and onAlertLoaded then syncs
 * markers with PostManager's posts. postIdByMarker links each marker to its post id and is read by
 * the info-window adapter and the click handler; mMap is static and onDestroyView nulls it.
 */
package com.torradex.mibarrio.app.ui.home;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.maps.MapsUtils;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.SOSInfoWindowAdapter;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.managers.gps.GPSManager;
import com.torradex.mibarrio.app.common.utils.SOSMapUtils;
import com.torradex.mibarrio.app.common.utils.permission.PermissionsUtils;
import com.torradex.mibarrio.app.data.constants.Constants;
import com.torradex.mibarrio.app.data.managers.PostManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ArroundMeMapFragment extends Fragment implements GoogleMap.OnCameraChangeListener, AlertMapFragmentView,
        OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {
    private static final String TAG = ArroundMeMapFragment.class.getSimpleName();
    /**
     * Static, so every instance of this fragment shares one map reference; null means no usable
     * map, and setUpMapIfNeeded, addSOSMarkers, onCameraChange and the delayed camera move all
     * test for it.
     */
    private static GoogleMap mMap;
    private SupportMapFragment fragmentMap;
    private SOSInfoWindowAdapter infoWindowAdapter;
    private HomeAlertSOSMapPresenter presenter;
    /**
     * Marker to post objectId. addSOSMarkers creates it on first use, and its values are checked
     * so a post gets no second marker.
     */
    private HashMap<Marker, String> postIdByMarker;

    public static ArroundMeMapFragment newInstance() {
        return new ArroundMeMapFragment();
    }

    /**
     * Needs a non-null mMap. It runs from both setUpMapIfNeeded and onMapReady, so it can run more
     * than once, and each run installs a new SOSInfoWindowAdapter in place of the previous one.
     */
    private void setUpMap() {
        mMap.setMyLocationEnabled(true);
        mMap.setOnCameraChangeListener(this);
        mMap.setOnInfoWindowClickListener(this);
        mMap.setOnMarkerClickListener(this);
        infoWindowAdapter = new SOSInfoWindowAdapter(getActivity());
        mMap.setInfoWindowAdapter(infoWindowAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is built in onCreate, which runs before onResume.
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    /**
     * Syncs markers with the visible region. A listed post inside the bounds gets a marker unless
     * its id is already a value in the map, and a listed post outside loses all its markers.
     * Markers of posts missing from the list stay. For example, post A inside and new is added;
     * after a pan puts A outside, removeMarkers drops it.
     */
    private void addSOSMarkers(List<UserPost> postsMap) {
        if (postIdByMarker == null) {
            postIdByMarker = new HashMap();
        }
        if (mMap != null) {
            // The bounds are read once, from the camera as it is now, not as it was when the load
            // was requested.
            LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;

            for (int i = 0; i < postsMap.size(); i++) {
                if (bounds.contains(new LatLng(postsMap.get(i).getLocation().getLatitude(), postsMap.get(i).getLocation()
                        .getLongitude()))) {
                    if (!postIdByMarker.containsValue(postsMap.get(i).getObjectId())) {
                        postIdByMarker
                                .put(SOSMapUtils.addMarker(mMap, postsMap.get(i)), postsMap.get(i).getObjectId());
                    }
                } else if (postIdByMarker.containsValue(postsMap.get(i).getObjectId())) {
                    removeMarkers(postsMap.get(i).getObjectId());
                }
            }
            // The info-window adapter gets the same marker-to-id map that onInfoWindowClick reads.
            infoWindowAdapter.setData(postIdByMarker);
        }
    }

    /**
     * Removes every entry whose id equals objectId, not only the first, taking the marker off the
     * map as well. Deleting through the iterator avoids a ConcurrentModificationException while
     * walking the entry set.
     */
    private void removeMarkers(String objectId) {
        Iterator<Map.Entry<Marker, String>> it = postIdByMarker.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Marker, String> entry = it.next();
            if (objectId == null ? entry.getValue() == null : objectId.equals(entry.getValue())) {
                entry.getKey().remove();
                it.remove();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter == null) {
            // Created once per instance with this fragment as its view; onResume, onPause and
            // onCameraChange use it without a null check.
            presenter = new HomeAlertSOSMapPresenter(getActivity(), this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // fragmentMap is set only in setUpMapIfNeeded, so before permission is granted this does
        // nothing; otherwise the map is asked for again and arrives in onMapReady.
        if (fragmentMap != null) {
            fragmentMap.getMapAsync(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code must match the one passed to requestPermissions in onCreateView; other
        // codes fall through and are ignored.
        switch (requestCode) {
            // Location permission request
            case 137: {
                // Rechecks the real permission state instead of reading grantResults. On denial,
                // and only while attached, it shows a toast and calls changeMapOrListPost when the
                // host is a HomeActivity.
                if (PermissionsUtils.canAccessLocation(getActivity())) {
                    setUpMapIfNeeded();
                } else {
                    if (isAdded()) {
                        Toast.makeText(getActivity(), getString(R.string.location_need_permission), Toast.LENGTH_LONG).show();
                        if (getActivity() instanceof HomeActivity) {
                            ((HomeActivity) getActivity()).changeMapOrListPost();
                        }
                    }
                }
                return;
            }
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the activity's inflater, not the one passed in, and does not attach to the
        // container.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_arroundme_map, container, false);

        // Below API 23, location permission is granted at install time, so the map is set up right
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            if (PermissionsUtils.canAccessLocation(getActivity())) {
                setUpMapIfNeeded();
            } else {
                requestPermissions(Constants.Permissions.LOCATION_PERMS, 137);
            }
        } else {
            setUpMapIfNeeded();
        }
        return view;
    }


    /**
     * Only when mMap is null does it look up or create the child map fragment and ask for the map,
     * both synchronously through getMap and through the getMapAsync callback. If getMap returns a
     * map, setup and the camera move happen here; otherwise it logs and onMapReady does them
     * later.
     */
    public void setUpMapIfNeeded() {
        if (mMap == null) {
            FragmentManager fm = getChildFragmentManager();
            fragmentMap = (SupportMapFragment) fm.findFragmentById(R.id.containerMap);
            if (fragmentMap == null) {
                fragmentMap = SupportMapFragment.newInstance();
                // The commit is only scheduled, so the new map fragment is not yet attached when
                // getMap is called on the next line.
                fm.beginTransaction().replace(R.id.containerMap, fragmentMap).commit();
            }
            mMap = fragmentMap.getMap();
            fragmentMap.getMapAsync(this);
        }
        if (mMap != null) {
            setUpMap();
            moveCameraMyPosition();
        } else {
            LogD.e(TAG, "MAP NULL");
        }
    }

    /**
     * Logs the GPSManager point, then 600 ms later animates to it at zoom 17. mMap is checked
     * again inside run because onDestroyView may null it during the delay.
     */
    private void moveCameraMyPosition() {
        LogD.i(TAG, "LATITUDE: " + GPSManager.getInstance(getActivity()).getGeoPoint().getLatitude()
                + "LONGITUDE: "
                + GPSManager.getInstance(getActivity()).getGeoPoint().getLongitude());
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mMap != null) {
                    mMap.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(new LatLng(GPSManager
                                            .getInstance(getActivity())
                                            .getGeoPoint().getLatitude(),
                                    GPSManager
                                            .getInstance(getActivity())
                                            .getGeoPoint().getLongitude()), 17.0f)
                    );
                }
            }
        }, 600);
    }

    @Override
    public void onDestroyView() {
        LogD.d(TAG, "onDestroyview");
        // Markers are cleared and the child map fragment removed only while the fragment is
        // attached. The removal also needs the child to be resumed, and exceptions from the commit
        // are printed and ignored. mMap is nulled and the marker ids dropped either way, so the
        // next view builds a fresh map.
        if (mMap != null) {
            if (getActivity() != null) {
                mMap.clear();
                try {
                    if (fragmentMap != null && fragmentMap.isResumed()) {
                        getChildFragmentManager().beginTransaction().remove(fragmentMap).commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (postIdByMarker != null) {
                postIdByMarker.clear();
            }
            mMap = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        LogD.d(TAG, "OnCameraChange Loading pois...");
        try {
            if (mMap != null && mMap.getProjection() != null) {
                LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
                presenter.loadAlertsWithinGeoBox(MapsUtils.getParsePoint(bounds.northeast),
                        MapsUtils.getParsePoint(bounds.southwest));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAlertLoaded(boolean result) {
        // The result flag is ignored; markers are rebuilt from PostManager's current map posts
        // whenever they exist.
        if (PostManager.getInstance().getPostsMap() != null) {
            addSOSMarkers(PostManager.getInstance().getPostsMap());
        }

    }

    @Override
    public void onHideLoading() {
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Replaces any map set earlier by setUpMapIfNeeded, then repeats the same setup and camera
        // move.
        mMap = googleMap;
        setUpMap();
        moveCameraMyPosition();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        LogD.d(TAG, "onMarkerClick");
        // Returning false keeps the map's default marker handling, which centres on the marker and
        // opens its info window.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // A marker missing from postIdByMarker gives getMapPost a null id.
        UserPost userpost = PostManager.getInstance().getMapPost(postIdByMarker.get(marker));
        // Opens the post detail screen only when PostManager finds a post for the marker's id.
        if (userpost != null) {
            MiBarrioActivityManager.startDetailPostActivity(userpost, getActivity(), null, null);
        }
    }
}
