/*
 * Shows nearby alerts on a Google map, grouped into clusters. onCreate picks the starting
 * coordinates and creates the presenter. onCreateView checks the location permission before
 * setUpMapIfNeeded, and onMapReady then sets listeners, moves the camera and builds a fresh
 * ClusterManager. Each camera change asks the presenter for alerts inside the visible box. The
 * onLoading and onAlertLoaded callbacks toggle a loading flag, and loaded posts from PostManager
 * go to a background task that adds only unseen ones before reclustering. addedPostItems and
 * mClusterManager are shared between the UI thread and that task under a lock on the fragment, and
 * are cleared on stop, on view destruction and when a post's detail is opened.
 */
package com.torradex.mibarrio.app.ui.home;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.maps.PostClusterItem;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.maps.MapsUtils;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.managers.gps.GPSManager;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.common.utils.MiBarrioMapUtils;
import com.torradex.mibarrio.app.common.utils.SOSMapUtils;
import com.torradex.mibarrio.app.common.utils.permission.PermissionsUtils;
import com.torradex.mibarrio.app.data.constants.Constants;
import com.torradex.mibarrio.app.data.managers.PostManager;
import com.gc.materialdesign.views.ProgressBarIndeterminate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.GridBasedAlgorithm;
import com.google.maps.android.clustering.algo.PreCachingAlgorithmDecorator;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.orhanobut.hawk.Hawk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment que muestra en un mapa, agrupadas en clusters, las alertas cercanas.
 */
public class ArroundMeMapClusterFragment extends Fragment implements GoogleMap.OnCameraChangeListener, AlertMapFragmentView, OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, ClusterManager.OnClusterClickListener<PostClusterItem>, ClusterManager.OnClusterItemInfoWindowClickListener<PostClusterItem>, GoogleMap.OnMapLongClickListener, GoogleMap.OnMapClickListener {
    private static final String TAG = ArroundMeMapClusterFragment.class.getSimpleName();

    /**
     * Static, so one map reference is shared by every instance of this class. setUpMapIfNeeded
     * only looks up the map fragment while this is null, and onDestroyView sets it back to null.
     */
    private static GoogleMap mMap;
    /**
     * Child SupportMapFragment placed in R.id.containerMap. It stays null until setUpMapIfNeeded
     * runs, for example while the location permission is still pending, and onStart then skips
     * getMapAsync.
     */
    private SupportMapFragment fragmentMap;

    /**
     * Replaced by a new instance on every initCluster. It is also used from
     * DynamicClusteringTask's background thread, so changes to it happen under the fragment lock.
     */
    private ClusterManager<PostClusterItem> mClusterManager;
    /**
     * Maps a post's objectId to its cluster item so a post already on the map is not added twice.
     * It is created lazily in addSOSMarkers and emptied whenever the cluster manager's items are
     * dropped, so the two stay in step.
     */
    private HashMap<String, PostClusterItem> addedPostItems;

    //ClusterItem que ha sido seleccionado.
    private PostClusterItem clickedClusterItem;
    /**
     * Last cluster tapped, stored by the cluster click listener installed in
     * setUpMapClusterManager.
     */
    private Cluster<PostClusterItem> clickedCluster;
    /**
     * Marker whose info window contents were built most recently by PostInfoWindowAdapterForItems.
     */
    private Marker lastMarker;

    /**
     * Optional binding: the field is null when the layout has no R.id.progress, so onLoading and
     * onHideLoading check it first.
     */
    @Bind(R.id.progress)
    @Nullable
    ProgressBarIndeterminate mProgress;

    //Boolean que controla cuando el mapa esta cargando.
    private boolean loading = false;
    //Presenter de esta clase.
    private HomeAlertSOSMapPresenter presenter;
    //Latitude and Longitude
    private double latMap;
    /**
     * Together with latMap, holds the camera target that moveCamera animates to from onMapReady.
     * It is set in onCreate and overwritten with the current camera target when a post's detail is
     * opened.
     */
    private double lonMap;
    /**
     * Zoom used by moveCamera. It starts at 15 and takes the current camera zoom in
     * onClusterItemInfoWindowClick; moveCameraMyPosition uses a fixed 17 instead.
     */
    private float zoomMap = 15;

    /**
     * @return instancia de la clase MapFragment
     */
    public static ArroundMeMapClusterFragment newInstance() {
        return new ArroundMeMapClusterFragment();
    }

