/*
 * Exercises the user's zip code list on the filters screen, which is opened at section 1 with the
 * SIM country set to Spain. lookUp drives the add dialog: it can pick another country, types a
 * code and waits for the locality text that the lookup shows, and the test then presses the
 * dialog's positive button. Each change is checked twice: on the backend through the user's
 * ZipCodes relation (onTheBackend), and on screen by reading the rendered rows (listed). whenSaved
 * moves the looper clock on by a second only after the backend holds the change, so the screen's
 * timed reload sees it. The tests cover codes of two countries, an unknown code, a duplicate, the
 * last code, and a save answered after the first reload.
 */
package com.torradex.mibarrio.app.places;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.ZipCode;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.zipcodes.FiltersFragmentActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ZipCodesTest extends PlacesTestCase {

    @Test
    public void zipCodesOfTwoCountriesAreFoundAddedToTheUserAndOneRemoved() throws Exception {
        // Each test uses its own user name, and the expected lists hold only the codes that test
        // adds.
        Userinfo me = signUpAndLogIn("Zipper");
        FiltersFragmentActivity screen = openMyZipCodes();
        // No country is passed, so the code is looked up in the SIM's country, set to es in
        // openMyZipCodes.
        lookUp(screen, null, "28013", "28013 Madrid, Spain").getActionButton(DialogAction.POSITIVE).performClick();
        whenSaved(me, "[ES 28013]");
        waitFor("28013 listed", () -> listed(screen).equals("[ES 28013]"));
        lookUp(screen, "mx", "06000", "06000 Ciudad de México, Mexico").getActionButton(DialogAction.POSITIVE).performClick();
        // onTheBackend orders by country_code, so ES comes before MX whatever order the codes were
        // saved in.
        whenSaved(me, "[ES 28013, MX 06000]");
        waitFor("both listed", () -> listed(screen).equals("[ES 28013, MX 06000]"));
        RecyclerView list = ((SuperRecyclerView) screen.findViewById(R.id.list)).getRecyclerView();
        // Child 0 is the ES row, as the listed check just showed; its delete icon opens a confirm
        // dialog, which the idle lets show before its positive button is pressed.
        list.getChildAt(0).findViewById(R.id.image_delete).performClick();
        ShadowLooper.idleMainLooper();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        whenSaved(me, "[MX 06000]");
        waitFor("06000 left", () -> listed(screen).equals("[MX 06000]"));
    }

    @Test
    public void anUnknownCodeIsNotFoundAndAKnownOneNotAddedTwiceNorTheLastOneRemoved() throws Exception {
        Userinfo me = signUpAndLogIn("Zipless");
        FiltersFragmentActivity screen = openMyZipCodes();
        // For an unknown code the locality text is the not-found string and the positive button
        // stays disabled, so the dialog is dismissed by hand.
        MaterialDialog dialog = lookUp(screen, null, "99999", screen.getString(R.string.zipcode_not_found));
        assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        dialog.dismiss();

        lookUp(screen, null, "08002", "08002 Barcelona, Spain").getActionButton(DialogAction.POSITIVE).performClick();
        whenSaved(me, "[ES 08002]");
        waitFor("08002 listed", () -> listed(screen).equals("[ES 08002]"));
        // Adding the same code again is refused with a toast; no whenSaved follows, and the
        // backend check at the end shows one code still stored.
        lookUp(screen, null, "08002", "08002 Barcelona, Spain").getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(screen.getString(R.string.error_postal_code_already_exist), ShadowToast.getTextOfLatestToast());

        RecyclerView list = ((SuperRecyclerView) screen.findViewById(R.id.list)).getRecyclerView();
        list.getChildAt(0).findViewById(R.id.image_delete).performClick();
        ShadowLooper.idleMainLooper();
        // With one code left, the delete icon opens a dialog whose content says the code can't be
        // removed, and the backend keeps it.
        assertEquals(screen.getString(R.string.text_content_not_posible_delete_postal_code),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertEquals("[ES 08002]", onTheBackend(me));
    }

    @Test
    public void aCodeWhoseSaveIsAnsweredAfterTheFirstReloadIsListedOnceSaved() throws Exception {
        Userinfo me = signUpAndLogIn("Slowpoke");
        FiltersFragmentActivity screen = openMyZipCodes();
        lookUp(screen, null, "28013", "28013 Madrid, Spain").getActionButton(DialogAction.POSITIVE).performClick();
        // The list's timed reload comes before the backend has answered the save.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Only once the backend holds the code does the loop below move the clock 100 ms per
        // check, so a later reload lists it; the first reload came before the save was answered.
        waitFor("the user's code", () -> onTheBackend(me).equals("[ES 28013]"));
        waitFor("28013 listed", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return listed(screen).equals("[ES 28013]");
        });
    }

    private static FiltersFragmentActivity openMyZipCodes() {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The add dialog starts on the SIM's country, so a lookUp without a country searches
        // Spain.
        Shadows.shadowOf(phone).setSimCountryIso("es");
        return openFilters(1);
    }

    /** Opens the add dialog, picks the country typed (or keeps the SIM's) and enters the code. */
    private static MaterialDialog lookUp(FiltersFragmentActivity screen, String country, String code, String found) throws Exception {
        screen.findViewById(R.id.fab_add_zipcode).performClick();
        // Idling lets the dialog show, so getLatestDialog returns it.
        ShadowLooper.idleMainLooper();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        if (country != null) {
            AutoCompleteTextView countries = (AutoCompleteTextView) dialog.findViewById(R.id.edittext_country);
            countries.setText(country);
            // Typing the iso code filters the country adapter down to one entry; that row's view
            // is built and passed to the item listener as a click on position 0.
            waitFor("the country", () -> countries.getAdapter().getCount() == 1);
            View row = countries.getAdapter().getView(0, null, null);
            countries.getOnItemClickListener().onItemClick(null, row, 0, 0);
        }
        ((TextView) dialog.findViewById(R.id.edittext_postalcode)).setText(code);
        TextView locality = (TextView) dialog.findViewById(R.id.text_locality_postalcode);
        // The caller passes either the expected address or the not-found string as the text the
        // lookup must show.
        waitFor("the lookup", () -> found.equals(locality.getText().toString()));
        return dialog;
    }

    /** The screen reloads its list a second after a change; by then the change is saved. */
    private static void whenSaved(Userinfo me, String codes) throws Exception {
        waitFor("the user's codes " + codes, () -> onTheBackend(me).equals(codes));
        // Waiting on the backend first matters: a reload that runs before the save is answered
        // would list the old codes.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static String listed(FiltersFragmentActivity screen) {
        // Laying out again makes the RecyclerView bind rows for its current data, so getChildCount
        // reflects the latest reload.
        layOut(screen.getWindow().getDecorView());
        RecyclerView list = ((SuperRecyclerView) screen.findViewById(R.id.list)).getRecyclerView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.textview_country_code)).getText() + " " + ((TextView) row.findViewById(R.id.textview_zipcode)).getText());
        }
        // Rows come in screen order as "country code", joined by List.toString, for example "[ES
        // 28013, MX 06000]", the same form onTheBackend returns.
        return rows.toString();
    }

    private static String onTheBackend(Userinfo me) throws Exception {
        List<String> codes = new ArrayList<>();
        // The user's ZipCodes relation is read sorted by country code, so its string compares
        // directly with what listed returns.
        for (ZipCode zip : me.<ZipCode>getRelation("ZipCodes").getQuery().orderByAscending("country_code").find())
            codes.add(zip.getCountryCode() + " " + zip.getCode());
        return codes.toString();
    }
}
