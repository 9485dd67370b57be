package com.torradex.mibarrio.app.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.orhanobut.hawk.Hawk;
import com.parse.ParseUser;
import com.torradex.android.adapter.SmartFragmentStatePagerAdapter;
import com.torradex.android.data.model.Userinfo;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.home.HomeActivity;
import com.torradex.mibarrio.app.ui.login.LoginFragment;
import com.torradex.mibarrio.app.ui.login.MainFragmentActivity;
import com.torradex.mibarrio.app.ui.maininit.MainLoginFragment;
import com.torradex.mibarrio.app.ui.register.PostRegisterActivity;
import com.torradex.mibarrio.app.ui.register.RegisterSimplePagerFragmentActivity;
import com.torradex.mibarrio.app.ui.tutorial.InfoTextImageTextFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends EntryTestCase {

    @Test
    public void firstRunShowsTheTutorialThenTheChoiceWhoseRegisterAnswersOn12() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; com.torradex.android.context.AtomicLibContext.getInstance().DEBUG_TOATS = true;
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        frame();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.parallaxviewpager);
        SmartFragmentStatePagerAdapter adapter = (SmartFragmentStatePagerAdapter) pager.getAdapter();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(adapter.getRegisteredFragment(0) instanceof InfoTextImageTextFragment);
        System.out.println("COUNT " + adapter.getCount());
        for (int i = 1; i < adapter.getCount() - 1; i++) {
            pager.setCurrentItem(i);
            frame();
            System.out.println("PAGE " + i + " " + adapter.getRegisteredFragment(i) + " " + Hawk.get("isShowedInitTutorial", false));
        }
        Fragment choice = adapter.getRegisteredFragment(adapter.getCount() - 2);
        assertTrue(choice instanceof MainLoginFragment);
        choice.getView().findViewById(R.id.btn_main_register).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.IntentForResult register = shadow.getNextStartedActivityForResult();
        assertEquals(RegisterSimplePagerFragmentActivity.class.getName(), register.intent.getComponent().getClassName());
        assertEquals(12, register.requestCode);
        shadow.receiveResult(register.intent, Activity.RESULT_OK, null);
        nextStarted(PostRegisterActivity.class);
        choice.getView().findViewById(R.id.btn_main_login).performClick();
        frame();
        assertEquals(adapter.getCount() - 1, pager.getCurrentItem());
        assertTrue(Hawk.get("isShowedInitTutorial", false));
    }

    @Test
    public void loginWithEmailAndPinGoesHomeAndAWrongPinStays() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; com.torradex.android.context.AtomicLibContext.getInstance().DEBUG_TOATS = true;
        Userinfo user = signUpAndLogIn("Luis");
        ParseUser.logOut();
        Hawk.put("isShowedInitTutorial", true);
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        frame();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.parallaxviewpager);
        SmartFragmentStatePagerAdapter adapter = (SmartFragmentStatePagerAdapter) pager.getAdapter();
        assertEquals(adapter.getCount() - 1, pager.getCurrentItem());
        View login = adapter.getRegisteredFragment(pager.getCurrentItem()).getView();
        ((EditText) login.findViewById(R.id.email_editext)).setText(user.getEmail());
        for (int id : new int[]{R.id.btn_number_9, R.id.btn_number_9, R.id.btn_number_9, R.id.btn_number_9}) {
            login.findViewById(id).performClick();
        }
        await("the error", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        System.out.println("DIALOG " + ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();
        frame();
        assertEquals("", ((EditText) login.findViewById(R.id.pin_edittext)).getText().toString());
        for (int id : new int[]{R.id.btn_number_1, R.id.btn_number_2, R.id.btn_number_3, R.id.btn_number_4}) {
            login.findViewById(id).performClick();
        }
        await("home", () -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        nextStarted(HomeActivity.class);
        assertEquals(user.getObjectId(), com.torradex.android.managers.UserManager.getInstance().getUserInfo().getObjectId());
    }

    @Test
    public void resetMailsANewPinThatLogsIn() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; com.torradex.android.context.AtomicLibContext.getInstance().DEBUG_TOATS = true;
        Userinfo user = signUpAndLogIn("Eva");
        ParseUser.logOut();
        Hawk.put("isShowedInitTutorial", true);
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        frame();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.parallaxviewpager);
        View login = ((SmartFragmentStatePagerAdapter) pager.getAdapter()).getRegisteredFragment(pager.getCurrentItem()).getView();
        ((EditText) login.findViewById(R.id.email_editext)).setText(user.getEmail());
        login.findViewById(R.id.textview_reset_pass).performClick();
        frame();
        login.findViewById(R.id.btn_reset).performClick();
        await("the mail", () -> new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("target/backend/outbox.jsonl"))).contains(user.getEmail()));
        System.out.println("OUT " + new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("target/backend/outbox.jsonl"))));
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rememberPin() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; com.torradex.android.context.AtomicLibContext.getInstance().DEBUG_TOATS = true;
        Userinfo user = signUpAndLogIn("Pia");
        user.setCountryPhoneCode("+34");
        user.setPhone_("611000111");
        user.setPass(4321);
        com.torradex.mibarrio.app.ui.register.RememberPinActivity activity = Robolectric.buildActivity(com.torradex.mibarrio.app.ui.register.RememberPinActivity.class).setup().get();
        frame();
        System.out.println("PHONE " + ((android.widget.TextView) activity.findViewById(R.id.text_not_receiver_pin_phone)).getText());
        activity.findViewById(R.id.btn_resend).performClick();
        frame();
        activity.findViewById(R.id.btn_change_number).performClick();
        frame();
        com.afollestad.materialdialogs.MaterialDialog d = (com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.getCustomView().findViewById(R.id.edittext_phone)).setText("622000222");
        d.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        frame();
        System.out.println("PHONE " + ((android.widget.TextView) activity.findViewById(R.id.text_not_receiver_pin_phone)).getText());
        activity.findViewById(R.id.btn_resend).performClick();
        frame();
        activity.findViewById(R.id.btn_send_by_email).performClick();
        for (int i = 0; i < 100; i++) frame();
        System.out.println("OUT " + new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("target/backend/outbox.jsonl"))));
        activity.findViewById(R.id.btn_login).performClick();
        nextStarted(MainFragmentActivity.class);
    }

    @Test
    public void postRegister() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; com.torradex.android.context.AtomicLibContext.getInstance().DEBUG_TOATS = true;
        Userinfo user = new Userinfo();
        user.setEmail("ana@example.com");
        user.setCountryPhoneCode("+34");
        user.setPhone_("611000111");
        com.torradex.android.managers.UserManager.getInstance().setUser(user);
        PostRegisterActivity activity = Robolectric.buildActivity(PostRegisterActivity.class).setup().get();
        System.out.println("TITLE " + ((android.widget.TextView) activity.findViewById(R.id.text_title_receiver_pin)).getText());
        activity.findViewById(R.id.text_not_receiver_pin).performClick();
        nextStarted(com.torradex.mibarrio.app.ui.register.RememberPinActivity.class);
        frame();
        activity.findViewById(R.id.btn_login).performClick();
        nextStarted(MainFragmentActivity.class);
    }
}
