/*
 * Drives the section list of FiltersFragmentActivity: its two rows take their titles from
 * filter_01 and filter_02, clicking a row shows that section's fragment with its toolbar title,
 * and back returns to FiltersTypeFragment. A guest who clicks a section is sent to
 * MainFragmentActivity and the list stays shown.
 */
package com.torradex.mibarrio.app.places;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.login.MainFragmentActivity;
import com.torradex.mibarrio.app.ui.zipcodes.FiltersFragmentActivity;
import com.torradex.mibarrio.app.ui.zipcodes.FiltersTypeFragment;
import com.torradex.mibarrio.app.ui.zipcodes.MiLocationFiltersFragment;
import com.torradex.mibarrio.app.ui.zipcodes.PostalCodeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FilterSectionsTest extends PlacesTestCase {

    @Test
    public void theFiltersListTheirTwoSectionsAndEachOpens() throws Exception {
        signUpAndLogIn("Filterer");
        FiltersFragmentActivity screen = openFilters(0);
        RecyclerView sections = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // Joined with "|" so one assertion checks both titles and their order.
        assertEquals(screen.getString(R.string.filter_01) + "|" + screen.getString(R.string.filter_02),
                title(sections, 0) + "|" + title(sections, 1));
        // Row i opens opened[i] with toolbar title titles[i].
        Class<?>[] opened = {PostalCodeFragment.class, MiLocationFiltersFragment.class};
        String[] titles = {screen.getString(R.string.text_my_zipcode), screen.getString(R.string.text_by_location)};
        for (int i = 0; i < 2; i++) {
            // Laid out before each click so row i exists as a child of the list, including after
            // the back press of the previous round.
            layOut(screen.getWindow().getDecorView());
            ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildAt(i).performClick();
            // Runs the fragment change queued by the click before checking what is shown.
            ShadowLooper.idleMainLooper();
            assertTrue(opened[i].isInstance(shown(screen)));
            assertEquals(titles[i], ((Toolbar) screen.findViewById(R.id.sos_toolbar)).getTitle().toString());
            screen.onBackPressed();
            ShadowLooper.idleMainLooper();
            assertTrue(shown(screen) instanceof FiltersTypeFragment);
        }
    }

    @Test
    public void aGuestPickingASectionIsSentToLogIn() {
        FiltersFragmentActivity screen = openFilters(0);
        ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        // Fails unless the login screen was the next one started.
        nextStarted(MainFragmentActivity.class);
        assertTrue(shown(screen) instanceof FiltersTypeFragment);
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.text_title)).getText().toString();
    }

    private static Fragment shown(FiltersFragmentActivity screen) {
        // The fragment in content_frame is the one on screen.
        return screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
