/*
 * Tests home's right-drawer notification inbox as the receiving user, Bob, sees it. The inbox
 * notifications are saved straight to Parse through notify, which attaches the related object
 * under a key such as Notification.CHAT and sets a type: 3 for group requests, 4 for SOS posts and
 * 5 for chat messages. Contact requests are instead made by relation, and about fetches the
 * notification that arrives for them. Then the test builds HomeActivity as Bob and reads the
 * drawer through inbox and row, taps a row's buttons, and checks the effect in Parse with count
 * and read or in the intents the app started, with started.
 */
package com.torradex.mibarrio.app.chat;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.Chat;
import com.torradex.android.data.model.parse.MenuCategories;
import com.torradex.android.data.model.parse.Notification;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.data.model.parse.UserGroupRequest;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.data.model.parse.UsersRelation;
import com.torradex.android.managers.UserManager;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.chat.ChatActivity;
import com.torradex.mibarrio.app.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class NotificationsTest extends ChatTestCase {

    @Test
    public void theInboxListsMyNotificationsNewestFirstAndATappedChatOneOpensTheChat() throws Exception {
        Userinfo ann = signUpAndLogIn("Ann");
        Userinfo bob = signUpAndLogIn("Bob");
        Chat chat = new Chat(ann, bob);
        chat.save();
        // The chat notification is saved before the contact request, so the request is the newer
        // one and is listed first.
        Notification message = notify(bob, ann, 5, Notification.CHAT, chat);
        relation(ann, bob);

        onTheDeviceOf(bob);
        RecyclerView inbox = inbox(Robolectric.buildActivity(HomeActivity.class).setup().get());
        String name = ann.getUsername();
        waitFor("my notifications", () -> rows(inbox, R.id.text_title_contact).equals(Arrays.asList(
                name + " quiere ser tu contacto", name + " te ha enviado un mensaje")));
        row(inbox, name + " te ha enviado un mensaje").performClick();
        assertEquals(chat.getObjectId(), nextStarted(ChatActivity.class).getStringExtra("chatId"));
        // Opening the chat from its notification must also delete that notification from Parse.
        waitFor("the chat notification read and gone", () -> count(message) == 0);
    }

    @Test
    public void inAMixedInboxEachRequestIsDeclinedOrAcceptedOnTheRowTappedAlone() throws Exception {
        Userinfo ann = signUpAndLogIn("Ann");
        Userinfo carl = signUpAndLogIn("Carl");
        Userinfo bob = signUpAndLogIn("Bob");
        UserGroup group = new UserGroup();
        group.setName("Vecinos");
        group.save();
        UserGroupRequest join = new UserGroupRequest();
        join.setGroup(group);
        join.setSenderUser(carl.getUser());
        join.setSenderUserInfo(carl);
        join.save();
        UserPost alert = new UserPost();
        alert.save();
        Chat chat = new Chat(ann, bob);
        chat.save();
        // Newest first: the chat, Carl's request, Ann's request, the SOS, the group request.
        Notification groupRequest = notify(bob, carl, 3, Notification.GROUP, group);
        notify(bob, ann, 4, Notification.POST, alert);
        UsersRelation fromAnn = relation(ann, bob), fromCarl = relation(carl, bob);
        // Must run after the relations are saved, since about looks up the notification that
        // points at each one.
        Notification annsRequest = about(fromAnn), carlsRequest = about(fromCarl);
        notify(bob, ann, 5, Notification.CHAT, chat);

        onTheDeviceOf(bob);
        RecyclerView inbox = inbox(Robolectric.buildActivity(HomeActivity.class).setup().get());
        String a = ann.getUsername(), c = carl.getUsername();
        waitFor("five rows", () -> rows(inbox, R.id.text_title_contact).size() == 5);
        // Rows are found by their title text, not their position, so each button press reaches
        // only the tapped request.
        row(inbox, a + " quiere ser tu contacto").findViewById(R.id.txt_decline).performClick();
        // Declining deletes both Ann's notification and her relation, while Carl's request stays
        // untouched.
        waitFor("Ann declined", () -> count(annsRequest) == 0 && count(fromAnn) == 0);
        assertEquals(1, count(carlsRequest));
        row(inbox, c + " quiere ser tu contacto").findViewById(R.id.txt_accept).performClick();
        waitFor("Carl accepted", () -> count(carlsRequest) == 0);
        fromCarl.fetch();
        // Accepting Carl's request sets its state to 1 (accepted) and deletes its notification.
        assertEquals(1, fromCarl.getState());
        row(inbox, c + " quiere unirse a Vecinos").findViewById(R.id.txt_decline).performClick();
        // Declining a group request deletes its notification and also the UserGroupRequest that
        // caused it.
        waitFor("the group request declined", () -> count(groupRequest) == 0 && count(join) == 0);
        // After the three requests are handled, only the chat and SOS rows remain, still newest
        // first.
        assertEquals(Arrays.asList(a + " te ha enviado un mensaje", a + " ha enviado una alerta SOS"),
                rows(inbox, R.id.text_title_contact));
    }

    @Test
    public void acceptingAContactRequestTellsItsListenerOnceWhenBothSidesAreSaved() throws Exception {
        Userinfo carl = signUpAndLogIn("Carl");
        Userinfo bob = signUpAndLogIn("Bob");
        UsersRelation fromCarl = relation(carl, bob);
        int[] told = {0};
        // Accepts Carl's request with state 1, as the inbox's accept button does, and counts each
        // call of the listener.
        UserManager.getInstance().saveNotificacionRelation(about(fromCarl), fromCarl, 1, () -> told[0]++);
        // The accepted request also needs the reverse relation, from Bob back to Carl, in state 1.
        ParseQuery<UsersRelation> fromBob = ParseQuery.getQuery(UsersRelation.class).whereEqualTo("sender", bob).whereEqualTo("receiver", carl).whereEqualTo("state", 1);
        waitFor("both sides accepted", () -> fromBob.count() == 1 && told[0] > 0);
        // After both sides are seen, the test waits a little more and runs the main looper so that
        // any second listener call would have arrived before the count of exactly 1 is asserted.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(1, told[0]);
    }

    @Test
    public void anSOSRowLocatesAndCallsItsSenderAndClearingMarksEverythingRead() throws Exception {
        Userinfo ann = signUpAndLogIn("Ann");
        ann.setPhone(600123123);
        ann.save();
        Userinfo bob = signUpAndLogIn("Bob");
        UserPost alert = new UserPost();
        alert.setLocation(new ParseGeoPoint(40.4, -3.7));
        alert.save();
        Notification sos = notify(bob, ann, 4, Notification.POST, alert);
        Chat chat = new Chat(ann, bob);
        chat.save();
        Notification message = notify(bob, ann, 5, Notification.CHAT, chat);

        onTheDeviceOf(bob);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView inbox = inbox(home);
        waitFor("the SOS", () -> rows(inbox, R.id.text_title_contact).contains(ann.getUsername() + " ha enviado una alerta SOS"));
        View row = row(inbox, ann.getUsername() + " ha enviado una alerta SOS");
        // On an SOS row, the accept button opens a map view at the alert's location (40.4, -3.7),
        // and the decline button dials the sender's saved phone, 600123123.
        row.findViewById(R.id.txt_accept).performClick();
        assertEquals("http://maps.google.com/maps?q=loc:40.4,-3.7", started(Intent.ACTION_VIEW).getDataString());
        row.findViewById(R.id.txt_decline).performClick();
        assertEquals("tel:600123123", started(Intent.ACTION_DIAL).getDataString());
        // Acting on the SOS row marks its notification read rather than deleting it.
        waitFor("the SOS read", () -> read(sos));

        Shadows.shadowOf(home).clickMenuItem(R.id.action_show_notification);
        // Clearing marks the other notifications read too, as the chat one shows, and leaves the
        // end drawer closed.
        home.findViewById(R.id.imb_clear_notifications).performClick();
        waitFor("the chat notification read", () -> read(message));
        assertFalse(home.getMenuDrawer().isDrawerOpen(GravityCompat.END));
    }

    /**
     * Saves a notification to the given receiver's user, from the sender's Userinfo, with the
     * related object stored under the field named by about, for example Notification.CHAT.
     */
    private static Notification notify(Userinfo to, Userinfo from, int type, String about, ParseObject object) throws Exception {
        Notification notification = new Notification();
        notification.setReceiver(to.getUser());
        notification.setSenderUserInfo(from);
        notification.setType(type);
        notification.put(about, object);
        notification.save();
        return notification;
    }

    /**
     * A contact request, as the contact screen sends it: in the SOS category. The backend notifies
     * its receiver.
     */
    private static UsersRelation relation(Userinfo from, Userinfo to) throws Exception {
        // State 0 is a pending request, and the other tests assert 1 once it is accepted.
        UsersRelation relation = new UsersRelation();
        relation.setSender(from);
        relation.setReceiver(to);
        relation.setState(0);
        relation.setMenuCategory(ParseObject.createWithoutData(MenuCategories.class, "gO4xJjsxEM"));
        relation.setChannel("sos_contact");
        relation.save();
        return relation;
    }

    /**
     * The backend's notification of a contact request, read by its receiver.
     */
    private static Notification about(UsersRelation request) throws Exception {
        // Throws when no notification yet points at the request, since getFirst fails on an empty
        // result.
        return ParseQuery.getQuery(Notification.class).whereEqualTo(Notification.RELATION, request).getFirst();
    }

    /**
     * The list of home's right drawer, once it has loaded.
     */
    private static RecyclerView inbox(HomeActivity home) {
        // Runs main-looper tasks due within the next 600 ms, so that the drawer's delayed loading
        // has filled the list before it is read.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return ((UltimateRecyclerView) home.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
    }

    private static View row(RecyclerView list, String title) {
        // Only the attached child views are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.text_title_contact)).getText().toString().equals(title))
                return row;
        }
        throw new AssertionError("no row " + title + " in " + rows(list, R.id.text_title_contact));
    }

    private static Intent started(String action) {
        // Each call consumes the next recorded started activity, so calls must follow the order in
        // which the app started them.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        return intent;
    }

    private static int count(ParseObject object) throws Exception {
        // 1 while the object still exists in Parse and 0 once it has been deleted, for any
        // ParseObject class.
        return ParseQuery.getQuery(object.getClassName()).whereEqualTo("objectId", object.getObjectId()).count();
    }

    private static boolean read(Notification notification) throws Exception {
        // Fetches the notification again from Parse, so the flag reflects the saved state rather
        // than the local copy.
        return ParseQuery.getQuery(Notification.class).get(notification.getObjectId()).isReaded();
    }
}
