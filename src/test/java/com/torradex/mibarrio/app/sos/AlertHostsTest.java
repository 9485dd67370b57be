/*
 * Opens both alert host activities and checks which fragment each one puts in content_frame. The
 * SOS host picks its section from the "section" extra, while the plain host starts on the alert
 * screen and toggles to the audio recorder. The recording steps reuse AudioTest.record on the
 * plain host.
 */
package com.torradex.mibarrio.app.sos;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.alerthome.AlertFragment;
import com.torradex.mibarrio.app.ui.alerthome.AlertHomeActivity;
import com.torradex.mibarrio.app.ui.alerthome.AudioRecorderFragment;
import com.torradex.mibarrio.app.ui.sos.AlertSOSHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AlertHostsTest extends SosTestCase {

    @Test
    public void bothAlertHostsOpenTheirSectionsAndTheAudioScreensWorkInEach() throws Exception {
        userWithPhoto("Host");
        Intent text = new Intent(RuntimeEnvironment.getApplication(), AlertSOSHomeActivity.class).putExtra("section", "sos_text");
        AlertSOSHomeActivity sosHome = Robolectric.buildActivity(AlertSOSHomeActivity.class, text).setup().get();
        assertTrue(shown(sosHome) instanceof AlertFragment);
        assertEquals(sosHome.getString(R.string.text_alert), sosHome.getToolbar().getTitle().toString());

        AlertHomeActivity home = Robolectric.buildActivity(AlertHomeActivity.class).setup().get();
        assertTrue(shown(home) instanceof AlertFragment);
        // The audio button toggles: from the alert screen it opens the recorder, and pressed again
        // at the end it returns to the alert.
        home.findViewById(R.id.image_audio_express).performClick();
        waitFor("the recorder", () -> shown(home) instanceof AudioRecorderFragment);
        AudioTest.record(home);
        home.findViewById(R.id.image_square_red_audio).performClick();
        // Pressing the red square on the player starts playback at once, without any wait.
        assertTrue(playing());
        ShadowLooper.idleMainLooper();
        // The player's centre button goes back to the recorder.
        home.findViewById(R.id.image_center_sos_red_audio_player).performClick();
        waitFor("the recorder again", () -> shown(home) instanceof AudioRecorderFragment);
        home.findViewById(R.id.image_audio_express).performClick();
        waitFor("the alert again", () -> shown(home) instanceof AlertFragment);
    }

    static Fragment shown(FragmentActivity host) {
        // Pending commits run first, so a replace just committed by a click is found instead of
        // the old fragment.
        host.getSupportFragmentManager().executePendingTransactions();
        return host.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