    /**
     * Configurar el mapa
     */
    private void setUpMap() {

        //GMS
        mMap.setMyLocationEnabled(true);

        // These listeners point at the fragment itself. initCluster always runs after setUpMap and
        // then hands info window clicks and marker clicks to the ClusterManager, so the fragment's
        // own onInfoWindowClick and onMarkerClick only receive events before that point.
        mMap.setOnCameraChangeListener(this);
        mMap.setOnInfoWindowClickListener(this);
        mMap.setOnMarkerClickListener(this);

        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.setBuildingsEnabled(false);

        mMap.setOnMapLongClickListener(this);
        mMap.setOnMapClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogD.d(TAG, "onSaveInstanceState");
        // mMap is null after onDestroyView. In that case nothing is saved, onCreate reads 0.0 for
        // both keys and falls back to the values stored in Hawk.
        if (mMap != null) {
            CameraPosition cameraPosition = mMap.getCameraPosition();
            if (cameraPosition != null) {
                outState.putDouble("LAT", cameraPosition.target.latitude);
                outState.putDouble("LON", cameraPosition.target.longitude);
            }
        }
    }

    private void setUpMapClusterManager() {
        // The ClusterManager's MarkerManager handles info windows for the whole map and passes
        // them on to each marker collection's adapter. The item collection gets
        // PostInfoWindowAdapterForItems on the next line.
        mMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());

        mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new PostInfoWindowAdapterForItems(getActivity()));
        // PostRenderer's constructor reads mClusterManager, so it must be created after
        // initCluster has assigned the new manager, as it is here.
        mClusterManager.setRenderer(new PostRenderer());

        // Items are grouped by a grid-based algorithm, wrapped so that clusters for neighbouring
        // zoom levels are computed ahead of time.
        mClusterManager.setAlgorithm(new PreCachingAlgorithmDecorator<PostClusterItem>(new GridBasedAlgorithm<PostClusterItem>()));

        // Info window taps go to the cluster manager, which passes taps on single items to
        // onClusterItemInfoWindowClick.
        mMap.setOnInfoWindowClickListener(mClusterManager);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);

        // From here on, marker taps reach the cluster listeners below rather than the fragment's
        // onMarkerClick.
        mMap.setOnMarkerClickListener(mClusterManager);

        // This anonymous listener is the one that receives cluster taps. It zooms the camera to
        // fit every item in the tapped cluster.
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<PostClusterItem>() {
            @Override
            public boolean onClusterClick(Cluster<PostClusterItem> postClusterItemCluster) {
                clickedCluster = postClusterItemCluster;

                // Bounds grow to cover each item. For example, items at (0,0) and (1,1) give a
                // south-west corner of (0,0) and a north-east corner of (1,1).
                LatLngBounds.Builder builder = LatLngBounds.builder();
                for (PostClusterItem item : postClusterItemCluster.getItems()) {
                    builder.include(item.getPosition());

                }

                // The camera is animated to these bounds with 10 pixels of padding at the edges.
                final LatLngBounds bounds = builder.build();

                /**
                 * Move camera based on markbounds.
                 */
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));

                // True consumes the click, so the map's default marker handling does not move the
                // camera.
                return true;
            }
        });
        // Saves the tapped item so that PostInfoWindowAdapterForItems and onInfoWindowClick can
        // read its post. Returning false lets the map run its default marker handling, which shows
        // the info window after this item has been saved.
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<PostClusterItem>() {
            @Override
            public boolean onClusterItemClick(PostClusterItem postClusterItem) {
                clickedClusterItem = postClusterItem;
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the fragment's resume and pause on to the presenter, which onCreate always
        // creates first.
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    /**
     * Add SOS .
     */
    private void addSOSMarkers(List<UserPost> postsMap) {
        // Nothing is added when mMap is null. The posts are then dropped until a later load.
        if (addedPostItems == null)
            addedPostItems = new HashMap<String, PostClusterItem>();
        if (mMap != null) {
            LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
            // Only the newest post list is worked on. Cancelling the earlier task stops its
            // onPostExecute from reclustering.
            if (dynamicClusteringTask != null)
                dynamicClusteringTask.cancel(true);
            dynamicClusteringTask = new DynamicClusteringTask();
            dynamicClusteringTask.execute(bounds, postsMap);
        }
        // The count is read right away, before the background task has added the new items.
        LogD.d(TAG, "SIZE CLUSTER: " + mClusterManager.getMarkerCollection().getMarkers().size());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the items and the objectId map together, so the next load after a restart adds
        // every post again.
        resetMarkers();
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        LogD.d(TAG, "onMapLongClick");
    }

    @Override
    public void onMapClick(LatLng latLng) {
        LogD.d(TAG, "onMapClick");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting position comes from saved state first, then from the GPS fix. If both values
        // are exactly 0.0, for example when no position was saved or known, Hawk's "latitude" and
        // "longitude" are used, which default to 0.0. A pair such as (0.0, 5.0) is kept, because
        // the fallback needs both values to be zero.
        if (savedInstanceState != null) {
            LogD.d(TAG, "Hay datos");
            latMap = savedInstanceState.getDouble("LAT", 0.00);
            lonMap = savedInstanceState.getDouble("LON", 0.00);
        } else {
            latMap = GPSManager.getInstance(getActivity()).getGeoPoint().getLatitude();
            lonMap = GPSManager.getInstance(getActivity()).getGeoPoint().getLongitude();
        }

        if (latMap == 0.00 && lonMap == 0.00) {
            latMap = Hawk.get("latitude", 0.00);
            lonMap = Hawk.get("longitude", 0.00);
        }

        LogD.i(TAG, "LATITUDE: " + latMap + "LONGITUDE: " + lonMap);


        // Created once for each fragment instance; onResume, onPause and onCameraChange expect it
        // to exist.
        if (presenter == null) presenter = new HomeAlertSOSMapPresenter(getActivity(), this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asking for the map again on each start runs onMapReady, which moves the camera back to
        // latMap and lonMap and rebuilds the cluster manager after onStop cleared it.
        if (fragmentMap != null)
            fragmentMap.getMapAsync(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 137 matches the requestPermissions call in onCreateView.
        switch (requestCode) {
            case 137:
                if (PermissionsUtils.canAccessLocation(getActivity())) {
                    setUpMapIfNeeded();
                } else {
                    // isAdded guards getString and the Toast when the fragment is no longer
                    // attached. If the host is HomeActivity, its changeMapOrListPost is also
                    // called.
                    if (isAdded()) {
                        Toast.makeText(getActivity(), getString(R.string.location_need_permission), Toast.LENGTH_LONG).show();
                        if(getActivity() instanceof HomeActivity)
                            ((HomeActivity)getActivity()).changeMapOrListPost();
                    }
                }
                break;
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_arroundme_map, container, false);

        ButterKnife.bind(this, view);
        // From API 23, location access is checked at runtime. Without it, map setup waits for
        // onRequestPermissionsResult; on older versions it runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
     * Este metodo realiza una comprobacion para evitar que el mapa sea null
     */
    public void setUpMapIfNeeded() {
        LogD.e(TAG, "setUpMapIfNeeded");
        // The view holding an existing child map fragment, such as one restored by the fragment
        // manager, is reused before a new one is made. The commit is asynchronous and getMap
        // returns null until the map is ready, so a newly created fragment usually logs "MAP NULL"
        // here and is set up later in onMapReady.
        if (mMap == null) {

            FragmentManager fm = getChildFragmentManager();
            fragmentMap = (SupportMapFragment) fm.findFragmentById(R.id.containerMap);
            if (fragmentMap == null) {
                fragmentMap = SupportMapFragment.newInstance();
                fm.beginTransaction().replace(R.id.containerMap, fragmentMap).commit();
            }
            mMap = fragmentMap.getMap();
            fragmentMap.getMapAsync(this);
        }
        // If the map is already available, setup runs here and again in onMapReady. Each run
        // builds a new ClusterManager and empties addedPostItems.
        if (mMap != null) {
            setUpMap();
            moveCameraMyPosition();
            initCluster();
        } else {
            LogD.e(TAG, "MAP NULL");
        }
    }


    private void moveCameraMyPosition() {
        LogD.i(TAG, "LATITUDE: " + GPSManager.getInstance(getActivity()).getGeoPoint().getLatitude() + "LONGITUDE: " + GPSManager.getInstance(getActivity()).getGeoPoint().getLongitude());
        // mMap is checked when the runnable runs, because onDestroyView may have set it to null by
        // then.
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mMap != null)
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(GPSManager.getInstance(getActivity()).getGeoPoint().getLatitude(), GPSManager.getInstance(getActivity()).getGeoPoint().getLongitude()), 17));
            }
        }, 600);
    }

    private void initCluster() {
        // Locks the fragment, the same lock used by DynamicClusteringTask and resetMarkers, so the
        // manager is not replaced while a background task is adding items. addedPostItems is
        // cleared because the new manager starts empty; otherwise stored ids would make those
        // posts be skipped for good.
        synchronized (this) {
            if (addedPostItems != null)
                addedPostItems.clear();
            mClusterManager = new ClusterManager<>(getActivity(), mMap);
            setUpMapClusterManager();
        }
    }

    private void moveCamera(final double latitude, final double longitude) {
        LogD.d(TAG, "moveCamera");
        // Runs from onMapReady with the restored or saved target. It uses zoomMap, so returning
        // from a post's detail restores the zoom as well.
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mMap != null)
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoomMap));

            }
        }, 600);
    }

    @Override
    public void onDestroyView() {
        LogD.d(TAG, "onDestroyview");
        // Markers are cleared before the map goes away. The child map fragment is removed only
        // while it is resumed, and any exception from that commit, such as one raised after state
        // was saved, is caught and printed.
        resetMarkers();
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
            // Setting this to null makes the next setUpMapIfNeeded look up the map fragment again.
            mMap = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        LogD.d(TAG, "OnCameraChange Loading pois...");
        // Lets the cluster manager recluster for the new zoom level before the next load is asked
        // for.
        mClusterManager.onCameraChange(cameraPosition);
        try {
            if (mMap != null && mMap.getProjection() != null) {
                LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;

                // The visible box is sent as its north-east and south-west corners, converted to
                // Parse points. The loading flag, set by onLoading and cleared by onHideLoading,
                // skips new queries while one is still running, and any exception skips the load
                // after printing it.
                if (!loading) {
                    presenter.loadAlertsWithinGeoBox(MapsUtils.getParsePoint(bounds.northeast), MapsUtils.getParsePoint(bounds.southwest));
                } else
                    LogD.d(TAG, "Loading... please wait.");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Interface

    @Override
    public void onAlertLoaded(boolean refreshItems) {
        // Hiding first clears the loading flag, so the next camera change can ask for alerts
        // again.
        onHideLoading();
        if (PostManager.getInstance().getPostsMap() != null) {
            addSOSMarkers(PostManager.getInstance().getPostsMap());
        }
    }

    @Override
    public void onHideLoading() {
        LogD.d(TAG, "onHideLoading");
        loading = false;
        if (mProgress != null)
            mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onLoading() {
        LogD.d(TAG, "onLoading");
        loading = true;
        if (mProgress != null)
            mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LogD.d(TAG, "onMapReady");
        // The camera move that follows fires onCameraChange, which asks for alerts in the new
        // visible box and so refills the freshly built cluster manager.
        mMap = googleMap;
        setUpMap();
        moveCamera(latMap, lonMap);
        initCluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        LogD.d(TAG, "onMarkerClick");
        // Returns true whatever the cluster manager does, so through this path the map never runs
        // its default centering or shows an info window.
        mClusterManager.onMarkerClick(marker);
        return true;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        LogD.d(TAG, "onInfoWindowClick");
        // Relies on the item saved by the item click listener, stores the post in PostManager and
        // then opens its detail screen.
        if (clickedClusterItem != null) {
            final UserPost userpost = clickedClusterItem.getPost();
            if (userpost != null) {
                PostManager.getInstance().setPostSelectedForDetail(userpost);
                MiBarrioActivityManager.startDetailPostActivity(userpost, getActivity(), null, null);
            } else LogD.e(TAG, "userpost null");
        } else LogD.e(TAG, "clickedClusterItem null");
    }


    private class PostRenderer extends DefaultClusterRenderer<PostClusterItem> {

        private final IconGenerator mIconGenerator = new IconGenerator(getActivity().getApplicationContext());
        private final IconGenerator mClusterIconGenerator = new IconGenerator(getActivity().getApplicationContext());

        public PostRenderer() {
            // Takes the current mMap and mClusterManager, so it draws into the map and manager
            // that exist at creation time.
            super(getActivity().getApplicationContext(), mMap, mClusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(PostClusterItem post, MarkerOptions markerOptions) {
            LogD.d(TAG, "onBeforeClusterItemRendered");
            super.onBeforeClusterItemRendered(post, markerOptions);
            // Each single post's icon comes from its SOS type.
            markerOptions.icon(BitmapDescriptorFactory.fromResource(SOSMapUtils.SOSTypeUtils.getAlertTypeIcon(post.getPost().getSosType())));

        }

        @Override
        protected void onBeforeClusterRendered(Cluster<PostClusterItem> cluster, MarkerOptions markerOptions) {
            LogD.d(TAG, "onBeforeClusterRendered");
            super.onBeforeClusterRendered(cluster, markerOptions);
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // Two nearby posts are drawn as two separate markers, while three collapse into one
            // cluster icon.
            LogD.d(TAG, "shouldRenderAsCluster");
            // Only group into a cluster when there are more than two items.
            return cluster.getSize() > 2;
        }
    }

    @Override
    public void onClusterItemInfoWindowClick(PostClusterItem postClusterItem) {
        LogD.d(TAG, "onClusterItemInfoWindowClick");
        final UserPost userpost = postClusterItem.getPost();
        if (userpost != null) {
            PostManager.getInstance().setPostSelectedForDetail(userpost);
            MiBarrioActivityManager.startDetailPostActivity(userpost, getActivity(), null, null);
            // Saves the camera target and zoom so onMapReady can return to the same view after the
            // detail screen. Markers are then cleared and reloaded on the next camera change.
            latMap = mMap.getCameraPosition().target.latitude;
            lonMap = mMap.getCameraPosition().target.longitude;
            zoomMap = mMap.getCameraPosition().zoom;
            resetMarkers();
        } else {
            LogD.e(TAG, "userpost null ");
        }
    }

    @Override
    public boolean onClusterClick(Cluster<PostClusterItem> cluster) {
        LogD.d(TAG, "onClusterClick");

        // Logs each post's comment in the cluster. Returning false leaves the click for the
        // default handling.
        for (Iterator<PostClusterItem> itr = cluster.getItems().iterator(); itr.hasNext(); ) {
            LogD.d(TAG, "POst: " + itr.next().getPost().getComment());
        }

        return false;
    }


    /**
     * Holds the latest task so addSOSMarkers can cancel it before starting another.
     */
    DynamicClusteringTask dynamicClusteringTask;

    private class DynamicClusteringTask extends AsyncTask<Object, Void, Void> {
        @Override

        protected Void doInBackground(Object... params) {
            // params[1] is the post list passed by addSOSMarkers. Under the fragment lock, a post
            // whose objectId is already in addedPostItems is skipped: with A already shown and the
            // list A, B, only B is added.
            List<UserPost> posts = (List<UserPost>) params[1];
            synchronized (ArroundMeMapClusterFragment.this) {
                for (int i = 0; i < posts.size(); i++) {
                    PostClusterItem post = new PostClusterItem(posts.get(i));
                    if (!addedPostItems.containsKey(post.getPost().getObjectId())) {
                        LogD.d(TAG, "--- Añadimos");
                        mClusterManager.addItem(post);
                        addedPostItems.put(post.getPost().getObjectId(), post);
                    } else {
                        LogD.d(TAG, "No añadimos");
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Reclustering on the UI thread draws the items added in the background. It does not
            // run for a cancelled task.
            mClusterManager.cluster();
        }

    }

    class PostInfoWindowAdapterForItems implements GoogleMap.InfoWindowAdapter {
        private View mWindow;

        public PostInfoWindowAdapterForItems(Context context) {
            // One view is inflated here and reused for every info window.
            mWindow = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_infowindow_map, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            LogD.d(TAG, "getInfoWindow");
            // Returning null makes the map use its default frame, filled with the view from
            // getInfoContents.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            LogD.d(TAG, "getInfoContents");
            lastMarker = marker;
            // Reads clickedClusterItem, which the item click listener sets before the map asks for
            // info window contents.
            return MiBarrioMapUtils.buildPostInfoWindow(mWindow, clickedClusterItem.getPost(), marker);
        }
    }

    private void resetMarkers() {
        // Under the same lock as the background task, empties the objectId map and the cluster
        // items, then reclusters so the drawn markers disappear.
        synchronized (this) {
            if (addedPostItems != null)
                addedPostItems.clear();
            if (mClusterManager != null) {
                mClusterManager.clearItems();
                mClusterManager.cluster();
            }
        }
    }

}
