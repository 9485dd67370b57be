/*
 * Tests the contacts screens end to end, where each relation runs from a sender to a receiver and
 * state 0 means pending, 1 accepted and 2 declined. Each test creates users with user and
 * relations with relation, then opens ContactsTabPagerActivity through openContacts. openContacts
 * logs in as the chosen user and resets the relations manager first. What the user sees is read
 * through list, rows and texts: list finds a fragment's recycler view, and texts walks it,
 * collecting the visible non-button text of each row. The effects of taps are checked in Parse
 * with find and state, where state reports -1 when a relation is absent.
 */
package com.torradex.mibarrio.app.contacts;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.MenuCategories;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.data.model.parse.UsersRelation;
import com.torradex.android.managers.ContactsRelationsManager;
import com.torradex.android.managers.UserManager;
import com.torradex.mibarrio.app.AppTestCase;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.managers.CategoriesManager;
import com.torradex.mibarrio.app.ui.contacts.ContactDetailActivity;
import com.torradex.mibarrio.app.ui.contacts.ContactRecyclerViewFragment;
import com.torradex.mibarrio.app.ui.contacts.ContactsPagerActivity;
import com.torradex.mibarrio.app.ui.contacts.ContactsTabPagerActivity;
import com.torradex.mibarrio.app.ui.contacts.SearchContactMultiSelectActivity;
import com.torradex.mibarrio.app.ui.groups.EditGroupActivity;
import com.torradex.mibarrio.app.ui.groups.GroupRecyclerViewFragment;
import com.torradex.mibarrio.app.ui.profile.ProfileUserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

public class ContactsTest extends AppTestCase {

    @Test
    public void myContactsShowsAcceptedOnesByCustomNameMyGroupsAndTheRequestsSentToMe() throws Exception {
        // Me is created last, so relations and the club are made while Me is the logged-in Parse
        // user.
        Userinfo bea = user("Bea"), carl = user("Carl"), dan = user("Dan"), me = user("Me");
        relation(me, bea, 1, "Bea from work");
        relation(me, carl, 0, "Carl");
        relation(dan, me, 0, "Me");
        UserGroup club = new UserGroup();
        club.setName("Club " + me.getObjectId());
        club.setOwner(ParseUser.getCurrentUser());
        club.save();

        ContactsTabPagerActivity activity = openContacts(me);
        // Only the accepted relation is listed, shown by its custom name; Carl's pending request
        // is not a contact yet.
        waitFor("my contacts", () -> rows(activity, ContactRecyclerViewFragment.class).equals(Collections.singletonList("Bea from work")));
        assertEquals(1, ContactsRelationsManager.getInstance().getRelationsContacts().size());
        assertEquals(Collections.singletonList(club.getName()), rows(activity, GroupRecyclerViewFragment.class));
        openRequests(activity);
        // Dan's request to me appears in the requests drawer (the null fragment type), and the
        // badge counts it as 1.
        waitFor("the request to me", () -> rows(activity, null).equals(Collections.singletonList("Dan")));
        assertEquals("1", ((TextView) activity.findViewById(R.id.notif_count)).getText().toString());

        ContactsPagerActivity other = Robolectric.buildActivity(ContactsPagerActivity.class).setup().get();
        // The second contacts screen loads with a delay too, so the looper is advanced before its
        // list is read.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        waitFor("its contacts page", () -> rows(other, ContactRecyclerViewFragment.class).equals(Collections.singletonList("Bea from work")));
    }

