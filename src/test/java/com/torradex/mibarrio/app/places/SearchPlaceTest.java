/*
 * Drives the place search screen opened with no place yet: an address typed in the toolbar's
 * search view is looked up, a suggestion is picked, a point on the map is tapped and the confirm
 * button returns the place as the result. The helpers at the bottom place the device with
 * deviceAt, open the screen through MiBarrioActivityManager, reach the search view in the toolbar
 * menu and type into its text field. The first test checks that the returned ZipcodeCountry keeps
 * the address of the search but the coordinates of the tapped point. The second checks that an
 * address with no match gives an error toast and leaves the screen open.
 */
package com.torradex.mibarrio.app.places;

import android.app.Activity;
import android.graphics.Point;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.AutoCompleteTextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.torradex.android.data.model.entities.ZipcodeCountry;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.ui.location.SearchMapsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SearchPlaceTest extends PlacesTestCase {

    @Test
    public void aTypedAddressIsFoundAndTheMapPointTappedNearItGoesBackAsThePlace() throws Exception {
        SearchMapsActivity search = openSearchWithoutPlace();
        SearchView searchView = searchView(search);
        AutoCompleteTextView text = type(searchView, "madrid");
        // One suggestion is expected for this query; the text field's item listener is then called
        // for position 0 with null views, as picking the first row would.
        waitFor("a suggestion", () -> searchView.getSuggestionsAdapter().getCount() == 1);
        text.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("28013 Madrid, Spain", ((Toolbar) search.findViewById(R.id.sos_toolbar)).getTitle());

        SupportMapFragment mapFragment = (SupportMapFragment) search.getSupportFragmentManager().findFragmentById(R.id.map);
        GoogleMap map = mapFragment.getMap();
        // The camera must be on the found place, latitude 40.4168, before the projection is read;
        // otherwise the tapped point would be converted against the camera at the device's fix of
        // 40.0, -3.0.
        waitFor("the camera on the place", () -> Math.abs(map.getCameraPosition().target.latitude - 40.4168) < 1e-6);
        // The point is converted before the tap, so the expected coordinates come from the same
        // projection that the map uses for the tap at pixel (100, 100).
        LatLng tapped = map.getProjection().fromScreenLocation(new Point(100, 100));
        tap(mapFragment.getView(), new Point(100, 100));
        waitFor("the address of the point", () -> "28013 Madrid, Spain".equals(searchView.getQuery().toString()));
        search.findViewById(R.id.fab_confirm).performClick();

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(search).getResultCode());
        ZipcodeCountry place = (ZipcodeCountry) Shadows.shadowOf(search).getResultIntent().getSerializableExtra("place");
        assertEquals("28013/Madrid/ES", place.getZipcode() + "/" + place.getLocality() + "/" + place.getCountryCode());
        // Zipcode, locality and country come from the address, but latitude and longitude must
        // match the tapped point to within 1e-9, not the searched place.
        assertEquals(tapped.latitude, place.getLatitude(), 1e-9);
        assertEquals(tapped.longitude, place.getLongitude(), 1e-9);
    }

    @Test
    public void anAddressNotFoundLeavesNoPlaceToConfirm() throws Exception {
        SearchMapsActivity search = openSearchWithoutPlace();
        SearchView searchView = searchView(search);
        type(searchView, "atlantis");
        // A non-null cursor means the search has been answered; only then does a count of 0 mean
        // no match rather than no search yet.
        waitFor("the search", () -> searchView.getSuggestionsAdapter().getCursor() != null);
        assertEquals(0, searchView.getSuggestionsAdapter().getCount());
        Shadows.shadowOf(search).clickMenuItem(R.id.action_confirm);
        assertEquals(search.getString(R.string.text_search_place_error), ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
    }

    /** As the post screen opens it when the post has no place yet. */
    private static SearchMapsActivity openSearchWithoutPlace() {
        deviceAt(40.0, -3.0);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The null argument is the missing place; the started intent is taken with nextStarted so
        // the screen is built with the extras the manager put in it.
        MiBarrioActivityManager.startSearchLocationActivityForResult(caller, null);
        SearchMapsActivity search = Robolectric.buildActivity(SearchMapsActivity.class, nextStarted(SearchMapsActivity.class)).setup().get();
        layOut(search.getWindow().getDecorView());
        return search;
    }

    private static SearchView searchView(SearchMapsActivity search) {
        // The search view is the action view of the toolbar's search menu item, not a view in the
        // layout.
        return (SearchView) ((Toolbar) search.findViewById(R.id.sos_toolbar)).getMenu().findItem(R.id.action_search).getActionView();
    }

    private static AutoCompleteTextView type(SearchView searchView, String address) {
        // search_src_text is the appcompat id of the SearchView's inner text field; the tests wait
        // on the suggestions after setting its text.
        AutoCompleteTextView text = (AutoCompleteTextView) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        text.setText(address);
        return text;
    }
}
