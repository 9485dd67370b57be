/*
 * Robolectric tests that drive the help screen's tutorial, its outside links, and the PIN change
 * reached through the tutorial. Each test builds the next activity from the intent that
 * nextStarted returns after a click. The helpers build on one another: shown idles the main looper
 * and returns the fragment in content_frame, list waits until that fragment's recycler has an
 * adapter, and row lays out the window so the recycler binds its rows. The PIN tests check the
 * backend by logging out and logging in again with the PIN they expect, treating 1234 as the PIN
 * that sign-up gives.
 */
package com.torradex.mibarrio.app.settings;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.torradex.android.data.model.Userinfo;
import com.torradex.mibarrio.app.App;
import com.torradex.mibarrio.app.AppTestCase;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.about.HelpAndinformationActivity;
import com.torradex.mibarrio.app.ui.about.HelpAndinformationFragmentActivity;
import com.torradex.mibarrio.app.ui.about.TutorialContentFragment;
import com.torradex.mibarrio.app.ui.pin.PinActivity;
import com.torradex.mibarrio.app.ui.terms.TermsAndConditionsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class HelpTest extends AppTestCase {

    @Test
    public void theTutorialListsItsSectionsAndASectionOpensItsPage() {
        HelpAndinformationActivity help = Robolectric.buildActivity(HelpAndinformationActivity.class).setup().get();
        help.findViewById(R.id.containerOptionTutorial).performClick();
        RecyclerView main = list(help);
        // The tutorial's root list has 11 sections, and the first row's label is read from the
        // row's text1 view.
        assertEquals(11, main.getAdapter().getItemCount());
        assertEquals("Registro", ((TextView) row(help, 0).findViewById(android.R.id.text1)).getText().toString());

        // Section 3 opens a second list of 5 entries, and row 0 of that list opens a content page.
        row(help, 3).performClick();
        // Lets the fragment change queued by the click run before the next list is read.
        ShadowLooper.idleMainLooper();
        assertEquals(5, list(help).getAdapter().getItemCount());
        row(help, 0).performClick();
        ShadowLooper.idleMainLooper();
        View page = shown(help).getView();
        assertEquals("¿Qué es el botón SOS?", ((TextView) page.findViewById(R.id.txtv_title)).getText().toString());
        // The page shows the resource text without its markup, so every run of characters between
        // angle brackets is stripped before comparing.
        assertEquals(help.getString(R.string.text_section_tutorial_sos_detail_content_01).replaceAll("<[^>]*>", ""),
                ((TextView) page.findViewById(R.id.txtv_content)).getText().toString());

        // Back pops only the page, returning to the section's 5 entries rather than the 11-row
        // root.
        help.onBackPressed();
        assertEquals(5, list(help).getAdapter().getItemCount());
    }

    @Test
    public void backOnTheRootOfTheTutorialVariantLeavesIt() {
        HelpAndinformationFragmentActivity help = Robolectric.buildActivity(HelpAndinformationFragmentActivity.class).setup().get();
        // On the tutorial variant's root there is nothing to pop, so back finishes the activity.
        help.onBackPressed();
        assertTrue(help.isFinishing());
    }

    @Test
    public void termsShareRateAndContactLeaveThroughTheirIntents() {
        HelpAndinformationActivity help = Robolectric.buildActivity(HelpAndinformationActivity.class).setup().get();
        help.findViewById(R.id.containerOptionTerms).performClick();
        TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class,
                nextStarted(TermsAndConditionsActivity.class)).setup().get();
        WebView web = (WebView) terms.findViewById(R.id.webview_terms_conditions);
        // The terms screen loads exactly the url_terms resource into its web view.
        assertEquals(terms.getString(R.string.url_terms), shadowOf(web).getLastLoadedUrl());

        help.findViewById(R.id.containerOptionShare).performClick();
        // Sharing goes through a chooser, and chosen unwraps the intent it offers.
        Intent share = chosen();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.torradex.mibarrio.app"));

        help.findViewById(R.id.containerOptionRateApp).performClick();
        // Rating starts its intent directly, with no chooser, so the started intent's data is read
        // as it is.
        assertEquals("market://details?id=com.torradex.mibarrio.app", shadowOf(App.getApplication()).getNextStartedActivity().getDataString());

        help.findViewById(R.id.containerOptionContactUs).performClick();
        Intent mail = chosen();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        // For a mailto URI, the scheme-specific part is the bare address, which is compared with
        // the contact_us_email resource.
        assertEquals(help.getString(R.string.contact_us_email), mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void thePinIsChangedFromTheTutorialsPinSection() throws Exception {
        Userinfo me = signUpAndLogIn("Pina");
        PinActivity pin = openPinScreen();
        // Fills in the current PIN 1234 and the new PIN 5678 twice.
        type(pin, "1234", "5678", "5678");
        shadowOf(pin).clickMenuItem(R.id.action_confirm);
        // The save finishes asynchronously, and the screen finishing marks that it succeeded.
        waitFor("the new PIN saved", pin::isFinishing);
        assertEquals(pin.getString(R.string.text_new_pin_changed), ShadowToast.getTextOfLatestToast());
        ParseUser.logOut();
        // Throws ParseException, and so fails the test, unless the backend now takes the new PIN.
        ParseUser.logIn(me.getUsername(), "5678");
    }

    @Test
    public void aWrongCurrentPinOrTwoDifferentNewOnesAreRefused() throws Exception {
        Userinfo me = signUpAndLogIn("Pino");
        PinActivity pin = openPinScreen();
        // A wrong current PIN with matching new PINs must be refused.
        type(pin, "9999", "5678", "5678");
        shadowOf(pin).clickMenuItem(R.id.action_confirm);
        waitFor("the refusal", () -> pin.getString(R.string.text_invalid_current_pin).equals(ShadowToast.getTextOfLatestToast()));

        // A correct current PIN with new PINs that differ must be refused too.
        type(pin, "1234", "5678", "5679");
        shadowOf(pin).clickMenuItem(R.id.action_confirm);
        waitFor("the refusal", () -> pin.getString(R.string.text_new_pin_not_equals).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pin.isFinishing());
        ParseUser.logOut();
        // The old PIN must still log in, and the new one must not: fail is reached only if that
        // login succeeds, so the catch is the passing path.
        ParseUser.logIn(me.getUsername(), "1234");
        try {
            ParseUser.logIn(me.getUsername(), "5678");
            fail("the PIN was changed");
        } catch (ParseException expected) {
        }
    }

    /**
     * Help, tutorial, PIN, "Cambiar PIN", then the page's change button.
     */
    private static PinActivity openPinScreen() {
        HelpAndinformationActivity help = Robolectric.buildActivity(HelpAndinformationActivity.class).setup().get();
        help.findViewById(R.id.containerOptionTutorial).performClick();
        // Section positions come from integer resources, so the path follows the app's own
        // numbering instead of fixed indexes.
        row(help, help.getResources().getInteger(R.integer.number_section_pin)).performClick();
        // row reads the list again, which by now shows the PIN section's entries.
        row(help, help.getResources().getInteger(R.integer.number_section_pin_02)).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(help) instanceof TutorialContentFragment);
        // The page's action button is what starts PinActivity.
        shown(help).getView().findViewById(R.id.btn_action).performClick();
        return Robolectric.buildActivity(PinActivity.class, nextStarted(PinActivity.class)).setup().get();
    }

    /**
     * Sets the current-PIN field, then the new PIN, then its repetition.
     */
    private static void type(PinActivity pin, String current, String new1, String new2) {
        ((TextView) pin.findViewById(R.id.pin_edittext)).setText(current);
        ((TextView) pin.findViewById(R.id.pin_edittext_new_pin1)).setText(new1);
        ((TextView) pin.findViewById(R.id.pin_edittext_new_pin2)).setText(new2);
    }

    /**
     * The intent offered in the chooser the app started last.
     */
    private static Intent chosen() {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Asserting the chooser action makes a direct start without a chooser fail here.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the offered intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static Fragment shown(HelpAndinformationActivity help) {
        // Idling first applies pending fragment commits, so the fragment returned is the one on
        // screen now.
        ShadowLooper.idleMainLooper();
        return help.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static RecyclerView list(HelpAndinformationActivity help) {
        try {
            // The adapter is set after the fragment's view exists, so the test polls until it is
            // non-null.
            waitFor("the sections", () -> ((RecyclerView) shown(help).getView().findViewById(R.id.recycler_view)).getAdapter() != null);
        } catch (Exception e) {
            // Turns any exception from waitFor into an unchecked AssertionError, so list and row
            // need no throws clause.
            throw new AssertionError(e);
        }
        // Looked up again after the wait, because shown may return a newer fragment than the one
        // polled.
        return (RecyclerView) shown(help).getView().findViewById(R.id.recycler_view);
    }

    /**
     * The row at this position of the list shown, laid out on a 480x800 screen.
     */
    private static View row(HelpAndinformationActivity help, int position) {
        RecyclerView list = list(help);
        View root = help.getWindow().getDecorView();
        // Without a measure and layout pass the recycler binds no view holders, and
        // findViewHolderForAdapterPosition would return null.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // A position beyond the rows that fit on 480x800 has no holder, and this line then throws
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