    @Test
    public void findPeopleByNameOrUserNameButNotMyContactsAndSendOneARequest() throws Exception {
        // The nanoTime in base 36 gives each run its own surname tag, so searching for the tag
        // only matches users of this test.
        String tag = "Q" + Long.toString(System.nanoTime(), 36);
        Userinfo bea = user("Bea", tag), eve = user("Eve", tag), carl = user("Carl", tag), me = user("Me", tag);
        // Carl and Me also carry the tag, but a people search must leave out Carl, an accepted
        // contact, and Me, the searcher.
        relation(me, carl, 1, "Carl");

        ContactsTabPagerActivity contacts = openContacts(me);
        waitFor("my contacts", () -> rows(contacts, ContactRecyclerViewFragment.class).size() == 1);
        contacts.findViewById(R.id.fab_add_contact).performClick();
        SearchContactMultiSelectActivity search = Robolectric.buildActivity(SearchContactMultiSelectActivity.class,
                nextStarted(SearchContactMultiSelectActivity.class)).setup().get();
        RecyclerView results = (RecyclerView) search.findViewById(R.id.recyclerViewContact);
        search(search, bea.getUsername());
        // Search results show each user's full name, "name tag", not the user name that was
        // searched.
        waitFor("the user name's match", () -> texts(search, results).equals(Collections.singletonList(bea.getNameSurname())));
        search(search, tag.toLowerCase());
        waitFor("the names' matches", () -> texts(search, results).equals(Arrays.asList(bea.getNameSurname(), eve.getNameSurname())));

        results.getChildAt(0).performClick();
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, nextStarted(ContactDetailActivity.class)).setup().get();
        // The detail screen saves requests in the SOS category, so the test waits until
        // CategoriesManager has loaded that category.
        waitFor("the SOS category", () -> CategoriesManager.getInstance().getCategorySOS() != null);
        Shadows.shadowOf(detail).clickMenuItem(R.id.action_confirm);
        // Confirming without a custom name only shows a toast and saves nothing.
        assertEquals(detail.getString(R.string.text_check_customname), ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.editext_title_contact)).setText("Bea next door");
        Shadows.shadowOf(detail).clickMenuItem(R.id.action_confirm);
        // Once the request is saved, the detail activity finishes, which the test uses as its
        // signal.
        waitFor("the request saved", detail::isFinishing);
        UsersRelation sent = find(me, bea);
        assertEquals(0, sent.getState());
        assertEquals("Bea next door", sent.getCustomName());
        assertEquals("sos_contact", sent.getChannel());
        // The sent request is pending (0), carries the typed custom name, uses the "sos_contact"
        // channel, and points at the loaded SOS category.
        assertEquals(CategoriesManager.getInstance().getCategorySOS().getObjectId(), sent.getMenuCategory().getObjectId());
    }

    @Test
    public void afterFindingPeopleANewGroupsMemberSearchStillFindsMyContacts() throws Exception {
        String tag = "Q" + Long.toString(System.nanoTime(), 36);
        Userinfo bea = user("Bea", tag), carl = user("Carl", tag), me = user("Me", tag);
        relation(me, carl, 1, "Carl");

        ContactsTabPagerActivity contacts = openContacts(me);
        waitFor("my contacts", () -> rows(contacts, ContactRecyclerViewFragment.class).size() == 1);
        contacts.findViewById(R.id.fab_add_contact).performClick();
        SearchContactMultiSelectActivity people = Robolectric.buildActivity(SearchContactMultiSelectActivity.class,
                nextStarted(SearchContactMultiSelectActivity.class)).setup().get();
        search(people, tag.toLowerCase());
        // The people search shows only Bea: Carl is a contact, and Me is the searcher.
        waitFor("the people found", () -> texts(people, people.findViewById(R.id.recyclerViewContact)).equals(Collections.singletonList(bea.getNameSurname())));

        // A new group's member search, opened after the people search, must list only my contacts,
        // so Carl is the single match.
        SearchContactMultiSelectActivity mine = newGroupsMemberSearch(contacts);
        search(mine, tag.toLowerCase());
        waitFor("my contact found", () -> texts(mine, mine.findViewById(R.id.recyclerViewContact)).equals(Collections.singletonList(carl.getNameSurname())));
    }

    @Test
    public void aUserWithoutContactsSearchingANewGroupsMembersIsToldThereAreNone() throws Exception {
        SearchContactMultiSelectActivity mine = newGroupsMemberSearch(openContacts(user("Me")));
        search(mine, "bea");
        waitFor("the empty state", () -> mine.findViewById(R.id.containerEmptyView).isShown());
        // With no contacts, the member search shows its empty view, and its adapter holds no
        // items.
        assertEquals(0, ((RecyclerView) mine.findViewById(R.id.recyclerViewContact)).getAdapter().getItemCount());
    }

    @Test
    public void aRequestAcceptedInTheDrawerMakesBothContactsAndOneDeclinedOnItsSendersProfileIsMarked() throws Exception {
        Userinfo dan = user("Dan"), bea = user("Bea"), me = user("Me");
        relation(bea, me, 0, "My neighbour");
        relation(dan, me, 0, "Me");

        ContactsTabPagerActivity activity = openContacts(me);
        openRequests(activity);
        waitFor("two requests", () -> rows(activity, null).size() == 2);
        RecyclerView requests = list(activity, null);
        // Rows are picked by the sender's name, as the requests list shows it, so position changes
        // between loads do not matter.
        requests.getChildAt(rows(activity, null).indexOf("Bea")).findViewById(R.id.btn_accept_request).performClick();
        // Accepting in the drawer sets Bea's request to 1 and also creates or accepts the reverse
        // relation from me to Bea.
        waitFor("the request accepted both ways", () -> state(bea, me) == 1 && state(me, bea) == 1);
        // The contacts page reloads with a delay, so the looper is advanced a full second before
        // it is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor("Bea among my contacts", () -> rows(activity, ContactRecyclerViewFragment.class).equals(Collections.singletonList("Bea")));

        // Tapping the sender's small image opens their profile, which asks about the pending
        // request in a MaterialDialog; its negative button declines it.
        requests.getChildAt(rows(activity, null).indexOf("Dan")).findViewById(R.id.image_contact_small).performClick();
        Robolectric.buildActivity(ProfileUserActivity.class, nextStarted(ProfileUserActivity.class)).setup();
        waitFor("the request's question", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        waitFor("the request declined", () -> state(dan, me) == 2);

        ContactsTabPagerActivity beas = openContacts(bea);
        // Bea's own list shows me by the custom name she gave in her request, "My neighbour".
        waitFor("me among Bea's contacts", () -> rows(beas, ContactRecyclerViewFragment.class).equals(Collections.singletonList("My neighbour")));
    }

    @Test
    public void aContactsCustomNameIsEditedThenTheContactIsRemovedBothWaysAndFromMySOSGroup() throws Exception {
        Userinfo bea = user("Bea"), me = user("Me");
        relation(bea, me, 1, "Me");
        relation(me, bea, 1, "Bea");
        UserGroup sos = new UserGroup();
        sos.setName("SOS");
        sos.setOwner(ParseUser.getCurrentUser());
        sos.getUserinfos().add(bea);
        sos.setParticipantsCount(1);
        sos.save();

        ContactsTabPagerActivity activity = openContacts(me);
        waitFor("my contact", () -> rows(activity, ContactRecyclerViewFragment.class).equals(Collections.singletonList("Bea")));
        ContactDetailActivity detail = openContact(activity);
        EditText name = (EditText) detail.findViewById(R.id.editext_title_contact);
        assertEquals("Bea", name.getText().toString());
        name.setText("Bea (work)");
        Shadows.shadowOf(detail).clickMenuItem(R.id.action_confirm);
        // Saving the edited name finishes the detail screen and updates the custom name on my
        // relation to Bea.
        waitFor("the new name saved", () -> detail.isFinishing() && "Bea (work)".equals(find(me, bea).getCustomName()));

        ContactDetailActivity again = openContact(activity);
        Shadows.shadowOf(again).clickMenuItem(R.id.action_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Deleting removes both directions of the relation (state -1) and takes Bea out of my SOS
        // group's users.
        waitFor("the contact removed", () -> again.isFinishing() && state(me, bea) == -1 && state(bea, me) == -1
                && sos.getUserinfos().getQuery().count() == 0);
        sos.fetch();
        // The group's participant count drops from 1 to 0 along with the membership.
        assertEquals(0, sos.getParticipantsCount());
    }

    @Test
    public void comingBackToContactsCreatesMySOSGroupWithMyAcceptedContacts() throws Exception {
        Userinfo bea = user("Bea"), carl = user("Carl"), dan = user("Dan"), me = user("Me");
        relation(me, bea, 1, "Bea");
        relation(me, carl, 1, "Carl");
        relation(me, dan, 0, "Dan");

        // The first opening loads my two accepted relations; opening the screen again is what
        // creates the SOS group.
        openContacts(me);
        waitFor("my contacts", () -> ContactsRelationsManager.getInstance().getRelationsContacts().size() == 2);
        ContactsTabPagerActivity again = Robolectric.buildActivity(ContactsTabPagerActivity.class).setup().get();
        waitFor("my SOS group", () -> rows(again, GroupRecyclerViewFragment.class).equals(Collections.singletonList("SOS")));
        UserGroup sos = ParseQuery.getQuery(UserGroup.class).whereEqualTo("owner", ParseUser.getCurrentUser()).getFirst();
        List<String> members = new ArrayList<>();
        for (Userinfo member : sos.getUserinfos().getQuery().addAscendingOrder("name").find())
            members.add(member.getName());
        // Only the accepted contacts, Bea and Carl, become members, sorted by name; Dan's pending
        // relation is left out.
        assertEquals(Arrays.asList("Bea", "Carl"), members);
        assertEquals(2, sos.getParticipantsCount());
    }

    @Test
    public void aRequestFromAProfileLeavesTheReceiverANotificationOfIt() throws Exception {
        Userinfo bea = user("Bea"), me = user("Me");
        waitFor("the SOS category", () -> CategoriesManager.getInstance().getCategorySOS() != null);
        // The new relation runs from the logged-in user, Me, to Bea, so the test then checks
        // state(me, bea), with an empty callback.
        ContactsRelationsManager.getInstance().createNewRelation(bea, CategoriesManager.getInstance().getCategorySOS(), (relation, e) -> { });
        waitFor("the request saved", () -> state(me, bea) == 0);

        assertEquals(List.of(me.getUsername() + " quiere ser tu contacto"), inboxOf(bea, 1));
        // The receiver's newest notification must point at the request just saved.
        assertEquals(find(me, bea).getObjectId(), newestNotification().getRelation().getObjectId());
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyState() throws Exception {
        ContactsTabPagerActivity contacts = openContacts(user("Me"));
        contacts.findViewById(R.id.fab_add_contact).performClick();
        SearchContactMultiSelectActivity search = Robolectric.buildActivity(SearchContactMultiSelectActivity.class,
                nextStarted(SearchContactMultiSelectActivity.class)).setup().get();
        search(search, "nobody" + System.nanoTime());
        waitFor("the empty state", () -> search.findViewById(R.id.containerEmptyView).isShown());
        assertEquals(Collections.singletonList(search.getString(R.string.text_search_contact_empty)),
                texts(search, search.findViewById(R.id.containerEmptyView)));
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.recyclerViewContact)).getAdapter().getItemCount());
    }

    static ContactsTabPagerActivity openContacts(Userinfo who) throws ParseException {
        // user() leaves the last user created logged in, so this logs in as the given user and
        // sets it in UserManager before building the screen.
        ParseUser.logIn(who.getUsername(), "1234");
        UserManager.getInstance().setUser(who);
        // Clears the relations manager's singleton so that relations loaded for an earlier user in
        // the same test are not reused.
        ContactsRelationsManager.INSTANCE = null;
        ContactsTabPagerActivity activity = Robolectric.buildActivity(ContactsTabPagerActivity.class).setup().get();
        // Runs main-looper tasks due within 700 ms, so the lists have loaded before the caller
        // reads them.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        return activity;
    }

    /**
     * The groups tab's add button, then the new group's add-members button: the search of my contacts.
     */
    static SearchContactMultiSelectActivity newGroupsMemberSearch(ContactsTabPagerActivity contacts) {
        ((TabLayout) contacts.findViewById(R.id.tabanim_tabs)).getTabAt(1).select();
        contacts.findViewById(R.id.fab_add_contact).performClick();
        EditGroupActivity group = Robolectric.buildActivity(EditGroupActivity.class, nextStarted(EditGroupActivity.class)).setup().get();
        Shadows.shadowOf(group).clickMenuItem(R.id.action_add_contact);
        return Robolectric.buildActivity(SearchContactMultiSelectActivity.class, nextStarted(SearchContactMultiSelectActivity.class)).setup().get();
    }

    static void openRequests(ContactsTabPagerActivity activity) {
        // The notifications item has an action view, so its view is clicked, not the menu item.
        activity.getToolbar().getMenu().findItem(R.id.action_show_notification).getActionView().performClick();
    }

    static ContactDetailActivity openContact(ContactsTabPagerActivity activity) {
        list(activity, ContactRecyclerViewFragment.class).getChildAt(0).performClick();
        return Robolectric.buildActivity(ContactDetailActivity.class, nextStarted(ContactDetailActivity.class)).setup().get();
    }

    static void search(SearchContactMultiSelectActivity activity, String text) {
        ((SearchView) activity.getToolbar().getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, true);
    }

    static UsersRelation find(Userinfo from, Userinfo to) throws ParseException {
        List<UsersRelation> found = ParseQuery.getQuery(UsersRelation.class).whereEqualTo("sender", from).whereEqualTo("receiver", to).find();
        // Takes the first relation from sender to receiver, or null when there is none.
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The relation's state, -1 when there is none.
     */
    static int state(Userinfo from, Userinfo to) throws ParseException {
        UsersRelation relation = find(from, to);
        return relation == null ? -1 : relation.getState();
    }

    static Userinfo user(String name) throws ParseException {
        // With one name, the name is also used as the surname, so user("Bea") gets the full name
        // "Bea Bea".
        return user(name, name);
    }

    static Userinfo user(String name, String surname) throws ParseException {
        // Signs up the user, which also logs them in, then saves the full name "name surname" that
        // the search screens display.
        Userinfo u = signUpAndLogIn(name);
        u.setNameSurname(name + " " + surname);
        u.save();
        return u;
    }

    /**
     * A relation as the app saves one, in the SOS category (the one CategoriesManager loads).
     */
    static UsersRelation relation(Userinfo from, Userinfo to, int state, String customName) throws ParseException {
        UsersRelation r = new UsersRelation();
        r.setSender(from);
        r.setReceiver(to);
        r.setState(state);
        r.setCustomName(customName);
        r.setChannel("sos_contact");
        r.setMenuCategory(ParseObject.createWithoutData(MenuCategories.class, "gO4xJjsxEM"));
        r.save();
        return r;
    }

    /**
     * The list of the given fragment of the activity, or of its requests drawer for null.
     */
    public static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type == null ? f.getId() == R.id.contentDrawerRight : f.getClass() == type)
                return ((UltimateRecyclerView) f.getView().findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        // Null when no fragment matches.
        return null;
    }

    public static List<String> rows(FragmentActivity activity, Class<? extends Fragment> type) {
        return texts(activity, list(activity, type));
    }

    /**
     * The texts a user sees in the view, once the screen is laid out.
     */
    public static List<String> texts(Activity activity, View view) {
        // Lays out the whole window first, so that visibility and child views match what the
        // screen shows.
        layOutScreen(activity.getWindow().getDecorView());
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden or gone view is skipped together with all its children, so an unshown empty
        // state or row adds nothing.
        if (v.getVisibility() != View.VISIBLE) return;
        // Buttons extend TextView but are left out, as are empty texts, so a request row with a
        // name and an accept button yields just the name.
        if (v instanceof TextView && !(v instanceof Button) && ((TextView) v).length() > 0)
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
