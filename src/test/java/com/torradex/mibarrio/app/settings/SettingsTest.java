/*
 * Robolectric tests of the settings screen. They check the hold-time sliders, back navigation, and
 * notification switches, whose effect is read back from the device's installation on the backend
 * through its REST interface. clickPreference finds a preference's row by its key and taps it.
 * settle waits for the writes done at start-up to finish, so a test's own change is not
 * overwritten. installationOnBackend fetches the installation as JSON by its objectId.
 */
package com.torradex.mibarrio.app.settings;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.parse.ParseInstallation;
import com.torradex.mibarrio.app.App;
import com.torradex.mibarrio.app.AppTestCase;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.alerthome.AlertPagerFragment;
import com.torradex.mibarrio.app.ui.home.HomeActivity;
import com.torradex.mibarrio.app.ui.settings.SettingsAlertButtonFragment;
import com.torradex.mibarrio.app.ui.settings.SettingsFragment;
import com.torradex.mibarrio.app.ui.settings.SettingsFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends AppTestCase {

    @Test
    public void holdTimesMovedOnTheSlidersAreReadBackByTheSOSButtons() {
        SettingsFragmentActivity activity = Robolectric.buildActivity(SettingsFragmentActivity.class).setup().get();
        // The row with this key swaps the alert-button section into content_frame.
        clickPreference(activity, "enterAlertButtonConfig");
        Fragment alertButton = activity.getFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(alertButton instanceof SettingsAlertButtonFragment);
        // The values 3000 and 4200 must reach the buttons unchanged as timeToUnlock.
        moveSlider(alertButton.getView().findViewById(R.id.sliderActivate), 3000);
        moveSlider(alertButton.getView().findViewById(R.id.slider), 4200);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AlertPagerFragment sos = null;
        // Keeps the last AlertPagerFragment found among home's fragments.
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof AlertPagerFragment) sos = (AlertPagerFragment) f;
        // Reads private fields by name, so renaming mBtnSosGreen, mBtnSosRed or timeToUnlock
        // breaks this check.
        assertEquals(3000L, (long) ReflectionHelpers.getField(ReflectionHelpers.getField(sos, "mBtnSosGreen"), "timeToUnlock"));
        assertEquals(4200L, (long) ReflectionHelpers.getField(ReflectionHelpers.getField(sos, "mBtnSosRed"), "timeToUnlock"));
    }

    @Test
    public void backFromTheAlertButtonSectionShowsTheMainSettingsAndBackFromThereLeaves() {
        SettingsFragmentActivity activity = Robolectric.buildActivity(SettingsFragmentActivity.class).setup().get();
        clickPreference(activity, "enterAlertButtonConfig");
        // The first back returns to the main settings and retitles the toolbar; only the second
        // back finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof SettingsFragment);
        assertEquals(activity.getString(R.string.text_settings), activity.getToolbar().getTitle().toString());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theZipcodeSwitchAndThePostTypesChangeTheInstallationOnTheBackend() throws Exception {
        SettingsFragmentActivity activity = Robolectric.buildActivity(SettingsFragmentActivity.class).setup().get();
        // Waits for the start-up writes to finish, so they cannot replace the channels this click
        // changes.
        settle();
        clickPreference(activity, activity.getString(R.string.pre_notification_zipcode_enabled));
        // Compares the exact JSON text, so the remaining channels must be in this order and no
        // others may be present.
        waitFor("channels without sos_zip", () -> "[\"sos_app\",\"sos_location\"]".equals(String.valueOf(installationOnBackend().optJSONArray("channels"))));

        clickPreference(activity, activity.getString(R.string.pre_notification_post_type_enabled));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Taps rows 0 and 1 of the multi-choice list, and the check below expects those first two
        // types to be gone.
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("post types 2 to 8", () -> {
            JSONArray types = installationOnBackend().optJSONArray("notification_post_types");
            // Expects seven values with no 0 or 1 digit, for example [2,3,4,5,6,7,8]; a value such
            // as 10 would also fail this check.
            return types != null && types.length() == 7 && !types.toString().matches(".*[01].*");
        });
    }

    @Test
    public void allNotificationsOffKeepsOnlyTheAppChannelNoPostTypesAndDisablesTheOtherSwitches() throws Exception {
        SettingsFragmentActivity activity = Robolectric.buildActivity(SettingsFragmentActivity.class).setup().get();
        settle();
        clickPreference(activity, activity.getString(R.string.pre_notification_all_message_enabled));
        // With every notification off, the only channel left is sos_app and the post types become
        // an empty array.
        waitFor("only sos_app and no post types", () -> "[\"sos_app\"]".equals(String.valueOf(installationOnBackend().optJSONArray("channels")))
                && "[]".equals(String.valueOf(installationOnBackend().optJSONArray("notification_post_types"))));
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        // A newly built settings screen shows whether the disabled state was stored, not only
        // shown on the first screen.
        PreferenceFragment reopened = (PreferenceFragment) Robolectric.buildActivity(SettingsFragmentActivity.class).setup().get()
                .getFragmentManager().findFragmentById(R.id.content_frame);
        for (int key : new int[]{R.string.pre_notification_zipcode_enabled, R.string.pre_notification_by_mylocations_enabled,
                R.string.pre_notification_post_type_enabled}) {
            assertFalse(settings.findPreference(activity.getString(key)).isEnabled());
            assertFalse(reopened.findPreference(activity.getString(key)).isEnabled());
        }
    }

    /**
     * The app's start and the settings screen's opening each write the channels: waits until they are done.
     */
    private static void settle() throws Exception {
        // Three channels mark the start-up writes as done; the zipcode test then expects two.
        waitFor("the installation's channels", () -> installationOnBackend().optJSONArray("channels") != null
                && installationOnBackend().optJSONArray("channels").length() == 3);
        // Idles for about a second in 50 ms steps, so that any trailing callbacks have run.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /**
     * This device's installation as the backend holds it (clients may read an installation by its id).
     */
    private static JSONObject installationOnBackend() throws Exception {
        String id = ParseInstallation.getCurrentInstallation().getObjectId();
        // An installation not yet saved has no id, and the empty object makes every optJSONArray
        // return null, so callers keep polling.
        if (id == null) return new JSONObject();
        // The object's path is appended directly, so the parse_server_url resource must end with a
        // slash.
        HttpURLConnection connection = (HttpURLConnection) new URL(App.getApplication().getString(R.string.parse_server_url)
                + "classes/_Installation/" + id).openConnection();
        connection.setRequestProperty("X-Parse-Application-Id", App.getApplication().getString(R.string.parse_application_id));
        connection.setRequestProperty("X-Parse-Client-Key", App.getApplication().getString(R.string.parse_client_key));
        // The \A delimiter makes next() return the whole response body as one token.
        try (Scanner in = new Scanner(connection.getInputStream()).useDelimiter("\\A")) {
            return new JSONObject(in.next());
        }
    }

    /**
     * Moves the slider as the user's finger does, to this value.
     */
    private static void moveSlider(View slider, float value) {
        Bundle arguments = new Bundle();
        arguments.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, value);
        // If the slider does not handle the set-progress action, the call returns false, and
        // nothing here checks it.
        slider.performAccessibilityAction(android.R.id.accessibilityActionSetProgress, arguments);
    }

    /**
     * Taps the row of the settings list that shows the preference with this key.
     */
    private static void clickPreference(SettingsFragmentActivity activity, String key) {
        // Idling first makes sure the fragment in content_frame is the one currently shown.
        ShadowLooper.idleMainLooper();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        // The root adapter lists the rows in the same order as the ListView shows them, so index i
        // is also the row's position.
        ListAdapter rows = fragment.getPreferenceScreen().getRootAdapter();
        // Every row whose key matches is clicked, and a key with no match clicks nothing and
        // raises no error.
        for (int i = 0; i < rows.getCount(); i++)
            if (key.equals(((Preference) rows.getItem(i)).getKey()))
                list.performItemClick(null, i, i);
        // Runs the click's effects, such as a fragment swap or a dialog, before the caller looks
        // at them.
        ShadowLooper.idleMainLooper();
    }
}
