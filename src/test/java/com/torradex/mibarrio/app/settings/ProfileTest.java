/*
 * Robolectric tests of the profile screen, contact requests, the edit-data screen and account
 * deletion, checked against the backend through the Parse SDK. user signs up and logs in a person
 * and saves the extra fields the registration gives. requestFrom saves a pending UsersRelation and
 * then logs in as its receiver, so the code that follows acts as the receiver. relations counts
 * matching relations on the backend. Activities started by a click are rebuilt from the intent
 * nextStarted returns, and header lays out the window so the profile list's rows exist.
 * Asynchronous saves and loads are awaited with waitFor.
 */
package com.torradex.mibarrio.app.settings;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.data.model.parse.UsersRelation;
import com.torradex.android.interactors.InitInteractor;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.proxy.UserinfoParseProxyObject;
import com.torradex.mibarrio.app.AppTestCase;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.PostsGenericRecyclerAdapter;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.data.managers.CategoriesManager;
import com.torradex.mibarrio.app.ui.edit.EditUserDataActivity;
import com.torradex.mibarrio.app.ui.home.HomeActivity;
import com.torradex.mibarrio.app.ui.profile.AccountManagementActivity;
import com.torradex.mibarrio.app.ui.profile.ProfileUserActivity;
import com.torradex.mibarrio.app.ui.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ProfileTest extends AppTestCase {

    @Test
    public void theDrawerHeaderOpensMyProfileWithMyNameAndMyPosts() throws Exception {
        Userinfo me = user("Marta");
        // Categories load asynchronously, and the post needs the MiBarrio category before it can
        // be saved.
        waitFor("categories", () -> CategoriesManager.getInstance().getCategoryMiBarrio() != null);
        UserPost post = new UserPost();
        post.setUserInfo(me);
        post.setAlertCategory(CategoriesManager.getInstance().getCategoryMiBarrio());
        post.setComment("farola rota");
        post.save();

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Tapping the drawer header's background starts the user's own profile.
        home.get().findViewById(R.id.image_btn_menu_background).performClick();
        // Home is paused and stopped so that only the profile being built is in the foreground.
        home.pause().stop();
        ProfileUserActivity profile = Robolectric.buildActivity(ProfileUserActivity.class, nextStarted(ProfileUserActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) profile.findViewById(R.id.recycler_profile_posts);
        // The count of 2 is the header row plus the single post, so adapter position 1 holds what
        // getPost(0) returns.
        waitFor("my post", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("farola rota", ((PostsGenericRecyclerAdapter) list.getAdapter()).getPost(0).getComment());
        // The header shows the nameSurname value that user set.
        assertEquals("Marta Ruiz", ((TextView) header(profile, 0).findViewById(R.id.text_title_contact_user)).getText().toString());
    }

    @Test
    public void herProfileOpenedFromHerRequestAcceptsItOnBothSides() throws Exception {
        Userinfo me = user("Me");
        Userinfo ana = user("Ana");
        // After requestFrom, the logged-in user is the receiver, me.
        UsersRelation request = requestFrom(ana, me);
        ProfileUserActivity profile = answerRequest(ana, DialogAction.POSITIVE);
        waitFor("both relations accepted", () -> {
            request.fetch();
            // Accepting sets the request's state to 1 and creates exactly one relation back, from
            // me to the sender, also in state 1.
            return request.getState() == 1 && relations(me, ana, 1) == 1;
        });
        waitFor("the chat with the new contact offered", () ->
                ((Toolbar) profile.findViewById(R.id.sos_toolbar)).getMenu().findItem(R.id.action_chat) != null);
        // Once the two users are contacts, the header's add button is gone.
        assertEquals(View.GONE, header(profile, 0).findViewById(R.id.fab_action_header).getVisibility());
    }

    @Test
    public void aDeclinedRequestIsMarkedAndNoRelationIsMadeBack() throws Exception {
        Userinfo me = user("Me");
        Userinfo ana = user("Ana");
        UsersRelation request = requestFrom(ana, me);
        answerRequest(ana, DialogAction.NEGATIVE);
        waitFor("the request declined", () -> {
            request.fetch();
            // A declined request is left in state 2.
            return request.getState() == 2;
        });
        // A state of -1 counts relations in any state, so no relation back exists at all.
        assertEquals(0, relations(me, ana, -1));
    }

    /** Her profile opened from her request, whose dialog is answered. */
    private static ProfileUserActivity answerRequest(Userinfo from, DialogAction answer) throws Exception {
        // Starts the profile from a throwaway activity with the flag set to true, the path these
        // request tests use. The captured intent is then replayed into a real ProfileUserActivity.
        MiBarrioActivityManager.goToProfileUserInfo(Robolectric.setupActivity(android.app.Activity.class), new UserinfoParseProxyObject(from), true);
        ProfileUserActivity profile = Robolectric.buildActivity(ProfileUserActivity.class, nextStarted(ProfileUserActivity.class)).setup().get();
        // The request dialog appears only after the profile has loaded, so the test waits for it
        // to be the latest dialog.
        waitFor("the request dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(answer).performClick();
        return profile;
    }

    @Test
    public void theButtonOnAStrangersProfileSendsARequestAndThenHidesAndNoChatIsOffered() throws Exception {
        Userinfo ana = user("Ana");
        // Signed up last, so this user is the one logged in when the other user's profile opens.
        Userinfo me = user("Me");
        waitFor("categories", () -> CategoriesManager.getInstance().getCategorySOS() != null);
        // With the flag false, the profile opens as a stranger's profile, with an add button.
        MiBarrioActivityManager.goToProfileUserInfo(Robolectric.setupActivity(android.app.Activity.class), new UserinfoParseProxyObject(ana), false);
        ProfileUserActivity profile = Robolectric.buildActivity(ProfileUserActivity.class, nextStarted(ProfileUserActivity.class)).setup().get();
        // header returns null until the row is bound, so the null check comes before the
        // visibility check.
        waitFor("the add button", () -> header(profile, 0) != null
                && header(profile, 0).findViewById(R.id.fab_action_header).getVisibility() == View.VISIBLE);
        header(profile, 0).findViewById(R.id.fab_action_header).performClick();
        waitFor("the button hidden", () -> header(profile, 0).findViewById(R.id.fab_action_header).getVisibility() == View.GONE);
        // The click leaves one pending relation, in state 0, from me to the other user.
        assertEquals(1, relations(me, ana, 0));
        ShadowLooper.idleMainLooper();
        assertNull("no chat before she accepts", ((Toolbar) profile.findViewById(R.id.sos_toolbar)).getMenu().findItem(R.id.action_chat));
    }

    @Test
    public void myDataEditedFromMyProfileAreReadBackWhenTheAppStartsAgain() throws Exception {
        Userinfo me = user("Luis");
        // Built without an intent, the profile shows the logged-in user's own data.
        ProfileUserActivity profile = Robolectric.buildActivity(ProfileUserActivity.class).setup().get();
        // On the user's own profile, the header button opens the edit screen.
        header(profile, 0).findViewById(R.id.fab_action_header).performClick();
        EditUserDataActivity edit = Robolectric.buildActivity(EditUserDataActivity.class, nextStarted(EditUserDataActivity.class)).setup().get();
        // nanoTime makes the email unique, so repeated runs against the same backend do not
        // collide.
        String email = "luisa" + System.nanoTime() + "@example.com";
        fill(edit, "Luisa", "Vega", email, "+34", "600111222");
        edit.findViewById(R.id.radio_gender_female).performClick();
        edit.findViewById(R.id.editext_date_edit).performClick();
        ShadowLooper.idleMainLooper();
        ((DatePickerDialog) edit.getSupportFragmentManager().findFragmentByTag(EditUserDataActivity.DATEPICKER_TAG)).onDayOfMonthSelected(1990, 2, 5);
        edit.findViewById(R.id.actionbar_done).performClick();
        assertTrue(edit.isFinishing());
        // Waits until neither object has unsaved changes, so the fetch below reads what was saved.
        waitFor("saved", () -> !me.isDirty() && !ParseUser.getCurrentUser().isDirty());

        // The app starts again: its data comes from the backend and the device's copy.
        me.fetch();
        // Clearing the cached user and reloading it from the current ParseUser repeats what the
        // app does when it starts.
        UserManager.getInstance().setUser(null);
        InitInteractor.getUserInfoFromBBDD(ParseUser.getCurrentUser());
        waitFor("my data on the device", () -> UserManager.getInstance().getUserInfo() != null);
        edit = Robolectric.buildActivity(EditUserDataActivity.class).setup().get();
        assertEquals("Luisa", text(edit, R.id.editext_name));
        assertEquals("Vega", text(edit, R.id.editext_surname));
        assertEquals(email, text(edit, R.id.editext_email));
        assertEquals("+34", text(edit, R.id.editext_country));
        assertEquals("600111222", text(edit, R.id.editext_phone));
        assertEquals("05-03-1990", text(edit, R.id.editext_date_edit));
        assertTrue(((RadioButton) edit.findViewById(R.id.radio_gender_female)).isChecked());
    }

    @Test
    public void myProfileShowsTheEditButtonAlsoWhenIGaveNoPhone() throws Exception {
        // Signed up without user's extra fields, so this account has no phone.
        signUpAndLogIn("Nuria");
        ProfileUserActivity profile = Robolectric.buildActivity(ProfileUserActivity.class).setup().get();
        ImageView edit = (ImageView) header(profile, 0).findViewById(R.id.fab_action_header);
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertNotNull("the edit icon", edit.getDrawable());
        // The drawable must have been created from the edit icon resource, not just be present.
        assertEquals(R.drawable.ic_edit_white_48dp, Shadows.shadowOf(edit.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPhoneTypedWithSpacesSavesNothingAndMyAccountKeepsItsEmail() throws Exception {
        Userinfo me = user("Eva");
        String email = me.getEmail();
        EditUserDataActivity edit = Robolectric.buildActivity(EditUserDataActivity.class).setup().get();
        // The phone is typed with spaces, and the email is changed to a new unique one.
        fill(edit, "Eva", "Ruiz", "eva" + System.nanoTime() + "@example.com", "+34", "600 111 222");
        // Sets the birth date through the activity's own date callback, without opening the
        // picker.
        edit.onDateSet(null, 1990, 2, 5);
        edit.findViewById(R.id.actionbar_done).performClick();
        assertTrue(edit.isFinishing());
        waitFor("nothing left to save", () -> !ParseUser.getCurrentUser().isDirty());
        ParseUser.getCurrentUser().fetch();
        // The account's email on the backend is still the one it had before the edit.
        assertEquals(email, ParseUser.getCurrentUser().getEmail());
        // A freshly opened edit screen also shows the old email.
        assertEquals(email, text(Robolectric.buildActivity(EditUserDataActivity.class).setup().get(), R.id.editext_email));
    }

    @Test
    public void aUserNameTakenByAnotherUserIsRefusedAndNothingIsSaved() throws Exception {
        Userinfo other = user("Pablo");
        Userinfo me = user("Sin");
        // The local username is blanked, so the typed name is the only username offered.
        me.setUsername("");
        EditUserDataActivity edit = Robolectric.buildActivity(EditUserDataActivity.class).setup().get();
        ((TextView) edit.findViewById(R.id.editext_username)).setText(other.getUsername());
        fill(edit, "Sin", "Nombre", me.getEmail(), "+34", "600111333");
        edit.onDateSet(null, 1991, 0, 1);
        edit.findViewById(R.id.actionbar_done).performClick();
        waitFor("the refusal", () -> edit.getString(R.string.text_username_registered).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        // The refusal leaves the local username as it was, blank.
        assertEquals("", me.getUsername());
        // The backend user has not taken the other user's name either.
        assertFalse(ParseUser.getCurrentUser().getUsername().equals(other.getUsername()));
    }

    @Test
    public void deletingMyAccountMarksItDeletedLogsOutAndGoesBackToTheStart() throws Exception {
        Userinfo me = user("Olga");
        // The profile is opened from home so that both screens are on the stack when the account
        // is deleted.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.image_btn_menu_background).performClick();
        home.pause().stop();
        ActivityController<ProfileUserActivity> profile = Robolectric.buildActivity(ProfileUserActivity.class, nextStarted(ProfileUserActivity.class)).setup();
        ShadowLooper.idleMainLooper();
        ((Toolbar) profile.get().findViewById(R.id.sos_toolbar)).getMenu().performIdentifierAction(R.id.action_account_management, 0);
        profile.pause().stop();
        AccountManagementActivity account = Robolectric.buildActivity(AccountManagementActivity.class, nextStarted(AccountManagementActivity.class)).setup().get();
        account.findViewById(R.id.btn_delete_account).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("the session closed", () -> ParseUser.getCurrentUser() == null && account.isFinishing());
        // The start screen is launched with FLAG_ACTIVITY_CLEAR_TASK, which is why home and the
        // profile below also finish.
        assertTrue((nextStarted(SplashActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(home.get().isFinishing());
        assertTrue("my profile, left in the background, closes too", profile.get().isFinishing());
        assertNull(UserManager.getInstance().getUserInfo());
        ParseQuery<Userinfo> pinned = ParseQuery.getQuery(Userinfo.class);
        // The local datastore keeps no pinned Userinfo after logout.
        assertEquals(0, pinned.fromLocalDatastore().count());
        me.fetch();
        // On the backend the user's row still exists, with its state set to STATE_DELETED.
        assertEquals(Userinfo.STATE_DELETED, me.getState());
    }

    /**
     * A new user signed up and logged in, with the data the registration gives.
     */
    private static Userinfo user(String name) throws Exception {
        Userinfo user = signUpAndLogIn(name);
        user.setSurname("Ruiz");
        user.setNameSurname(name + " Ruiz");
        // Fills in the phone and gender fields that sign-up leaves empty.
        user.setPhone(600000000);
        user.setGender(1);
        user.save();
        return user;
    }

    /**
     * A contact request as the app sends it (ContactsRelationsManager.createNewRelation).
     */
    private static UsersRelation requestFrom(Userinfo sender, Userinfo receiver) throws Exception {
        // The request carries the SOS category, which loads asynchronously.
        waitFor("categories", () -> CategoriesManager.getInstance().getCategorySOS() != null);
        UsersRelation request = new UsersRelation();
        request.setSender(sender);
        request.setReceiver(receiver);
        // State 0 is the pending state that the accept and decline tests wait to see become 1 or
        // 2.
        request.setState(0);
        request.setMenuCategory(CategoriesManager.getInstance().getCategorySOS());
        request.setChannel("sos_contact");
        request.save();
        // Logs in as the receiver with the PIN 1234, and sets the receiver as the cached user, so
        // the rest of the test acts on the receiving side.
        ParseUser.logIn(receiver.getUsername(), "1234");
        UserManager.getInstance().setUser(receiver);
        return request;
    }

    /**
     * Relations from sender to receiver on the backend, in the given state (-1: any).
     */
    private static int relations(Userinfo sender, Userinfo receiver, int state) throws Exception {
        ParseQuery<UsersRelation> query = ParseQuery.getQuery(UsersRelation.class);
        query.whereEqualTo("sender", sender).whereEqualTo("receiver", receiver);
        // A negative state means no state filter is applied.
        if (state >= 0)
            query.whereEqualTo("state", state);
        // count runs synchronously against the backend, so it sees only data that is already
        // saved.
        return query.count();
    }

    private static void fill(EditUserDataActivity edit, String name, String surname, String email, String country, String phone) {
        ((TextView) edit.findViewById(R.id.editext_name)).setText(name);
        ((TextView) edit.findViewById(R.id.editext_surname)).setText(surname);
        ((TextView) edit.findViewById(R.id.editext_email)).setText(email);
        ((TextView) edit.findViewById(R.id.editext_country)).setText(country);
        ((TextView) edit.findViewById(R.id.editext_phone)).setText(phone);
    }

    private static String text(EditUserDataActivity edit, int id) {
        return ((TextView) edit.findViewById(id)).getText().toString();
    }

    /**
     * The row of the profile's list at this position, laid out on a 480x800 screen.
     */
    private static View header(ProfileUserActivity profile, int position) {
        View root = profile.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder row = ((RecyclerView) profile.findViewById(R.id.recycler_profile_posts)).findViewHolderForAdapterPosition(position);
        // Returns null while the row at this position is not bound, which lets callers poll on it
        // with waitFor.
        return row == null ? null : row.itemView;
    }
}
