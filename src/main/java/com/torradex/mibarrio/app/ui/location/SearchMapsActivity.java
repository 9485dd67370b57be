/*
 * Lets the user choose a place and returns it to the caller as the "place" extra with RESULT_OK.
 * The starting point comes from an incoming "place" extra or, without one, from GPSManager's
 * current geo point. A map tap is reverse-geocoded by GetZipcodeByGoogleMapsAsyncTask, and typed
 * text yields address suggestions whose clicked row is marked on the map. Each of these three
 * paths writes the shared zipcode field, which the confirm button, the menu confirm item and
 * info-window clicks return. The map arrives asynchronously and only after the location permission
 * check passes, and SearchPlacesPresenter reports loading state and place lists back through
 * SearchPlaceView.
 */
package com.torradex.mibarrio.app.ui.location;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torradex.android.data.model.entities.ZipcodeCountry;
import com.torradex.android.task.GetZipcodeByGoogleMapsAsyncTask;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.zips.ZIpcodeUtils;
import com.torradex.android.views.SearchPlaceView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.gps.GPSManager;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.common.utils.permission.PermissionsUtils;
import com.torradex.mibarrio.app.data.constants.Constants;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class SearchMapsActivity extends BaseAppCompatActivity implements SearchPlaceView, GoogleMap.OnMapClickListener,
    GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback, GoogleMap.OnMyLocationChangeListener {

    private static final String TAG = SearchMapsActivity.class.getSimpleName();

    /**
     * Created in onCreate with this activity as both context and view. Its bus registration
     * follows onResume and onPause.
     */
    public SearchPlacesPresenter presenter;

    private GetZipcodeByGoogleMapsAsyncTask zipcodeTask;
    /**
     * The current selection, which setResultPlace returns. It is null until an extra, a geocoded
     * map tap or a clicked suggestion sets it.
     */
    private ZipcodeCountry zipcode;
    /**
     * Last non-null list passed to onPlacesLoaded.
     */
    private List<ZipcodeCountry> places;

    /**
     * Bound as optional, but initToolbar and onSuggestionClick dereference it directly, so the
     * layout is expected to contain it.
     */
    @Nullable
    @Bind(R.id.sos_toolbar)
    Toolbar mSosToolbar;

    @Nullable
    @Bind(R.id.fab_confirm)
    FloatingActionButton mFabConfirm;

    //Maps
    private GoogleMap mMap;
    /**
     * Camera start point used by setUpMap, set by getLocationIntent from the extra or from
     * GPSManager.
     */
    private double latInit;
    private double longInit;
    /**
     * Holds the incoming place's custom name when it is non-empty and is written onto whatever
     * place is returned. If the caller passed a place named "Home" and the user then taps a new
     * spot, the new place is also returned as "Home"; otherwise the name is empty.
     */
    private String name = "";

    /*Search View*/
    private SearchView mSearchView;
    /**
     * Created in onCreateOptionsMenu; the suggestion listeners and showOnMap read its current
     * cursor.
     */
    private SearchSuggestionsAdapter searchAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView. onLoading and onHideLoading
        // toggle this indeterminate progress indicator.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_search_maps);
        // Binding after setContentView lets ButterKnife find the views, and initToolbar below
        // needs mSosToolbar bound.
        ButterKnife.bind(this);

        presenter = new SearchPlacesPresenter(this, this);

        initToolbar();
        // Sets zipcode, latInit and longInit before the map can be ready, because setUpMap reads
        // them.
        getLocationIntent(getIntent());

        // Before M, location permission is granted at install, so the map is set up at once. On M
        // and later, without the permission, the map waits for the grant, handled under the same
        // request code in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionsUtils.canAccessLocation(this)) {
                setUpMapIfNeeded();
            } else { // Request permission
                requestPermissions(Constants.Permissions.LOCATION_PERMS, 1337);
            }
        } else {
            setUpMapIfNeeded();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1337: {
                // The grant array is not read; the permission is checked again directly. If it is
                // still missing, the activity shows a toast and finishes without setting up a map.
                if (PermissionsUtils.canAccessLocation(this)) {
                    setUpMapIfNeeded();
                } else { // User refused to grant permission
                    Toast.makeText(this, getString(R.string.location_need_permission), Toast.LENGTH_LONG).show();
                    finish();
                }
                return;
            }
        }
    }


    @OnClick(R.id.fab_confirm)
    public void onClickConfirmBtn(View view) {
        setResultActivity();
    }


    private void getLocationIntent(Intent intent) {

        // The extras bundle must be present, because getExtras() is dereferenced without a check.
        // Only the "place" entry may be absent.
        zipcode = (ZipcodeCountry) intent.getExtras().get("place");

        if (zipcode!=null) {
            latInit = zipcode.getLatitude();
            longInit = zipcode.getLongitude();
            if (zipcode.getCustomName()!=null && !zipcode.getCustomName().equals("")) {
                name = zipcode.getCustomName();
            }
        } else {
            // With no place passed, the start point is GPSManager's stored point, which
            // onMyLocationChange keeps updating.
            latInit = GPSManager.getInstance(this).getGeoPoint().getLatitude();
            longInit = GPSManager.getInstance(this).getGeoPoint().getLongitude();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }


    private void initToolbar() {
        mSosToolbar.setTitle(getString(R.string.text_search_place));
        setSupportActionBar(mSosToolbar);
        mSosToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSosToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
    }


    /**
     * Builds the search action view: a white query hint, search IME action, the activity's
     * searchable config, the suggestions adapter and the listeners that turn a clicked suggestion
     * into the map selection.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar_searchplace, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {

            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            final SearchView view = (SearchView) searchItem.getActionView();
            if (view == null) {
                Log.w(TAG, "Could not set up search view, view is null.");
            } else {
                // The color int is written as a hex string into the font tag's color attribute.
                view.setQueryHint(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.white)) + "'>" + getString(R.string.text_search_place) + "</font>"));
                view.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                view.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
                // Expanded at once so the field is ready for typing.
                view.setIconified(false);

                // A fresh adapter each time the menu is created. SearchView filters it as the
                // query changes, which calls runQueryOnBackgroundThread for a new cursor.
                searchAdapter = new SearchSuggestionsAdapter(this);
                view.setSuggestionsAdapter(searchAdapter);

                view.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
                    @Override
                    public boolean onSuggestionSelect(int position) {
                        // Highlighting a row only copies its text into the field and collapses the
                        // view. The map and zipcode are left alone.
                        String query = searchAdapter.getSuggestionText(position);

                        view.setQuery(query, false);
                        view.clearFocus();
                        view.onActionViewCollapsed();
                        return false;
                    }

                    @Override
                    public boolean onSuggestionClick(int position) {
                        // The position indexes both the shown cursor's texts and its places.
                        // Both are filled together in SuggestionsCursor, so they line up for the
                        // rows on screen.
                        String query = searchAdapter.getSuggestionText(position);

                        // Empty or null text skips the map update, so the previous selection
                        // stays.
                        if (query!=null && !query.equals("")) {
                            view.setQuery(query, false);
                            mSosToolbar.setTitle(query);
                            view.onActionViewCollapsed();

                            showOnMap(position);
                        }
                        return false;
                    }
                });

                view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Submitting typed text does not choose a place. Only a clicked suggestion
                        // or a map tap does.
                        view.clearFocus();
                        view.setQuery(query, false);

                        view.onActionViewCollapsed();
                        // Returning true marks the submit as handled, so SearchView does not
                        // launch its default search intent.
                        return true;
                    }
                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Turns on the progress indicator on every text change. The presenter's
                        // PlacesEvent handler turns it off through onHideLoading.
                        onLoading();
                        return true;
                    }
                });

                view.setOnCloseListener(new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        //It's very important leave this listener, returning false to execute the default behavior
                        return false;
                    }
                });

                view.setQuery("", false);
                // Kept for onOptionsItemSelected and showInfoResult, which use it without a null
                // check and so rely on this menu having been created.
                mSearchView = view;
            }
        }

        return true;
    }


    /**
     * Clears old markers, makes the place at the clicked index of the current SuggestionsCursor
     * the selection, and marks it. For example, clicking row 2 selects mPlaces.get(2), whose full
     * address is the shown text mResults.get(2).
     */
    private void showOnMap(int position) {

        if (mMap!=null) mMap.clear();

        zipcode = ((SearchSuggestionsAdapter.SuggestionsCursor) searchAdapter.getCursor()).mPlaces.get(position);

        showMarkerPlace(zipcode);
    }


    /**
     * Without a map nothing is drawn, although showOnMap has already updated zipcode.
     */
    private void showMarkerPlace(ZipcodeCountry placeSelected) {
        if (mMap!=null) {
            final Marker marker = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(placeSelected.getLatitude(), placeSelected.getLongitude()))
                .title(placeSelected.getFullAddress()));

            // Zoom 17, the same level setUpMap uses for the start view.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(placeSelected.getLatitude(), placeSelected.getLongitude()), 17));

            // The info window is opened through ThreadUtils with 600, rather than directly after
            // addMarker.
            ThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    marker.showInfoWindow();
                }
            }, 600);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search : {
                // Toggles the search view. Hiding iconifies it before making it invisible; showing
                // makes it visible before expanding it.
                if (mSearchView.getVisibility() == View.VISIBLE) {
                    mSearchView.setIconified(true);
                    mSearchView.setVisibility(View.INVISIBLE);
                } else {
                    mSearchView.setVisibility(View.VISIBLE);
                    mSearchView.setIconified(false);
                }
                break;
            }
            case R.id.action_confirm : {
                // With no selection yet, the user is warned and the screen stays open.
                if (zipcode==null) {
                    Toast.makeText(this, getString(R.string.text_search_place_error),Toast.LENGTH_SHORT).show();
                    break;
                }

                // setResultActivity finishes the activity. super.onOptionsItemSelected is still
                // called afterwards.
                setResultActivity();
            }
        }
        return super.onOptionsItemSelected(item);
    }


    private void setResultActivity() {
        setResultPlace(zipcode);
    }


    /**
     * The returned place carries name as its custom name. A null place is still sent, as a null
     * extra, with RESULT_OK. When this activity has a parent, the result is set on the parent
     * instead.
     */
    private void setResultPlace(ZipcodeCountry zipcode) {
        if (zipcode!=null)
            zipcode.setCustomName(name);

        Intent i = new Intent();
        i.putExtra("place", zipcode);
        if (getParent() == null) {
            setResult(Activity.RESULT_OK, i);
        } else {
            getParent().setResult(Activity.RESULT_OK, i);
        }
        finish();
    }


    private void setUpMapIfNeeded() {
        // Asks for the map only while none is held, so once it has arrived later calls do nothing.
        // The callback stores the map and configures it. The layout must contain a
        // SupportMapFragment with id map.
        if (mMap == null) { // Try to obtain the map from the SupportMapFragment.
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mMap = googleMap;
                    if (mMap!=null) {
                        setUpMap();
                    }
                }
            });
        }
    }


    /**
     * The map is delivered to the anonymous callback in setUpMapIfNeeded, not here.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // do nothing
    }


    /**
     * Runs only after location permission is held, which setMyLocationEnabled requires. It
     * registers this activity for marker, info-window, map-tap and my-location events and marks
     * the incoming place, if any. When a place was passed in, latInit and longInit are its
     * coordinates, so both camera moves go to the same point.
     */
    private void setUpMap() {
        mMap.setMyLocationEnabled(true);
        mMap.setOnMarkerClickListener(this);
        mMap.setOnInfoWindowClickListener(this);
        mMap.setOnMapClickListener(this);
        mMap.setOnMyLocationChangeListener(this);

        if (zipcode!=null) {
            showMarkerPlace(zipcode);
        }

        // Animate the camera to the initial location with a zoom of 17.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latInit, longInit), 17));

    }


    /**
     * Copies each non-null fix into GPSManager's shared geo point, which getLocationIntent reads
     * when no place is passed. Any exception is only printed.
     */
    @Override
    public void onMyLocationChange(Location location) {
        LogD.d(TAG, "onMyLocationChange");
        if (location!=null) {
            try {
                GPSManager.getInstance(this).getGeoPoint().setLatitude(location.getLatitude());
                GPSManager.getInstance(this).getGeoPoint().setLongitude(location.getLongitude());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * A null or empty list leaves the earlier places and adapter data unchanged.
     */
    @Override
    public void onPlacesLoaded(List<ZipcodeCountry> result) {
        if (result!=null) {
            places = result;
            if (places.size()>0) searchAdapter.setData(places);
        }
    }



    @Override
    public void onHideLoading() {
        setSupportProgressBarIndeterminateVisibility(false);
    }


    @Override
    public void onLoading() {
        setSupportProgressBarIndeterminateVisibility(true);
    }


    /**
     * Each tap removes all markers, including a chosen suggestion's, and reverse-geocodes the
     * tapped point. A result replaces zipcode and is shown. A null result is only logged, so the
     * map stays empty while zipcode keeps the previous place.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        final double latitude = latLng.latitude;
        final double longitude = latLng.longitude;

        //Clear previous markers
        mMap.clear();

        // The geocode endpoint is the maps_api_host string plus "/maps/api/geocode/", and the key
        // is the google_place_api string. A new task is created per tap.
        zipcodeTask = new GetZipcodeByGoogleMapsAsyncTask(getString(R.string.maps_api_host) + "/maps/api/geocode/", getString(R.string.google_place_api));
        zipcodeTask.execute(latitude, longitude, new GetZipcodeByGoogleMapsAsyncTask.ZipcodeMapsAsyncTaskCallback() {
            @Override
            public void onFinish(ZipcodeCountry result) {
                if (result!= null) {
                    zipcode = result;
                    LogD.d(TAG, "ZIPCODE: " + zipcode.toString());
                    showInfoResult(zipcode);
                } else {
                    LogD.e(TAG, "Problems with parse maps response.");
                }
            }
        });
    }



    /**
     * Puts the address into the search field and adds a marker at the geocoded coordinates with
     * its info window open. It needs both mSearchView and mMap.
     */
    private void showInfoResult(ZipcodeCountry zipcode) {
        mSearchView.setQuery(zipcode.getFullAddress(), false);

        Marker marker = mMap.addMarker(new MarkerOptions()
            .position(new LatLng(zipcode.getLatitude(), zipcode.getLongitude()))
            .title(zipcode.getFullAddress()));
        marker.showInfoWindow();

    }



    @Override
    public boolean onMarkerClick(Marker marker) {
        LogD.d(TAG,"onMarkerClick");

        // Returning false keeps the map's default marker-click handling after the info window is
        // shown.
        marker.showInfoWindow();
        return false;
    }


    /**
     * Confirms the current zipcode; the tapped marker itself is not read.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        setResultActivity();
    }


    /**
     * Adapter class which will be used as suggestion search adapter
     */
    public static class SearchSuggestionsAdapter extends SimpleCursorAdapter {

        /**
         * CursorAdapter requires the _id column, and result holds the address text. Their indexes
         * 0 and 1 match getLong and getString.
         */
        private static final String[] mFields = {"_id", "result"};
        /**
         * Only the result column is shown, in android.R.id.text1 of the row layout.
         */
        private static final String[] mVisible = {"result"};
        private static final int[] mViewIds = {android.R.id.text1};

        private SuggestionsCursor suggestionsCursor;
        private List<ZipcodeCountry> data;
        private List<ZipcodeCountry> places;

        public SearchSuggestionsAdapter(Context context) {
            // Starts with no cursor, and flags 0 registers no content observer. Cursors arrive
            // through filtering.
            super(context, R.layout.simple_list_item_black, null, mVisible, mViewIds, 0);
        }


        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            LogD.d(TAG,"runQueryOnBackgroundThread: " + constraint);

            // This runs off the UI thread, so the blocking place lookup in SuggestionsCursor runs
            // there too. The new cursor is also kept in suggestionsCursor. A null constraint yields
            // no cursor.
            return constraint != null ? suggestionsCursor = new SuggestionsCursor(constraint):null;
        }

        /**
         * position indexes mResults of the cursor currently shown.
         */
        public String getSuggestionText(int position) {
            return ((SuggestionsCursor) getCursor()).mResults.get(position);
        }

        /***
         * Cursor class which supplies the suggestions data
         */
        private class SuggestionsCursor extends AbstractCursor {

            public ArrayList<String> mResults;
            public List<ZipcodeCountry> mPlaces;

            public SuggestionsCursor(CharSequence constraint) {

                // This lookup blocks and runs on the filter thread. The outer adapter's places and
                // this cursor's mPlaces refer to the same list, and mResults is filled from it in
                // the same order. For example, three places give three rows whose texts are their
                // full addresses.
                places = mPlaces = ZIpcodeUtils.getPlacesZipcodeFromAddress(constraint.toString());

                // Need to update the returned data as the query changes
                mResults = new ArrayList<String>();
                for (int i=0; i<places.size(); i++) {
                    mResults.add(places.get(i).getFullAddress());
                    LogD.d(TAG,"RESULT: " + mResults.get(i));
                }

            }

            @Override
            public int getCount() {
                return mResults.size();
            }

            @Override
            public String[] getColumnNames() {
                return mFields;
            }

            @Override
            public long getLong(int column) {
                switch (column) {
                    case 0:
                        // The row id is the row position, so row 0 gets _id 0.
                        return mPos;
                    default:
                        throw new UnsupportedOperationException( "unimplemented" );
                }
            }

            @Override
            public String getString(int column) {
                switch (column) {
                    case 1:
                        // mPos is AbstractCursor's current row, which the adapter moves before
                        // reading a row.
                        return mResults.get(mPos);
                    default:
                        throw new UnsupportedOperationException( "unimplemented" );
                }
            }
            @Override
            public short getShort(int column) {
                throw new UnsupportedOperationException( "unimplemented" );
            }
            @Override
            public int getInt(int column) {
                throw new UnsupportedOperationException( "unimplemented" );
            }
            @Override
            public float getFloat(int column) {
                throw new UnsupportedOperationException( "unimplemented" );
            }
            @Override
            public double getDouble(int column) {
                throw new UnsupportedOperationException( "unimplemented" );
            }
            @Override
            public boolean isNull(int column) {
                // Every column is reported as non-null.
                return false;
            }
        }

        /**
         * data is stored only. The cursor and showOnMap read the cursor's place list instead.
         */
        public List<ZipcodeCountry> getData() {
            return data;
        }

        public void setData(List<ZipcodeCountry> data) {
            this.data = data;
        }
    }

}
