/*
 * Covers signing up from the entry screens. The first run goes through the tutorial pager to the
 * register choice and on to post-register. The two-step register fills a date picker, picks and
 * crops a photo, and its PIN arrives by SMS and mail, where an incoming SMS broadcast then logs
 * in. The full register screen signs up from a prefilled form. Other tests refuse a taken e-mail
 * or empty fields and keep a cleared phone out of the form. E-mails, user names and phones come
 * from System.nanoTime so each run uses new backend users, and results of started activities are
 * fed back through Robolectric's shadow activity.
 */
package com.torradex.mibarrio.app.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.camera.CropImageActivity;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.orhanobut.hawk.Hawk;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.torradex.android.adapter.SmartFragmentStatePagerAdapter;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.ZipCode;
import com.torradex.android.data.model.entities.RegisterForm;
import com.torradex.android.managers.RegisterManager;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.receivers.SmsBroadcastReceiver;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.home.HomeActivity;
import com.torradex.mibarrio.app.ui.login.LoginActivity;
import com.torradex.mibarrio.app.ui.login.LoginFragment;
import com.torradex.mibarrio.app.ui.login.MainFragmentActivity;
import com.torradex.mibarrio.app.ui.register.PostRegisterActivity;
import com.torradex.mibarrio.app.ui.register.RegisterFragmentActivity;
import com.torradex.mibarrio.app.ui.register.RegisterSimplePagerFragmentActivity;
import com.torradex.mibarrio.app.ui.register.RememberPinActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends EntryTestCase {

    @Test
    public void firstRunShowsTheTutorialThenTheChoiceWhoseRegisterLeadsToPostRegister() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.fab_post).performClick();
        // The entry screen is built from the very intent home started, so whatever extras home put
        // on it are used.
        Intent entry = nextStarted(MainFragmentActivity.class);
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class, entry).setup().get();
        frame();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.parallaxviewpager);
        // The last page is the login page and the one before it the choice page. With 7 pages,
        // login is 6, the loop checks tutorial pages 0 to 4 and ends on page 5; the array holds
        // five titles, so more tutorial pages would fail on its index.
        int login = pager.getAdapter().getCount() - 1;
        for (int i = 0; i < login - 1; i++) {
            assertEquals(activity.getString(new int[]{R.string.text_title_tutorial_00, R.string.text_title_tutorial_01,
                            R.string.text_title_tutorial_02, R.string.text_title_tutorial_03, R.string.text_title_tutorial_04}[i]),
                    ((TextView) page(pager, i).findViewById(R.id.textViewTitleInfo)).getText().toString());
            pager.setCurrentItem(i + 1);
            frame();
        }
        // Paging through the whole tutorial must not yet mark it seen.
        assertFalse(Hawk.get("isShowedInitTutorial", false));
        View choice = page(pager, login - 1);
        choice.findViewById(R.id.btn_main_register).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.IntentForResult register = shadow.getNextStartedActivityForResult();
        assertEquals(RegisterSimplePagerFragmentActivity.class.getName(), register.intent.getComponent().getClassName());
        // Register is started for a result with request code 12; answering it with RESULT_OK must
        // make the entry screen start PostRegisterActivity.
        assertEquals(12, register.requestCode);
        shadow.receiveResult(register.intent, Activity.RESULT_OK, null);
        nextStarted(PostRegisterActivity.class);

        // ButterKnife drops a tap until the main looper has run after the last one, so a frame
        // goes between taps.
        frame();
        choice.findViewById(R.id.btn_main_login).performClick();
        frame();
        assertEquals(login, pager.getCurrentItem());
        assertTrue(((SmartFragmentStatePagerAdapter) pager.getAdapter()).getRegisteredFragment(login) instanceof LoginFragment);
        // Choosing login is what marks the tutorial seen, and a fresh entry screen then opens
        // straight on the login page.
        assertTrue(Hawk.get("isShowedInitTutorial", false));
        MainFragmentActivity again = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        assertEquals(login, ((ViewPager) again.findViewById(R.id.parallaxviewpager)).getCurrentItem());
    }

    @Test
    public void registerInTwoStepsSignsUpWithARandomPinSentBySmsAndMailAndTheSmsLogsIn() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RegisterSimplePagerFragmentActivity activity = Robolectric.buildActivity(RegisterSimplePagerFragmentActivity.class).setup().get();
        frame();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager_register);
        View first = page(pager, 0);
        // n keeps the last eight digits of nanoTime: n = 4567 gives the phone 5500004567 and the
        // same number in the e-mail and user name.
        long n = System.nanoTime() % 100000000L;
        String email = "reg" + n + "@example.com";
        String phone = "55" + String.format("%08d", n);
        fillFirstStep(first, email, "reg" + n, phone);
        ((EditText) first.findViewById(R.id.edittext_country)).setText("52,MX");
        first.findViewById(R.id.edittext_date).performClick();
        frame();
        ((DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("datePicker")).onDayOfMonthSelected(1990, 4, 17);
        frame();
        assertEquals("17-05-1990", ((EditText) first.findViewById(R.id.edittext_date)).getText().toString());
        first.findViewById(R.id.fab_next_step).performClick();
        // The second step follows only after the first step's data passes a check, which the test
        // of refused e-mails shows failing, so it is awaited.
        await("the second step", () -> pager.getCurrentItem() == 1);

        View second = page(pager, 1);
        ((EditText) second.findViewById(R.id.edittext_name)).setText("Ana");
        ((EditText) second.findViewById(R.id.edittext_surname)).setText("Ruiz");
        pickAndCropPhoto(activity, second);
        second.findViewById(R.id.fab_confirm).performClick();
        // Confirming signs up, and the screen finishes with RESULT_OK for whoever started it.
        await("the sign-up", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());

        // The SMS is looked for at +52 and the phone, the mail at the e-mail; both must carry the
        // same four-digit PIN.
        await("the PIN by SMS and mail", () -> pinSentTo("+52" + phone) != null && pinSentTo(email) != null);
        String pin = pinSentTo("+52" + phone);
        assertEquals(pin, pinSentTo(email));
        assertEquals(4, pin.length());

        // Logging out and dropping earlier started intents make the LoginActivity found next the
        // one the SMS receiver starts.
        ParseUser.logOut();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The PDU carries the number without its plus sign and the exact text the backend sent;
        // pdus is an array of byte arrays, as in a real SMS broadcast.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{deliverPdu("52" + phone, textSentTo("+52" + phone))});
        // The manifest must register SmsBroadcastReceiver for this action, or the broadcast below
        // would reach nobody.
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sms).stream()
                .anyMatch(receiver -> receiver instanceof SmsBroadcastReceiver));
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        Intent login = nextStarted(LoginActivity.class);
        // The receiver must pass the PIN it read from the text as the pass extra.
        assertEquals(pin, login.getStringExtra("pass"));
        // The login screen built from that intent must log in by itself and start home.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        awaitHome();
        ParseUser user = ParseUser.getCurrentUser();
        assertEquals("reg" + n, user.getUsername());
        // The saved Userinfo shows both steps reached the backend: the name from step two, the
        // phone, the year of the picked date and the cropped photo.
        Userinfo saved = ParseQuery.getQuery(Userinfo.class).whereEqualTo("user", user).getFirst();
        assertEquals("Ana", saved.getName());
        assertEquals(phone, saved.getPhone_());
        Calendar born = Calendar.getInstance();
        born.setTime(saved.getBirthDate());
        assertEquals(1990, born.get(Calendar.YEAR));
        assertNotNull(saved.getPhotoFileProfile());
        assertEquals(email, UserManager.getInstance().getUserInfo().getEmail());
    }

    @Test
    public void postRegisterShowsWhereThePinWentThenLeadsToLoginOrRememberPin() throws Exception {
        Userinfo user = new Userinfo();
        user.setEmail("ana@example.com");
        user.setCountryPhoneCode("+34");
        user.setPhone_("611000111");
        // PostRegisterActivity reads the phone and e-mail from the user held by UserManager;
        // nothing is saved to the backend here.
        UserManager.getInstance().setUser(user);
        PostRegisterActivity activity = Robolectric.buildActivity(PostRegisterActivity.class).setup().get();
        String title = ((TextView) activity.findViewById(R.id.text_title_receiver_pin)).getText().toString();
        // The title must hold the code and number run together, and the e-mail; the title is the
        // assert message, so a failure shows it.
        assertTrue(title, title.contains("+34611000111") && title.contains("ana@example.com"));
        activity.findViewById(R.id.text_not_receiver_pin).performClick();
        nextStarted(RememberPinActivity.class);
        // ButterKnife drops a tap until the main looper has run after the last one, so a frame
        // goes between taps.
        frame();
        activity.findViewById(R.id.btn_login).performClick();
        nextStarted(MainFragmentActivity.class);
        frame();
    }

    @Test
    public void aTakenEmailAnEmptyUserNameOrAnEmptyNameIsRefused() throws Exception {
        // An existing backend user supplies an e-mail that is already registered.
        Userinfo taken = signUpAndLogIn("Taken");
        RegisterSimplePagerFragmentActivity activity = Robolectric.buildActivity(RegisterSimplePagerFragmentActivity.class).setup().get();
        frame();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager_register);
        View first = page(pager, 0);
        fillFirstStep(first, taken.getEmail(), "free" + System.nanoTime(), "611000111");
        first.findViewById(R.id.fab_next_step).performClick();
        // awaitSnack also waits for this snackbar to leave, so the next check cannot match it.
        awaitSnack(activity, R.string.text_email_registered);

        fillFirstStep(first, "free" + System.nanoTime() + "@example.com", "", "611000111");
        first.findViewById(R.id.fab_next_step).performClick();
        awaitSnack(activity, R.string.error_check_username);
        // Both refusals must keep the pager on the first step.
        assertEquals(0, pager.getCurrentItem());

        // The pager has already built the page next to the first, so its confirm can be tapped
        // with an empty name, which must set an error on that field and keep the screen open.
        View second = page(pager, 1);
        second.findViewById(R.id.fab_confirm).performClick();
        frame();
        assertNotNull(((EditText) second.findViewById(R.id.edittext_name)).getError());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theFullRegisterScreenSendsItsPinToThePhoneGiven() throws Exception {
        // The phone is 6 and eight digits: n = 1234 gives 600001234.
        long n = System.nanoTime() % 100000000L;
        String email = "full" + n + "@example.com";
        String phone = "6" + String.format("%08d", n);
        ZipCode zip = new ZipCode("28001", "+34", "ES");
        // The zip code is saved to the backend before the form points to it.
        zip.save();
        // The form held by RegisterManager is filled directly, so the screen can be taken straight
        // to its last step.
        RegisterForm form = RegisterManager.getInstance().getFormData();
        form.setEmail(email);
        form.setPhone(phone);
        form.setZipCode(zip);
        form.setNameAndSurname("Ana", "Ruiz");
        form.setDateOfBirth(new Date(0));
        form.setPhoto(new byte[]{1});
        RegisterFragmentActivity activity = Robolectric.buildActivity(RegisterFragmentActivity.class).setup().get();
        ViewPager steps = (ViewPager) activity.findViewById(R.id.view_pager_register);
        // Accepting the terms on the last page comes before btn_next signs up.
        steps.setCurrentItem(steps.getAdapter().getCount() - 1);
        frame();
        page(steps, steps.getCurrentItem()).findViewById(R.id.image_btn_acep_terms_icon).performClick();
        frame();
        activity.findViewById(R.id.btn_next).performClick();
        await("the sign-up", activity::isFinishing);
        await("the PIN by SMS", () -> pinSentTo("+34" + phone) != null);
        // Logging in with the e-mail and the PIN from the SMS shows the PIN sent is the account's
        // password.
        assertNotNull(ParseUser.logIn(email, pinSentTo("+34" + phone)));
    }

    @Test
    public void aPhoneClearedOnTheFullRegisterScreenAfterGoingBackIsNotSent() throws Exception {
        RegisterFragmentActivity activity = Robolectric.buildActivity(RegisterFragmentActivity.class).setup().get();
        frame();
        View first = page((ViewPager) activity.findViewById(R.id.view_pager_register), 0);
        ((EditText) first.findViewById(R.id.edittext_email)).setText("back" + System.nanoTime() + "@example.com");
        ((EditText) first.findViewById(R.id.edittext_phone)).setText("600111222");
        activity.findViewById(R.id.btn_next).performClick();
        frame();
        // Next copies the first page's phone into the form.
        assertEquals("600111222", RegisterManager.getInstance().getFormData().getPhone());
        activity.findViewById(R.id.btn_back).performClick();
        frame();
        ((EditText) first.findViewById(R.id.edittext_phone)).setText("");
        activity.findViewById(R.id.btn_next).performClick();
        // After going back and clearing the field, next must leave the phone null, not keep the
        // earlier value.
        assertNull(RegisterManager.getInstance().getFormData().getPhone());
    }

    /**
     * Fills step one with the country 34,ES and the given values, then taps image_girl; the frame
     * after it lets the next tap through ButterKnife's debounce.
     */
    private static void fillFirstStep(View first, String email, String userName, String phone) {
        ((EditText) first.findViewById(R.id.edittext_email)).setText(email);
        ((EditText) first.findViewById(R.id.edittext_username)).setText(userName);
        ((EditText) first.findViewById(R.id.edittext_country)).setText("34,ES");
        ((EditText) first.findViewById(R.id.edittext_phone)).setText(phone);
        first.findViewById(R.id.image_girl).performClick();
        frame();
    }

    /**
     * Picks a picture from the gallery and confirms its crop, as the user would.
     */
    private static void pickAndCropPhoto(Activity activity, View second) throws Exception {
        // The camera icon opens a list dialog whose item 1 starts a gallery pick for a result.
        second.findViewById(R.id.imageView_camera_icon).performClick();
        frame();
        ((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        frame();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        // A real 400 by 300 PNG is written to the cache so the crop screen has a picture to decode
        // from the file URI.
        File picture = new File(activity.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery's answer is the file URI; the crop screen is started for a result after
        // that, so it is awaited.
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        await("the crop screen", () -> shadow.peekNextStartedActivityForResult() != null);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The crop screen's confirm is reached by position: the first child of content, then its
        // second child, then that one's second child.
        ViewGroup root = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
        // Whatever the crop screen set as its result is handed back, and the register screen must
        // then store photo bytes in the form.
        shadow.receiveResult(crop, Shadows.shadowOf(cropper).getResultCode(), Shadows.shadowOf(cropper).getResultIntent());
        await("the photo", () -> RegisterManager.getInstance().getFormData().getPhoto() != null);
    }

    private static void awaitSnack(Activity activity, int message) throws Exception {
        String expected = activity.getString(message);
        await(expected, () -> {
            View snack = activity.findViewById(R.id.snackbar_text);
            return snack != null && expected.equals(((TextView) snack).getText().toString());
        });
        letSnackbarTimeOut();
        // With frames stepped by hand, the snackbar is gone only after frames of its exit.
        await("the snackbar gone", () -> activity.findViewById(R.id.snackbar_text) == null);
    }

    /**
     * An SMS-DELIVER PDU (3GPP 23.040) from the given number, its text in UCS-2.
     */
    private static byte[] deliverPdu(String from, String text) {
        // Bytes are written in order: the header bytes, the digit count of the number, the packed
        // digits, two more bytes, the seven stamp bytes, then the body length in bytes and the
        // body.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // The length counts digits, not bytes: a twelve-digit number writes 12 here and six packed
        // bytes below.
        pdu.write(from.length());
        pdu.write(0x91);
        // Digits are packed two to a byte, the second in the high nibble; an odd count fills the
        // last high nibble with 0xF. For 521 this writes 0x25, then 0xF1.
        for (int i = 0; i < from.length(); i += 2)
            pdu.write((i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF) << 4 | from.charAt(i) - '0');
        pdu.write(0x00);
        pdu.write(0x08);
        byte[] stamp = {0x52, 0x10, 0x71, 0x21, 0x43, 0x65, 0x00};
        pdu.write(stamp, 0, stamp.length);
        // UTF-16BE uses two bytes for each character of the text, so 20 characters give a 40-byte
        // body; its length goes in one byte, and write(int) keeps only the low eight bits.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }
}
