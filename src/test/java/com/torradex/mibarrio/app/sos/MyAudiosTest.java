/*
 * Lists, plays and deletes a saved audio on the my-audios screen. The audio is saved straight to
 * the backend for the listener. The test then presses the row's play and delete buttons and
 * confirms the delete in its dialog.
 */
package com.torradex.mibarrio.app.sos;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseQuery;
import com.torradex.android.data.model.Userinfo;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.managers.CategoriesManager;
import com.torradex.mibarrio.app.data.model.PeoplePost;
import com.torradex.mibarrio.app.ui.audioexpress.AudiosExpressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyAudiosTest extends SosTestCase {

    @Test
    public void myAudiosAreListedPlayedAndDeleted() throws Exception {
        Userinfo me = userWithPhoto("Listener");
        PeoplePost audio = new PeoplePost();
        audio.setType(1);
        audio.setSenderInfo(me);
        audio.setAlertCategory(CategoriesManager.getInstance().getCategorySOS());
        audio.setAudioName("Night walk");
        audio.setLocation(new ParseGeoPoint(LAT, LON));
        audio.put(PeoplePost.AUDIO, new ParseFile("night.aac", AudioTest.RECORDED));
        audio.save();

        AudiosExpressActivity screen = Robolectric.buildActivity(AudiosExpressActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.myListAudiosExpress);
        // One saved audio gives two rows, and the audio sits at position 1.
        waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // getView inflates a fresh row for position 1 instead of reading a laid-out child, so no
        // layout pass is needed.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Night walk", ((TextView) row.findViewById(R.id.text_title_audio_express)).getText().toString());

        row.findViewById(R.id.image_square_red_audio).performClick();
        waitFor("the audio playing", this::playing);
        ShadowLooper.idleMainLooper();
        row.findViewById(R.id.icon_delete).performClick();
        ShadowLooper.idleMainLooper();
        // Deleting asks for confirmation, and only the dialog's OK button goes on with it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The row leaves the list at once, bringing the count back to one, while the backend
        // delete is awaited below.
        assertEquals(1, list.getAdapter().getCount());
        waitFor("the audio deleted", () -> ParseQuery.getQuery(PeoplePost.class).whereEqualTo("senderinfo", me).count() == 0);
    }
}
