/*
 * Drives logging in from the entry screens against the backend. A user is signed up and then made
 * unknown to the device, the login page of the entry pager is opened with that user's e-mail, and
 * PINs are tapped on its keyboard until home starts. Other tests reset a forgotten PIN by mail,
 * resend a PIN by SMS and by mail from the remember-PIN screen, and check that the remaining entry
 * screens build. PINs are read back from the messages the backend sent, and every wait steps
 * frames by hand through EntryTestCase.
 */
package com.torradex.mibarrio.app.login;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.hawk.Hawk;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.managers.UserManager;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.login.LoginActivity;
import com.torradex.mibarrio.app.ui.login.LoginNewActivity;
import com.torradex.mibarrio.app.ui.login.LoginNewFragment;
import com.torradex.mibarrio.app.ui.login.MainFragmentActivity;
import com.torradex.mibarrio.app.ui.profile.CropperActivity;
import com.torradex.mibarrio.app.ui.register.RegisterFragmentActivity;
import com.torradex.mibarrio.app.ui.register.RegisterSimpleRevealFragmentActivity;
import com.torradex.mibarrio.app.ui.register.RememberPinActivity;
import com.torradex.android.utils.views.antistatic.spinnerwheel.WheelVerticalView;
import com.android.camera.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends EntryTestCase {

    @Test
    public void aWrongPinShowsItsErrorThenTheRightOneLoadsAndPinsTheUserAndGoesHome() throws Exception {
        // The backend keeps this user, whose right PIN is the 1234 typed below, but the device has
        // no pin, no current Parse user and no UserManager singleton, so the login has to fetch
        // everything.
        Userinfo user = loggedOut("Luis");
        View login = openLogin(user.getEmail());
        // No submit button is tapped: the alert is awaited right after the digits, so the screen
        // must react to the typed PIN by itself.
        typePin(login, "9999");
        MaterialDialog error = awaitAlert();
        assertEquals(login.getContext().getString(R.string.error_user_not_found), error.getContentView().getText().toString());
        // Dismissing the error must also empty the PIN field, or the next four digits would follow
        // the wrong ones.
        error.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("", ((EditText) login.findViewById(R.id.pin_edittext)).getText().toString());

        typePin(login, "1234");
        awaitHome();
        assertEquals(user.getObjectId(), UserManager.getInstance().getUserInfo().getObjectId());
        // The local datastore is read, not the backend, so this passes only if the login pinned
        // the Userinfo again after loggedOut unpinned it.
        Userinfo pinned = ParseQuery.getQuery(Userinfo.class).fromLocalDatastore()
                .whereEqualTo("user", ParseUser.getCurrentUser()).getFirst();
        assertEquals(user.getObjectId(), pinned.getObjectId());
        assertEquals(2, pinned.getState());
    }

    @Test
    public void aForgottenPinIsResetByMailAndTheNewOneLogsIn() throws Exception {
        Userinfo user = loggedOut("Eva");
        View login = openLogin(user.getEmail());
        login.findViewById(R.id.textview_reset_pass).performClick();
        // ButterKnife drops a tap until the main looper has run after the last one, so a frame
        // goes between taps.
        frame();
        login.findViewById(R.id.btn_reset).performClick();
        // The new PIN is taken from the mail the backend sent to the user's e-mail.
        await("the new PIN", () -> pinSentTo(user.getEmail()) != null);
        frame();
        login.findViewById(R.id.btn_cancel).performClick();
        // The PIN is read again from the mail rather than kept from the wait, which returns only
        // true or false.
        typePin(login, pinSentTo(user.getEmail()));
        awaitHome();
    }

    @Test
    public void rememberPinResendsBySmsChangesThePhoneAndSendsByMail() throws Exception {
        Userinfo user = signUpAndLogIn("Pia");
        // The phone is unique to this run: a nanoTime ending in 12345678 gives 612345678, and
        // newPhone 712345678. %08d pads smaller values with zeros, so both stay nine digits.
        String phone = "6" + String.format("%08d", System.nanoTime() % 100000000L);
        String newPhone = "7" + phone.substring(1);
        user.setCountryPhoneCode("+34");
        user.setPhone_(phone);
        // A known phone and PIN let each resend be matched to the exact PIN 4321.
        user.setPass(4321);
        RememberPinActivity activity = Robolectric.buildActivity(RememberPinActivity.class).setup().get();
        TextView shown = (TextView) activity.findViewById(R.id.text_not_receiver_pin_phone);
        assertEquals("+34" + phone, shown.getText().toString());
        activity.findViewById(R.id.btn_resend).performClick();
        // pinSentTo strips every non-digit, so the SMS matches only if the PIN is the only run of
        // digits in its text.
        await("the SMS", () -> "4321".equals(pinSentTo("+34" + phone)));

        activity.findViewById(R.id.btn_change_number).performClick();
        frame();
        // awaitAlert returns the newest showing MaterialDialog, here the phone-change dialog.
        MaterialDialog dialog = awaitAlert();
        ((EditText) dialog.getCustomView().findViewById(R.id.edittext_phone)).setText(newPhone);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The shown number changes as soon as the dialog is confirmed; the save to the backend is
        // awaited on its own below.
        assertEquals("+34" + newPhone, shown.getText().toString());
        // The Userinfo is fetched from the backend by id on each try, so this passes only once the
        // new phone is stored there.
        await("the new phone saved", () -> newPhone.equals(ParseQuery.getQuery(Userinfo.class).get(user.getObjectId()).getPhone_()));
        activity.findViewById(R.id.btn_resend).performClick();
        await("the SMS to the new phone", () -> "4321".equals(pinSentTo("+34" + newPhone)));
        frame();
        activity.findViewById(R.id.btn_send_by_email).performClick();
        await("the mail", () -> "4321".equals(pinSentTo(user.getEmail())));
        frame();
        activity.findViewById(R.id.btn_login).performClick();
        // Login must open the entry screen and finish this one.
        nextStarted(MainFragmentActivity.class);
        assertTrue(activity.isFinishing());
        frame();
    }

    @Test
    public void theOtherEntryScreensOpenWithTheirLayouts() throws Exception {
        // Each screen is only built and checked for one view of its layout.
        assertNotNull(Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.conteinerKeyBoard));
        LoginNewActivity loginNew = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        // The fragment is added by hand, and the frame runs the queued transaction before the PIN
        // field is looked up.
        loginNew.getSupportFragmentManager().beginTransaction().add(android.R.id.content, LoginNewFragment.newInstance(null)).commit();
        frame();
        assertNotNull(loginNew.findViewById(R.id.materialEditextContentPin));
        RegisterFragmentActivity full = Robolectric.buildActivity(RegisterFragmentActivity.class).setup().get();
        ViewPager steps = (ViewPager) full.findViewById(R.id.view_pager_register);
        frame();
        assertTrue(page(steps, 1).findViewById(R.id.year) instanceof WheelVerticalView);
        // Selecting each page makes the pager create and register its fragment, which page() needs
        // to find its view.
        for (int i = 0; i < steps.getAdapter().getCount(); i++) {
            steps.setCurrentItem(i);
            frame();
            assertNotNull(page(steps, i));
        }
        RegisterSimpleRevealFragmentActivity reveal = Robolectric.buildActivity(RegisterSimpleRevealFragmentActivity.class).setup().get();
        frame();
        assertNotNull(reveal.findViewById(R.id.fab_next_step));
        // The cropper gets a one-byte image and must start CropImageActivity for a result as soon
        // as it is set up.
        CropperActivity cropper = Robolectric.buildActivity(CropperActivity.class,
                new Intent().putExtra("image", new byte[]{1})).setup().get();
        assertEquals(CropImageActivity.class.getName(),
                Shadows.shadowOf(cropper).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * A user of the backend whom this device does not know, as before a login.
     */
    private static Userinfo loggedOut(String name) throws Exception {
        // Signing up leaves the user logged in with a pinned Userinfo; the next three steps undo
        // that on the device only.
        Userinfo user = signUpAndLogIn(name);
        user.unpin();
        ParseUser.logOut();
        // The singleton is cleared as EntryTestCase does before each test, so the login has to
        // build it again.
        UserManager.INSTANCE = null;
        return user;
    }

    /**
     * The login page of the entry screen, as it opens once the tutorial was seen, with the e-mail typed.
     */
    private static View openLogin(String email) {
        // With this Hawk flag set, the entry pager opens on its login page, as RegisterTest checks
        // after choosing login.
        Hawk.put("isShowedInitTutorial", true);
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        frame();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.parallaxviewpager);
        View login = page(pager, pager.getCurrentItem());
        ((EditText) login.findViewById(R.id.email_editext)).setText(email);
        return login;
    }
}
