/*
 * Follows SOS pushes into the emergency screen: its siren, the sender's name, and the call, map
 * and close buttons. It also follows the path from a contact's alarm to the user's inbox and
 * device. The helpers are shared with other SOS tests: push delivers a Parse push and returns the
 * notification's intent, sosOf saves another user's alert, pushTo reads what the backend sent to
 * an installation, and nextStarted takes the next started activity after idling.
 */
package com.torradex.mibarrio.app.sos;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.parse.ParseGeoPoint;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.managers.CategoriesManager;
import com.torradex.mibarrio.app.ui.sos.EmergencyActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReceiveSosTest extends SosTestCase {

    @Test
    public void anSOSPushOpensTheEmergencyScreenWithSirenSenderCallMapAndClose() throws Exception {
        signUpAndLogIn("Neighbour");
        UserPost alert = sosOf("Ana");
        // notificationType 4 with the alert's objectId routes the push to the emergency screen.
        // The phone and location values feed the call and map buttons.
        Intent open = push(new JSONObject().put("notificationType", "4").put("objectId", alert.getObjectId())
                .put("senderName", "Ana").put("phone", "600111222").put("alert", "Ana needs help")
                .put("location", new JSONObject().put("latitude", LAT).put("longitude", LON)));
        assertEquals(EmergencyActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<EmergencyActivity> controller = Robolectric.buildActivity(EmergencyActivity.class, open).setup();
        EmergencyActivity screen = controller.get();
        assertEquals("Ana", ((TextView) screen.findViewById(R.id.textUserName)).getText().toString());
        assertTrue(playing());
        screen.findViewById(R.id.buttonCall).performClick();
        // The call button dials the phone number from the push and also silences the siren.
        assertEquals("tel:600111222", nextStarted().getDataString());
        assertTrue(!playing());
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.buttonLocation).performClick();
        // The map link is built from the pushed latitude and longitude.
        assertEquals("http://maps.google.com/maps?q=loc:" + LAT + "," + LON, nextStarted().getDataString());
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.btn_close).performClick();
        // Closing finishes the screen after a delay, so the looper is run for 400 ms first.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anSOSOfMineReachesMyContactsInboxAndDeviceWhereItOpensTheEmergencyScreen() throws Exception {
        Userinfo bob = signUpAndLogIn("Bob");
        // Bob's device as login leaves it: its installation saved with him.
        ParseInstallation device = ParseInstallation.getCurrentInstallation();
        device.put("Installation", ParseUser.getCurrentUser());
        device.save();
        Userinfo ana = userWithPhoto("Ana");
        // Ana and Bob are made accepted contacts before Ana raises her alarm.
        acceptedContact(ana, bob);
        // Ana holds the green SOS button until her alert is on the backend.
        hold(sosTab().findViewById(R.id.btn_sos_green), "the alert saved",
                () -> ParseQuery.getQuery(UserPost.class).whereEqualTo("userinfo", ana).count() == 1);

        // Bob's inbox must hold exactly one message, made of Ana's username and the fixed Spanish
        // text.
        assertEquals(List.of(ana.getUsername() + " ha enviado una alerta SOS"), inboxOf(bob, 1));
        // The data the backend sent to Bob's installation is delivered as a push, so the screen
        // opens from exactly what the backend sent.
        Intent open = push(pushTo(device.getInstallationId()));
        EmergencyActivity screen = Robolectric.buildActivity(EmergencyActivity.class, open).setup().get();
        assertEquals("Ana", ((TextView) screen.findViewById(R.id.textUserName)).getText().toString());
    }

    /** The data of the last push the backend sent to the installation, once it is in the outbox. */
    static JSONObject pushTo(String installation) throws Exception {
        // lastSentTo is called twice, once inside the wait and once more for the result.
        waitFor("the push", () -> lastSentTo(installation) != null);
        return lastSentTo(installation).getJSONObject("data");
    }

    /** An SOS alert of another user on the backend. */
    static UserPost sosOf(String name) throws Exception {
        // The sender is saved without logging in as that user, so the logged-in user does not
        // change.
        Userinfo sender = new Userinfo();
        sender.setName(name);
        sender.save();
        UserPost alert = new UserPost();
        alert.setSosType(-1);
        alert.setUserInfo(sender);
        alert.setAlertCategory(CategoriesManager.getInstance().getCategorySOS());
        alert.setLocation(new ParseGeoPoint(LAT, LON));
        alert.save();
        return alert;
    }

    /**
     * Delivers a Parse push with the given data as the Parse SDK hands it to the app, and returns
     * the intent of the notification it shows.
     */
    static Intent push(JSONObject data) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications already shown are noted, so only a notification raised by this broadcast
        // is picked.
        List<Notification> before = Shadows.shadowOf(manager).getAllNotifications();
        // setPackage limits the broadcast to this app's receivers, and the data travels under
        // com.parse.Data as a JSON string.
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", data.toString()));
        // A one-element array lets the lambda set the result, because captured locals must be
        // effectively final.
        Notification[] shown = new Notification[1];
        waitFor("the notification", () -> {
            for (Notification notification : Shadows.shadowOf(manager).getAllNotifications())
                if (!before.contains(notification))
                    shown[0] = notification;
            return shown[0] != null;
        });
        // The shadow returns the intent saved in the notification's content PendingIntent without
        // sending it.
        return Shadows.shadowOf(shown[0].contentIntent).getSavedIntent();
    }

    static Intent nextStarted() {
        // Idling first records any starts posted to the main looper. If nothing was started, the
        // result is null.
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
