/*
 * Records an audio alert through the SOS host's audio section, names it, saves it, and reads the
 * saved PeoplePost back from the backend. The shared record helper is also used by AlertHostsTest.
 * It leaves the host on the player screen with RECORDED as the recording's content.
 */
package com.torradex.mibarrio.app.sos;

import android.content.Intent;
import android.widget.EditText;

import com.parse.ParseQuery;
import com.torradex.android.data.model.Userinfo;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.managers.SOSAudioManager;
import com.torradex.mibarrio.app.data.model.PeoplePost;
import com.torradex.mibarrio.app.ui.alerthome.AudioPlayerFragment;
import com.torradex.mibarrio.app.ui.alerthome.AudioRecorderFragment;
import com.torradex.mibarrio.app.ui.sos.AlertSOSHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AudioTest extends SosTestCase {

    /**
     * These bytes are written as the recording, and the saved file must hold exactly them.
     */
    static final byte[] RECORDED = "recorded AAC bytes".getBytes();

    @Test
    public void aRecordedAudioNamedAndKeptAsMineIsSavedWithItsFileLocationAndSender() throws Exception {
        Userinfo me = signUpAndLogIn("Recorder");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertSOSHomeActivity.class).putExtra("section", "sos_audio");
        AlertSOSHomeActivity host = Robolectric.buildActivity(AlertSOSHomeActivity.class, intent).setup().get();
        record(host);

        EditText name = (EditText) host.findViewById(R.id.edittext_name_audio);
        // Adding the user's objectId to the name ties it to this run's user.
        name.setText("My way home " + me.getObjectId());
        host.findViewById(R.id.text_save).performClick();
        ParseQuery<PeoplePost> audios = ParseQuery.getQuery(PeoplePost.class).whereEqualTo("senderinfo", me);
        // The query is filtered by sender, so a count of 1 means exactly one audio by this user.
        waitFor("the audio saved", () -> audios.count() == 1);
        PeoplePost audio = audios.getFirst();
        assertEquals("My way home " + me.getObjectId(), audio.getAudioName());
        // The saved audio must have type 1 and own set to true, and it must carry the shared test
        // latitude.
        assertEquals(1, audio.getInt("type"));
        assertTrue(audio.getBoolean("own"));
        assertEquals(LAT, audio.getLocation().getLatitude(), 1e-6);
        assertArrayEquals(RECORDED, audio.getAudio().getData());
        // After saving, the host returns to the recorder screen.
        waitFor("the recorder back", () -> host.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AudioRecorderFragment);
    }

    /**
     * Holds the record button until it records, then finishes: the player screen comes up with
     * the recording. Robolectric's recorder writes no file, so the test writes what the microphone
     * would have recorded.
     */
    static void record(android.support.v4.app.FragmentActivity host) throws Exception {
        // Only ACTION_DOWN is sent. Recording starts while the button is held, which shows when
        // the container with the date and button becomes visible.
        touch(host.findViewById(R.id.btn_audio_recorder), android.view.MotionEvent.ACTION_DOWN);
        waitFor("recording", () -> host.findViewById(R.id.conteiner_textviews_date_and_btn).getVisibility() == android.view.View.VISIBLE);
        host.findViewById(R.id.btn_finish).performClick();
        // The file is written after finish is clicked, at the path the audio manager holds for the
        // current recording, and before the wait for the player.
        try (FileOutputStream out = new FileOutputStream(SOSAudioManager.getInstance().getAudio().getPath())) {
            out.write(RECORDED);
        }
        waitFor("the player", () -> host.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AudioPlayerFragment);
    }
}
