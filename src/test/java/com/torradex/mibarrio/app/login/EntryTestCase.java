package com.torradex.mibarrio.app.login;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torradex.android.adapter.SmartFragmentStatePagerAdapter;
import com.torradex.android.managers.RegisterManager;
import com.torradex.android.managers.UserManager;
import com.torradex.mibarrio.app.AppTestCase;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.home.HomeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import butterknife.internal.DebouncingOnClickListener;

import static org.junit.Assert.fail;

/**
 * The entry screens show progress circles that animate without end, so frames are stepped here by
 * hand: each step runs what is queued on the main thread, then one frame.
 */
public abstract class EntryTestCase extends AppTestCase {

    private static final int[] DIGITS = {R.id.btn_number_0, R.id.btn_number_1, R.id.btn_number_2, R.id.btn_number_3,
            R.id.btn_number_4, R.id.btn_number_5, R.id.btn_number_6, R.id.btn_number_7, R.id.btn_number_8, R.id.btn_number_9};

    @Before
    public void stepFramesByHand() {
        // The managers' singletons start empty, as in a new process.
        RegisterManager.INSTANCE = null;
        UserManager.INSTANCE = null;
        ShadowChoreographer.setPaused(true);
        // ButterKnife takes no click until the main looper has run after the last one, which a
        // test that ended on a click never did.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    protected static void frame() {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
    }

    protected static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            frame();
            if (Boolean.TRUE.equals(condition.call()))
                return;
            Thread.sleep(20);
        }
        fail("Timed out waiting for " + what);
    }

    /**
     * The view of a page of the app's pager.
     */
    protected static View page(ViewPager pager, int position) {
        return ((SmartFragmentStatePagerAdapter) pager.getAdapter()).getRegisteredFragment(position).getView();
    }

    protected static MaterialDialog awaitAlert() throws Exception {
        await("an alert", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Taps the PIN on the screen's keyboard.
     */
    protected static void typePin(View screen, String pin) {
        for (char digit : pin.toCharArray())
            screen.findViewById(DIGITS[digit - '0']).performClick();
    }

    /**
     * The text of the last message the backend sent to this address, or null.
     */
    protected static String textSentTo(String to) throws Exception {
        JSONObject message = lastSentTo(to);
        return message == null ? null : message.getString("text");
    }

    /**
     * The PIN in the last message the backend sent to this address, or null.
     */
    protected static String pinSentTo(String to) throws Exception {
        String text = textSentTo(to);
        return text == null ? null : text.replaceAll("\\D", "");
    }

    protected static void awaitHome() throws Exception {
        await("home", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        nextStarted(HomeActivity.class);
    }
}
