/*
 * Runs the alarm countdown inside the home screen until it saves an SOS alert and starts the
 * siren. It then holds the red button to stop the siren and opens the message screen to reassure
 * contacts. A blank message must be refused, and the message entered there must end up as the
 * saved alert's comment.
 */
package com.torradex.mibarrio.app.sos;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.parse.ParseQuery;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.alerthome.AlertCountdownFragment;
import com.torradex.mibarrio.app.ui.alertmessage.AlertAlertMessageActivity;
import com.torradex.mibarrio.app.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReassureContactsTest extends SosTestCase {

    @Test
    public void afterTheCountdownAlarmStopOpensTheMessageScreenWhoseMessageIsSavedOnTheAlert() throws Exception {
        Userinfo me = userWithPhoto("Reassurer");
        // The value is stored before the home screen is built, so the countdown reads 300 for
        // value_alert_button_time_stop.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferences_alert_button", Context.MODE_PRIVATE)
                .edit().putInt("value_alert_button_time_stop", 300).apply();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AlertCountdownFragment countdown = AlertCountdownFragment.newInstance();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_post, countdown).commit();
        // Running the commit now makes countdown.getView() available below.
        home.getSupportFragmentManager().executePendingTransactions();

        // Five seconds on the looper let the countdown run out, save the alert and start the
        // siren.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        ParseQuery<UserPost> mine = ParseQuery.getQuery(UserPost.class).whereEqualTo("userinfo", me);
        waitFor("the alert saved", () -> mine.count() == 1);
        assertTrue(playing());
        View red = countdown.getView().findViewById(R.id.btn_sos_red);
        // The red button is held until the siren stops.
        hold(red, "stand-by", () -> !playing());
        // A further press with the siren off starts the message screen for a result.
        touch(red, MotionEvent.ACTION_DOWN);
        ShadowActivity.IntentForResult message = Shadows.shadowOf(home).getNextStartedActivityForResult();
        assertEquals(AlertAlertMessageActivity.class.getName(), message.intent.getComponent().getClassName());
        assertEquals(9237, message.requestCode);

        AlertAlertMessageActivity screen = Robolectric.buildActivity(AlertAlertMessageActivity.class, message.intent).setup().get();
        EditText text = (EditText) screen.findViewById(R.id.editText_message);
        // A message of only spaces counts as empty: the screen shows the check-message toast and
        // stays open.
        text.setText("   ");
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_confirm);
        assertEquals(screen.getString(R.string.text_check_message), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        text.setText("All fine now");
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_confirm);
        assertTrue(screen.isFinishing());
        // The alert found by the query must now carry the message as its comment. The wait allows
        // for a save that ends after the screen starts finishing.
        waitFor("the message on the alert", () -> "All fine now".equals(mine.getFirst().getComment()));
    }
}
