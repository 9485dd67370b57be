/*
 * Checks the alarm history screens. SOS alerts the user saved must appear newest first, and an
 * alert received by push must appear among the received ones. The received alert is recorded only
 * by opening the emergency screen from its push, so that step has to come before the pager is
 * built.
 */
package com.torradex.mibarrio.app.sos;

import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.parse.ParseGeoPoint;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.managers.CategoriesManager;
import com.torradex.mibarrio.app.ui.sos.EmergencyActivity;
import com.torradex.mibarrio.app.ui.sossent.AlarmsSentActivity;
import com.torradex.mibarrio.app.ui.sossent.AlarmsSentPagerActivity;
import com.torradex.mibarrio.app.ui.sossent.MySOSFragment;
import com.torradex.mibarrio.app.ui.sossent.SOSPostListFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class AlarmsSentTest extends SosTestCase {

    @Test
    public void myAlarmsShowNewestFirstAndReceivedOnesFromTheStoredIds() throws Exception {
        Userinfo me = signUpAndLogIn("Sender");
        // The two alerts are saved one after the other, so "second" is the newer one and must head
        // the list.
        alarm(me, "first");
        alarm(me, "second");
        UserPost received = ReceiveSosTest.sosOf("Ana");
        // Opening the emergency screen from a notificationType 4 push carrying the alert's
        // objectId is the step that makes the alert appear under the received alarms.
        Robolectric.buildActivity(EmergencyActivity.class, ReceiveSosTest.push(new JSONObject()
                .put("notificationType", "4").put("objectId", received.getObjectId()).put("senderName", "Ana"))).setup();

        AlarmsSentPagerActivity screen = Robolectric.buildActivity(AlarmsSentPagerActivity.class).setup().get();
        ListAdapter sent = list(screen.getSupportFragmentManager().getFragments(), MySOSFragment.class);
        assertEquals("second", ((UserPost) sent.getItem(0)).getComment());
        assertEquals("first", ((UserPost) sent.getItem(1)).getComment());
        ListAdapter got = list(screen.getSupportFragmentManager().getFragments(), SOSPostListFragment.class);
        // Exactly one received alert is expected; the two the user sent must not appear here.
        assertEquals(1, got.getCount());
        assertEquals(received.getObjectId(), ((UserPost) got.getItem(0)).getObjectId());

        AlarmsSentActivity plain = Robolectric.buildActivity(AlarmsSentActivity.class).setup().get();
        ListView mine = (ListView) plain.findViewById(R.id.myListAlarmsSent);
        waitFor("the alarms sent", () -> mine.getAdapter() != null && mine.getAdapter().getCount() == 2);
        layOutScreen(mine);
        // The single-page screen lists the same two alerts, and its first laid-out row must show
        // the newer comment.
        assertEquals("second", shownText(mine.getChildAt(0).findViewById(R.id.text_message_alert)));
    }

    /**
     * Saves an SOS alert by the given user with sosType -1, the SOS category and the shared test
     * location. Parse save() blocks until the alert is stored, so the order of the calls sets the
     * order of creation.
     */
    static void alarm(Userinfo me, String comment) throws Exception {
        UserPost alert = new UserPost();
        alert.setSosType(-1);
        alert.setUserInfo(me);
        alert.setComment(comment);
        alert.setAlertCategory(CategoriesManager.getInstance().getCategorySOS());
        alert.setLocation(new ParseGeoPoint(LAT, LON));
        alert.save();
    }

    /** The filled list of the page showing the given fragment class. */
    static ListAdapter list(java.util.List<Fragment> pages, Class<?> page) throws Exception {
        for (Fragment fragment : pages) {
            if (page.isInstance(fragment)) {
                ListView list = (ListView) fragment.getView().findViewById(R.id.myList);
                // Waits until the list has at least one row, so this helper cannot check a page
                // that should stay empty.
                waitFor(page.getSimpleName(), () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
                return list.getAdapter();
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }
}
