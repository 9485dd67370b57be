/*
 * Drives the user's saved places in section 2 of FiltersFragmentActivity: the add button starts
 * SearchMapsActivity, its confirmed place comes back as a result, and a name dialog completes the
 * entry. The same path from a row click renames it, and the row's delete button removes it. Each
 * step is checked both in the list rows and in the UserLocationParseObject rows of the current
 * user on the server.
 */
package com.torradex.mibarrio.app.places;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.torradex.android.data.model.parse.UserLocationParseObject;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.gps.GPSManager;
import com.torradex.mibarrio.app.ui.location.SearchMapsActivity;
import com.torradex.mibarrio.app.ui.zipcodes.FiltersFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class MyLocationsTest extends PlacesTestCase {

    @Test
    public void aPlacePickedIsAddedUnderANameRenamedAndRemoved() throws Exception {
        signUpAndLogIn("Placer");
        deviceAt(41.3830, 2.1774);
        // Home, which the app passes first, starts the GPS on resume.
        GPSManager.getInstance(RuntimeEnvironment.getApplication()).onResume();
        FiltersFragmentActivity screen = openFilters(2);
        // The empty view must show before adding, so the list has finished its first load.
        waitFor("the empty list", () -> screen.findViewById(R.id.containerEmptyView).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.fab_add).performClick();
        confirmPlaceAndName(screen, "Casa");
        // Double.toString drops the trailing zero, so 41.3830 is saved as "41.383".
        waitFor("Casa saved", () -> saved().equals("[Casa 41.383,2.1774]"));
        waitFor("Casa listed", () -> listed(screen).equals("[Casa]"));

        UltimateRecyclerView list = (UltimateRecyclerView) screen.findViewById(R.id.ultimate_recycler_view);
        // Clicking a row leads through search and the name dialog again, which renames that place.
        list.mRecyclerView.getChildAt(0).performClick();
        confirmPlaceAndName(screen, "Trabajo");
        // Checked at once: the row shows the new name before the server write, which is waited for
        // next.
        assertEquals("[Trabajo]", listed(screen));
        waitFor("renamed", () -> saved().equals("[Trabajo 41.383,2.1774]"));
        waitFor("Trabajo listed", () -> listed(screen).equals("[Trabajo]"));

        list.mRecyclerView.getChildAt(0).findViewById(R.id.imageButtonDelete).performClick();
        waitFor("removed", () -> saved().equals("[]"));
    }

    /** The search screen opened at the place, its place confirmed as it is, then the name given. */
    private static void confirmPlaceAndName(FiltersFragmentActivity screen, String name) {
        // The request the filters screen started is reused to build the search screen and to
        // return its result.
        Intent request = nextStarted(SearchMapsActivity.class);
        SearchMapsActivity search = Robolectric.buildActivity(SearchMapsActivity.class, request).setup().get();
        search.findViewById(R.id.fab_confirm).performClick();
        // Hands the search screen's result back to the filters screen as an activity result.
        Shadows.shadowOf(screen).receiveResult(request, Shadows.shadowOf(search).getResultCode(), Shadows.shadowOf(search).getResultIntent());
        ShadowLooper.idleMainLooper();
        // The name dialog is opened by that result, so it is the latest dialog.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static String listed(FiltersFragmentActivity screen) {
        layOut(screen.getWindow().getDecorView());
        RecyclerView list = ((UltimateRecyclerView) screen.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        List<String> rows = new ArrayList<>();
        // Only laid-out rows are children, hence layOut first.
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.textname)).getText().toString());
        return rows.toString();
    }

    private static String saved() throws Exception {
        List<String> locations = new ArrayList<>();
        // Only the current user's places, as "name lat,lng" strings.
        for (UserLocationParseObject place : ParseQuery.getQuery(UserLocationParseObject.class).whereEqualTo("user", ParseUser.getCurrentUser()).find())
            locations.add(place.getName() + " " + place.getLocation().getLatitude() + "," + place.getLocation().getLongitude());
        return locations.toString();
    }
}
