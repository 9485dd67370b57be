package com.torradex.mibarrio.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseTestReset;
import com.parse.ParseUser;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.managers.UserManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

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
}
