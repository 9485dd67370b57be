package com.torradex.mibarrio.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseTestReset;
import com.parse.ParseUser;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.Notification;
import com.torradex.android.managers.UserManager;
import com.torradex.mibarrio.app.ui.home.HomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Base of the tests: Robolectric creates the app ({@link App}) against the backend that
 * scripts/test.sh starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @After
    public void resetParse() {
        ParseTestReset.reset();
    }

    /**
     * Runs the main looper until the condition holds; the backend answers on other threads.
     */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (Boolean.TRUE.equals(condition.call()))
                return;
            Thread.sleep(50);
        }
        fail("Timed out waiting for " + what);
    }

    /**
     * A snackbar asked for while another shows waits behind a weak reference, which a collection
     * may clear; letting each one time out first keeps the next from waiting.
     */
    protected static void letSnackbarTimeOut() {
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
    }

    /**
     * A new user on the backend, logged in on this device as the app leaves one after login: the
     * Parse session, and the Userinfo pinned and held by UserManager. Its PIN is 1234.
     */
    protected static Userinfo signUpAndLogIn(String name) throws ParseException {
        String email = name.toLowerCase() + System.nanoTime() + "@example.com";
        ParseUser user = new ParseUser();
        user.setUsername(name.toLowerCase() + System.nanoTime());
        user.setEmail(email);
        user.setPassword("1234");
        user.signUp();
        Userinfo userinfo = new Userinfo();
        userinfo.setParseUser(user);
        userinfo.setName(name);
        userinfo.setEmail(email);
        userinfo.setUsername(user.getUsername());
        userinfo.save();
        userinfo.pin();
        UserManager.getInstance().setUser(userinfo);
        return userinfo;
    }

    /**
     * Lays out the screen the view is on as a 480x800 phone shows it.
     */
    protected static void layOutScreen(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /**
     * The text of a laid-out view, which must be shown and wider than 0 px.
     */
    protected static String shownText(View view) {
        assertTrue("shown", view.isShown());
        assertTrue("wider than 0 px", view.getWidth() > 0);
        return ((TextView) view).getText().toString();
    }

    /**
     * The next activity the app started, which must be of the given class.
     */
    protected static Intent nextStarted(Class<? extends Activity> expected) {
        ShadowLooper.idleMainLooper();
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The user, logged in here, opens their notifications inbox (home's right drawer) once the
     * backend holds the given number of their notifications: the title of each row as drawn.
     */
    protected static List<String> inboxOf(Userinfo user, int rows) throws Exception {
        ParseUser.logIn(user.getUsername(), "1234");
        UserManager.getInstance().setUser(user);
        waitFor(rows + " notifications", () -> mine().count() == rows);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        RecyclerView inbox = ((UltimateRecyclerView) home.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        List<String> titles = new ArrayList<>();
        waitFor("the inbox", () -> {
            layOutScreen(inbox);
            titles.clear();
            for (int i = 0; i < inbox.getChildCount(); i++)
                titles.add(((TextView) inbox.getChildAt(i).findViewById(R.id.text_title_contact)).getText().toString());
            return titles.size() == rows && !titles.contains("");
        });
        return titles;
    }

    /**
     * The last message the backend wrote to its outbox for this address (a mail address, a phone,
     * or an installation that a push went to), or null.
     */
    protected static JSONObject lastSentTo(String to) throws Exception {
        JSONObject last = null;
        for (String line : Files.readAllLines(Paths.get("target/backend/outbox.jsonl"))) {
            JSONObject message = new JSONObject(line);
            if (message.optString("to").equals(to) || String.valueOf(message.optJSONArray("to")).contains('"' + to + '"'))
                last = message;
        }
        return last;
    }

    /**
     * The newest notification of the logged-in user on the backend.
     */
    protected static Notification newestNotification() throws ParseException {
        return mine().orderByDescending("createdAt").getFirst();
    }

    private static ParseQuery<Notification> mine() {
        return ParseQuery.getQuery(Notification.class).whereEqualTo(Notification.RECEIVER, ParseUser.getCurrentUser());
    }
}
