/*
 * Drives the SOS hold buttons through Robolectric and checks what each press leaves behind: a
 * saved UserPost for the logged-in user, a sounding MediaPlayer (through the inherited playing()),
 * the vibrator, which button is visible and any dialog. Each test builds its activity, presses
 * with touch() or hold() from SosTestCase, and moves time on either with ShadowLooper or with
 * frames(). frames() advances the main looper by the wall time that passes and draws the window on
 * each step. Posts are counted with a ParseQuery on the user, so every alert of that user counts,
 * not only the newest.
 */
package com.torradex.mibarrio.app.sos;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.parse.ParseQuery;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.alerthome.AlertHomeActivity;
import com.torradex.mibarrio.app.ui.alerthome.AlertRevealFragment;
import com.torradex.mibarrio.app.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SendAlertTest extends SosTestCase {

    @Test
    public void afterAFreshStartHoldingTheSOSButtonSavesTheAlertSoundsTheSirenAndStandByThenStopEndIt() throws Exception {
        Userinfo me = signUpAndLogIn("Alerter");
        acceptedContact(me);
        HomeActivity home = sosTab();
        View green = home.findViewById(R.id.btn_sos_green), red = home.findViewById(R.id.btn_sos_red);

        // Built before any press and reused; count() and getFirst() run the query again on each
        // call, so they see posts saved later.
        ParseQuery<UserPost> mine = ParseQuery.getQuery(UserPost.class).whereEqualTo("userinfo", me);
        // A tap released at once must not start anything: the 400 ms sleep plus 500 ms of looper
        // time outlast the 300 ms hold time that sosTab() stores, so a timer started by the tap
        // would already have fired.
        touch(green, MotionEvent.ACTION_DOWN);
        touch(green, MotionEvent.ACTION_UP);
        Thread.sleep(400);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(playing());
        // Waiting for exactly one post also proves that the earlier tap saved none.
        hold(green, "the alert saved", () -> mine.count() == 1);
        UserPost alert = mine.getFirst();
        assertEquals(-1, alert.getSosType());
        assertEquals("gO4xJjsxEM", alert.getAlertCategory().getObjectId());
        // Within 1e-6 degrees of the GPS fix that SosTestCase sets, 40.4168 and -3.7038.
        assertEquals(LAT, alert.getLocation().getLatitude(), 1e-6);
        assertEquals(LON, alert.getLocation().getLongitude(), 1e-6);
        assertEquals(com.parse.ParseUser.getCurrentUser().getObjectId(), alert.getUser().getObjectId());
        // Once the post is saved, the siren, the vibration and the red stop button must all be on.
        assertTrue(playing());
        Vibrator vibrator = (Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(Shadows.shadowOf(vibrator).isVibrating());
        assertEquals(View.VISIBLE, red.getVisibility());

        // The siren does not stop as soon as red is pressed: it still plays after 1000 ms of
        // frames, and waitFor keeps the finger down until it stops.
        touch(red, MotionEvent.ACTION_DOWN);
        frames(home, 1000);
        assertTrue(playing());
        waitFor("stand-by", () -> !playing());
        // Lifting the finger after stand-by must leave the vibrator off and the title on the
        // stopped text.
        touch(red, MotionEvent.ACTION_UP);
        assertFalse(Shadows.shadowOf(vibrator).isVibrating());
        assertEquals(home.getString(R.string.text_alarm_stopped),
                ((TextView) home.findViewById(R.id.text_title_alert_text)).getText().toString());
        // A second press on red ends the alert and swaps the buttons back; this is checked right
        // after ACTION_DOWN, with no looper time in between.
        touch(red, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, green.getVisibility());
        assertEquals(View.INVISIBLE, red.getVisibility());
    }

    @Test
    public void afterTheMenuPeeksOutAndSlidesBackHoldingTheSOSButtonStillSendsTheAlert() throws Exception {
        Userinfo me = userWithPhoto("Peeker");
        AlertHomeActivity home = Robolectric.buildActivity(AlertHomeActivity.class).setup().get();
        View drawer = home.findViewById(R.id.drawer_layout), menu = home.findViewById(R.id.menu_frame);
        // The menu's left edge with the drawer closed is the reference for both the peek and the
        // slide back.
        int closed = menu.getLeft();

        // A finger held on the drawer layout itself, not on a button, must pull the menu partly
        // out within 400 ms.
        touch(drawer, MotionEvent.ACTION_DOWN);
        frames(home, 400);
        assertTrue(menu.getLeft() > closed);
        touch(drawer, MotionEvent.ACTION_UP);
        frames(home, 400);
        assertEquals(closed, menu.getLeft());
        // No hold time is stored here as sosTab() does, so hold() just waits for the post whatever
        // the app's default hold time is.
        hold(home.findViewById(R.id.btn_sos_green), "the alert saved",
                () -> ParseQuery.getQuery(UserPost.class).whereEqualTo("userinfo", me).count() == 1);
        assertTrue(playing());
    }

    @Test
    public void aPressThatTheScreenCancelsSendsNoAlert() throws Exception {
        Userinfo me = userWithPhoto("Canceller");
        AlertHomeActivity home = Robolectric.buildActivity(AlertHomeActivity.class).setup().get();
        View green = home.findViewById(R.id.btn_sos_green);
        ParseQuery<UserPost> mine = ParseQuery.getQuery(UserPost.class).whereEqualTo("userinfo", me);

        // ACTION_CANCEL after 500 ms stands for the system taking the gesture away; the next 2000
        // ms of frames give any pending timer time to fire before the checks.
        touch(green, MotionEvent.ACTION_DOWN);
        frames(home, 500);
        touch(green, MotionEvent.ACTION_CANCEL);
        frames(home, 2000);
        assertFalse(playing());
        assertEquals(View.VISIBLE, green.getVisibility());
        assertEquals(0, mine.count());
    }

    @Test
    public void withoutContactsTheRevealVariantRefusesWithTheContactsDialogAndSendsNothing() throws Exception {
        Userinfo me = signUpAndLogIn("Lonely");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AlertRevealFragment reveal = AlertRevealFragment.newInstance(new int[]{0, 0});
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_post, reveal).commit();
        home.getSupportFragmentManager().executePendingTransactions();
        View green = reveal.getView().findViewById(R.id.btn_sos_green);

        // The wait ends at the first dialog of any kind; the next assertion checks that it is the
        // no-contacts one.
        hold(green, "the refusal", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals(home.getString(R.string.text_no_contacts_alert),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertEquals(View.VISIBLE, green.getVisibility());
        assertFalse(playing());
        // Runs any queued main-thread work before counting, so a save that was posted late would
        // still be counted.
        ShadowLooper.idleMainLooper();
        assertEquals(0, ParseQuery.getQuery(UserPost.class).whereEqualTo("userinfo", me).count());
    }

    @Test
    public void closingTheRevealVariantTwiceInQuickSuccessionClosesItOnce() throws Exception {
        signUpAndLogIn("Closer");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AlertRevealFragment reveal = AlertRevealFragment.newInstance(new int[]{0, 0});
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_post, reveal).addToBackStack(null).commit();
        home.getSupportFragmentManager().executePendingTransactions();

        View close = reveal.getView().findViewById(R.id.iBtnClose);
        // The second click comes 100 ms of looper time after the first, while the close may still
        // be under way; one second later the fragment must be detached.
        close.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        close.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(reveal.isAdded());
    }

    /** The device left running for the given time: its UI thread keeps up with the clock and draws the screen. */
    static void frames(Activity activity, long ms) throws InterruptedException {
        // Sized to the laid-out window; createBitmap throws for a zero width or height, so the
        // activity must be set up before this is called.
        View root = activity.getWindow().getDecorView();
        Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Each pass sleeps about 2 ms and then idles the looper by exactly the time measured since
        // the last pass, so looper time follows the wall clock and adds up to about ms. For 400 ms
        // that is roughly 200 passes, or fewer when sleeps run long.
        for (long last = System.currentTimeMillis(), end = last + ms; last < end; ) {
            Thread.sleep(2);
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
            // Each pass runs the views' draw code, as a real screen would between frames.
            root.draw(screen);
            last = now;
        }
    }
}
