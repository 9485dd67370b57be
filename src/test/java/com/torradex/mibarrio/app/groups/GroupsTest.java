/*
 * Robolectric tests of the groups feature that drive the real screens against Parse data. Users
 * are signed up, and groups, posts and join requests are saved straight through Parse, then
 * screens are built, clicked and polled with waitFor until the backend's answers appear. Ownership
 * follows the Parse current user: group() and the screens act as whoever logged in last, so the
 * order of signUpAndLogIn, open and detail calls in a test decides who owns and who joins what.
 * Screens that a click starts are rebuilt from the intent nextStarted hands back, and their
 * answers are fed back with receiveResult. Most tests tag names with a base-36 time stamp and put
 * their groups in a coordinate range of their own, so lists and searches match only that test's
 * groups.
 */
package com.torradex.mibarrio.app.groups;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.camera.CropImageActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.entities.ZipcodeCountry;
import com.torradex.android.data.model.parse.MenuCategories;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.data.model.parse.UserGroupRequest;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.managers.ContactsRelationsManager;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.proxy.UserinfoParseProxyObject;
import com.torradex.mibarrio.app.AppTestCase;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.gps.GPSManager;
import com.torradex.mibarrio.app.data.managers.CategoriesManager;
import com.torradex.mibarrio.app.ui.contacts.SearchContactMultiSelectActivity;
import com.torradex.mibarrio.app.ui.groups.AllMyGroupSectionFragment;
import com.torradex.mibarrio.app.ui.groups.ArroundMeGroupActivity;
import com.torradex.mibarrio.app.ui.groups.EditGroupActivity;
import com.torradex.mibarrio.app.ui.groups.EditGroupFragment;
import com.torradex.mibarrio.app.ui.groups.GroupActivity;
import com.torradex.mibarrio.app.ui.groups.GroupDetailActivity;
import com.torradex.mibarrio.app.ui.groups.GroupRecyclerViewFragment;
import com.torradex.mibarrio.app.ui.groups.GroupSectionTabActivity;
import com.torradex.mibarrio.app.ui.groups.SearchGroupsActivity;
import com.torradex.mibarrio.app.ui.groups.SuggestedGroupsFragment;
import com.torradex.mibarrio.app.ui.home.HomeActivity;
import com.torradex.mibarrio.app.ui.location.SearchMapsActivity;
import com.torradex.mibarrio.app.ui.profile.ProfileUserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;

import static com.torradex.mibarrio.app.contacts.ContactsTest.list;
import static com.torradex.mibarrio.app.contacts.ContactsTest.rows;
import static com.torradex.mibarrio.app.contacts.ContactsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GroupsTest extends AppTestCase {

    @Test
    public void theSectionShowsGroupsNearMeMineAndCreatedAndFindsOneByName() throws Exception {
        // Nanosecond time in base 36 makes each run's names distinct, so the containment checks
        // and the name search below cannot match groups that earlier runs left behind.
        String tag = "G" + Long.toString(System.nanoTime(), 36);
        // Latitude and longitude each fall in 10..40. The other location tests draw from -40..-10
        // for both, from -40..-10 with 10..40, or from 50..70 with -70..-50, so their groups stay
        // out of this test's area.
        double lat = 10 + Math.random() * 30, lon = 10 + Math.random() * 30;
        // group() makes the current Parse user the owner, so the group saved on the next line
        // belongs to Owner, who is logged in at that point.
        Userinfo owner = signUpAndLogIn("Owner");
        UserGroup near = group("Near " + tag, lat, lon, true);
        Userinfo me = signUpAndLogIn("Me");
        // This group sits 5 degrees north of the device, farther than near, so near is expected to
        // sort first. Me is logged in here, so the owner is replaced by Owner and Me is added as a
        // member.
        UserGroup joined = group("Joined " + tag, lat + 5, lon, true);
        joined.put(UserGroup.OWNER, owner.getUser());
        joined.getUserinfos().add(me);
        joined.save();
        // Created while Me is logged in, so Me owns it. It should appear only in the created tab,
        // never among the groups Me has joined.
        UserGroup mine = group("Mine " + tag, lat + 5, lon, true);
        // Puts the device's fix exactly on near, the closest of the three groups.
        deviceAt(lat, lon);

        GroupSectionTabActivity section = open(me);
        // Only the first row is checked, so this asserts nearest-first ordering and not the full
        // contents of the list.
        waitFor("the group near me first", () -> rows(section, SuggestedGroupsFragment.class).size() > 0
                && rows(section, SuggestedGroupsFragment.class).get(0).equals(near.getName()));
        waitFor("the groups I am in", () -> rows(section, AllMyGroupSectionFragment.class).contains(joined.getName()));
        ((TabLayout) section.findViewById(R.id.tabanim_tabs)).getTabAt(2).select();
        waitFor("the ones I created", () -> rows(section, GroupRecyclerViewFragment.class).contains(mine.getName()));
        // Owning a group does not make it one of the groups the user is in, because Me was never
        // added to mine's members.
        assertFalse(rows(section, AllMyGroupSectionFragment.class).contains(mine.getName()));

        Shadows.shadowOf(section).clickMenuItem(R.id.action_search);
        SearchGroupsActivity search = Robolectric.buildActivity(SearchGroupsActivity.class, nextStarted(SearchGroupsActivity.class)).setup().get();
        ((SearchView) search.getToolbar().getMenu().findItem(R.id.action_search).getActionView()).setQuery("near " + tag, true);
        RecyclerView results = ((UltimateRecyclerView) search.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        waitFor("the group found", () -> texts(search, results).contains(near.getName()));
        // The first result row is the one for near. Its click starts the detail screen for that
        // group, which the next line checks by its id extra.
        results.getChildAt(0).performClick();
        assertEquals(near.getObjectId(), nextStarted(GroupDetailActivity.class).getStringExtra("idgroup_extra"));

        // Built without an intent. Its search action should open the search screen and finish
        // itself instead of staying in the back stack.
        ArroundMeGroupActivity around = Robolectric.buildActivity(ArroundMeGroupActivity.class).setup().get();
        Shadows.shadowOf(around).clickMenuItem(R.id.action_search);
        nextStarted(SearchGroupsActivity.class);
        assertTrue(around.isFinishing());
    }

    @Test
    public void aGroupIsCreatedWithPicturePlaceSettingsAndMembersThenDeleted() throws Exception {
        String name = "Club " + Long.toString(System.nanoTime(), 36);
        Userinfo bea = signUpAndLogIn("Bea");
        Userinfo me = signUpAndLogIn("Me");
        GroupSectionTabActivity section = open(me);
        // The create button lives in the suggested-groups fragment. Its intent is kept so the
        // section can be handed the editor's result later.
        fragment(section, SuggestedGroupsFragment.class).getView().findViewById(R.id.btn_create_group).performClick();
        Intent request = nextStarted(EditGroupActivity.class);
        EditGroupActivity edit = Robolectric.buildActivity(EditGroupActivity.class, request).setup().get();
        ((EditText) edit.findViewById(R.id.editext_title_group)).setText(name);

        // Granted before the picture click, so the editor goes straight to its source dialog
        // instead of asking for the permission.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.image_contact).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent gallery = Shadows.shadowOf(edit).getNextStartedActivity();
        // The gallery's answer carries a file URI to a freshly written JPEG. The editor then
        // starts the cropper on its own schedule, so the next line polls for it.
        Shadows.shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        waitFor("the crop screen", () -> Shadows.shadowOf(edit).peekNextStartedActivity() != null);
        Intent crop = Shadows.shadowOf(edit).getNextStartedActivity();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The cropper's confirm button is found by its text, the platform OK string, and clicked.
        // The result it sets is passed back to the editor on the next line.
        button(cropper.getWindow().getDecorView(), cropper.getString(android.R.string.ok)).performClick();
        Shadows.shadowOf(edit).receiveResult(crop, Shadows.shadowOf(cropper).getResultCode(), Shadows.shadowOf(cropper).getResultIntent());

        // Sets the place to 40.4, -3.7 with the Madrid address, which the assertions on the saved
        // group check below.
        pickPlace(edit);
        ((CompoundButton) edit.findViewById(R.id.checktext_enable_comments)).setChecked(true);
        ((CompoundButton) edit.findViewById(R.id.checktext_automatic_validation)).setChecked(false);
        // The add-contact action starts the multi-select contact picker. Its answer is a list of
        // object ids, here only Bea's.
        Shadows.shadowOf(edit).clickMenuItem(R.id.action_add_contact);
        Shadows.shadowOf(edit).receiveResult(nextStarted(SearchContactMultiSelectActivity.class), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("extra_param_object_ids", new ArrayList<>(Collections.singletonList(bea.getObjectId()))));
        waitFor("the member listed", () -> texts(edit, edit.findViewById(R.id.ultimate_recycler_view)).contains(bea.getUsername()));
        // The editor keeps the uploaded picture in a private field. Reflection reads it so the
        // test can wait for the ParseFile to have a URL before confirming.
        Field photo = EditGroupFragment.class.getDeclaredField("photoFile");
        photo.setAccessible(true);
        Fragment editor = fragment(edit, EditGroupFragment.class);
        waitFor("the cropped picture uploaded", () -> photo.get(editor) != null && ((ParseFile) photo.get(editor)).getUrl() != null);

        // Confirming only after the upload has a URL lets the saved group carry the picture that
        // the later assertion expects.
        Shadows.shadowOf(edit).clickMenuItem(R.id.action_confirm);
        waitFor("the group saved", edit::isFinishing);
        UserGroup saved = ParseQuery.getQuery(UserGroup.class).whereEqualTo("name", name).getFirst();
        assertEquals(me.getUser().getObjectId(), saved.getOwner().getObjectId());
        // The members relation holds only Bea, not the creator, and the participant count matches
        // it at 1.
        assertEquals(Collections.singletonList(bea.getObjectId()), ids(saved.getUserinfos().getQuery().find()));
        assertEquals(1, saved.getParticipantsCount());
        assertEquals("28013 Madrid, Spain", saved.getLocationAddress());
        assertEquals(40.4, saved.getLocation().getLatitude(), 1e-6);
        assertTrue(saved.isActiveComments());
        assertFalse(saved.isAutomaticUserActivation());
        assertNotNull(saved.getPicture());

        // Hands the section the editor's OK result, as if the editor had returned, so its lists
        // load again and include the new group.
        Shadows.shadowOf(section).receiveResult(request, Activity.RESULT_OK, null);
        ((TabLayout) section.findViewById(R.id.tabanim_tabs)).getTabAt(2).select();
        waitFor("the new group among mine", () -> rows(section, GroupRecyclerViewFragment.class).contains(name));
        // Each row of this list gives two texts, so the text index divided by 2 is the child
        // index. For example, a name at index 4 is in child 2. The small image opens the owner's
        // editor, not the detail screen.
        list(section, GroupRecyclerViewFragment.class).getChildAt(rows(section, GroupRecyclerViewFragment.class).indexOf(name) / 2)
                .findViewById(R.id.image_contact_small).performClick();
        EditGroupActivity again = Robolectric.buildActivity(EditGroupActivity.class, nextStarted(EditGroupActivity.class)).setup().get();
        Shadows.shadowOf(again).clickMenuItem(R.id.action_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("the group deleted", () -> again.isFinishing() && ParseQuery.getQuery(UserGroup.class).whereEqualTo("name", name).count() == 0);
    }

    @Test
    public void aNeighbourAsksToJoinAGroupNeedingApprovalAndJoinsSeesThePostsAndLeavesAnOpenOne() throws Exception {
        String tag = Long.toString(System.nanoTime(), 36);
        // This test's groups lie in -40..-10 for both coordinates, away from the other tests'
        // ranges.
        double lat = -10 - Math.random() * 30, lon = -10 - Math.random() * 30;
        Userinfo owner = signUpAndLogIn("Owner");
        // The last argument is automatic user activation. False means joining needs the owner's
        // approval, so a request is created instead of a membership.
        UserGroup closed = group("Closed " + tag, lat, lon, false);
        UserGroup open = group("Open " + tag, lat, lon, true);
        // Posted by the owner to the open group. Bea may see it only after joining.
        post(owner, open, "Hello " + tag);
        Userinfo bea = signUpAndLogIn("Bea");
        deviceAt(lat, lon);

        GroupDetailActivity detail = detail(bea, closed);
        // fab_edit is the join button. It shows once the screen knows Bea is not a member.
        waitFor("the join button", () -> detail.findViewById(R.id.fab_edit).getVisibility() == View.VISIBLE);
        assertEquals(closed.getName(), text(detail, R.id.text_title_group));
        // group() stores "Street of " plus the name as the address, and the header shows it
        // unchanged.
        assertEquals("Street of " + closed.getName(), text(detail, R.id.text_address));
        assertEquals("0 " + detail.getString(R.string.users), text(detail, R.id.text_num_users));
        detail.findViewById(R.id.fab_edit).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // While the request waits, the exit button shows the pending state text instead of the
        // exit label.
        waitFor("my request pending", () -> detail.getString(R.string.state_pending_approve).equals(text(detail, R.id.btn_exit_group)));
        UserGroupRequest request = ParseQuery.getQuery(UserGroupRequest.class).whereEqualTo("group", closed).getFirst();
        assertEquals(bea.getObjectId(), request.getSenderUserinfo().getObjectId());
        assertEquals(UserGroupRequest.STATE_PENDING, request.getState());
        // A pending request adds no member to the relation.
        assertEquals(0, closed.getUserinfos().getQuery().count());
        // Pressing the pending button and confirming withdraws the request. The request object is
        // deleted, and text() returns null because the button is hidden again.
        detail.findViewById(R.id.btn_exit_group).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("my request withdrawn", () -> ParseQuery.getQuery(UserGroupRequest.class).whereEqualTo("group", closed).count() == 0
                && text(detail, R.id.btn_exit_group) == null && detail.findViewById(R.id.fab_edit).getVisibility() == View.VISIBLE);

        GroupDetailActivity other = detail(bea, open);
        waitFor("the join button", () -> other.findViewById(R.id.fab_edit).getVisibility() == View.VISIBLE);
        // The count uses detail's string resources, which match other's. Before joining, the
        // screen shows one post but does not list its text.
        assertEquals("1 " + detail.getString(R.string.posts), text(other, R.id.text_num_post));
        assertFalse(texts(other, other.findViewById(R.id.ultimate_recycler_view)).contains("Hello " + tag));
        // Joining the open group needs no approval, so Bea becomes a member at once and the post's
        // text appears in the list.
        other.findViewById(R.id.fab_edit).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("me in the group", () -> other.getString(R.string.exit_group).equals(text(other, R.id.btn_exit_group))
                && texts(other, other.findViewById(R.id.ultimate_recycler_view)).contains("Hello " + tag));
        assertEquals("1 " + detail.getString(R.string.users), text(other, R.id.text_num_users));
        assertEquals(Collections.singletonList(bea.getObjectId()), ids(open.getUserinfos().getQuery().find()));

        other.findViewById(R.id.btn_exit_group).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("me out of the group", () -> open.getUserinfos().getQuery().count() == 0
                && ("0 " + detail.getString(R.string.users)).equals(text(other, R.id.text_num_users)));
        // The in-memory group still holds the count from when it was created. Fetching reloads the
        // count the app wrote when Bea left.
        open.fetch();
        assertEquals(0, open.getParticipantsCount());
    }

    @Test
    public void aRequestToJoinLeavesTheOwnerANotificationOfIt() throws Exception {
        // Latitude in -40..-10 and longitude in 10..40, a quadrant no other test uses.
        double lat = -10 - Math.random() * 30, lon = 10 + Math.random() * 30;
        Userinfo owner = signUpAndLogIn("Owner");
        UserGroup closed = group("Closed " + Long.toString(System.nanoTime(), 36), lat, lon, false);
        Userinfo bea = signUpAndLogIn("Bea");
        deviceAt(lat, lon);
        GroupDetailActivity detail = detail(bea, closed);
        waitFor("the join button", () -> detail.findViewById(R.id.fab_edit).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.fab_edit).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The owner is checked only after the request is saved, so the inbox read does not race
        // the join.
        waitFor("my request saved", () -> ParseQuery.getQuery(UserGroupRequest.class).whereEqualTo("group", closed).count() == 1);

        // Logs in as Owner through inboxOf and expects exactly one notification, built from Bea's
        // username and the group's name.
        assertEquals(List.of(bea.getUsername() + " quiere unirse a " + closed.getName()), inboxOf(owner, 1));
    }

    @Test
    public void aMemberSeesTheMembersOwnerFirstAndOpensOnesProfile() throws Exception {
        double lat = 50 + Math.random() * 20, lon = -50 - Math.random() * 20;
        Userinfo carl = signUpAndLogIn("Carl");
        carl.setState(2);
        carl.save();
        Userinfo bea = signUpAndLogIn("Bea");
        // Owner logs in last, so the group below is Owner's and Bea and Carl are only members.
        Userinfo owner = signUpAndLogIn("Owner");
        UserGroup group = group("Street " + Long.toString(System.nanoTime(), 36), lat, lon, true);
        group.getUserinfos().add(bea);
        group.getUserinfos().add(carl);
        // Adding to the relation does not change the stored count, so it is set to 2 by hand to
        // match the two members.
        group.setParticipantsCount(2);
        group.save();
        deviceAt(lat, lon);

        GroupDetailActivity detail = detail(bea, group);
        waitFor("the count of members", () -> ("2 " + detail.getString(R.string.users)).equals(text(detail, R.id.text_num_users)));
        detail.findViewById(R.id.text_num_users).performClick();
        GroupActivity members = Robolectric.buildActivity(GroupActivity.class, nextStarted(GroupActivity.class)).setup().get();
        RecyclerView list = ((UltimateRecyclerView) members.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        // Four texts are expected: the owner's name and the admin label in the first row, then one
        // name in each member row.
        waitFor("the members", () -> texts(members, list).size() == 4);
        List<String> rows = texts(members, list);
        assertEquals(Arrays.asList(owner.getUsername(), members.getString(R.string.text_group_admin)), rows.subList(0, 2));
        // The order of the two member rows is not fixed, so they are compared as a set.
        assertEquals(new HashSet<>(Arrays.asList(bea.getUsername(), carl.getUsername())), new HashSet<>(rows.subList(2, 4)));
        // The owner's row is child 0, so a member's position in the sublist plus 1 gives its
        // child. Carl at sublist index 1 is child 2.
        list.getChildAt(1 + rows.subList(2, 4).indexOf(carl.getUsername())).performClick();
        // The profile screen gets the member as a serializable proxy under parseUser, and its
        // object id must be Carl's.
        assertEquals(carl.getObjectId(), ((UserinfoParseProxyObject) nextStarted(ProfileUserActivity.class)
                .getSerializableExtra("parseUser")).getObjectId());
    }

    @Test
    public void theOwnerSeesTheGroupsHeaderWithoutTheExitButton() throws Exception {
        Userinfo owner = signUpAndLogIn("Owner");
        // Created while Owner is logged in, so it appears in Owner's created tab. Placed at 0, 0
        // because location plays no part here.
        UserGroup group = group("Yard " + Long.toString(System.nanoTime(), 36), 0, 0, true);
        GroupSectionTabActivity section = open(owner);
        ((TabLayout) section.findViewById(R.id.tabanim_tabs)).getTabAt(2).select();
        waitFor("my group", () -> rows(section, GroupRecyclerViewFragment.class).contains(group.getName()));
        // Here the whole row is clicked, not its small image, which opens the detail screen
        // instead of the editor.
        list(section, GroupRecyclerViewFragment.class).getChildAt(rows(section, GroupRecyclerViewFragment.class).indexOf(group.getName()) / 2).performClick();

        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, nextStarted(GroupDetailActivity.class)).setup().get();
        waitFor("the header", () -> group.getName().equals(text(detail, R.id.text_title_group)));
        assertEquals(group.getName(), shownText(detail.findViewById(R.id.text_title_group)));
        // text() returns null for a missing or hidden view, so this asserts the owner gets no exit
        // button.
        assertNull(text(detail, R.id.btn_exit_group));
    }

    @Test
    public void theOwnerAcceptsOneRequestWhichAddsTheMemberAndDeclinesAnother() throws Exception {
        Userinfo owner = signUpAndLogIn("Owner");
        UserGroup group = group("Garden " + Long.toString(System.nanoTime(), 36), 0, 0, false);
        // Each sign-up changes the current user, but request() names the sender explicitly. The
        // group stays Owner's because it was saved before these sign-ups.
        UserGroupRequest fromBea = request(signUpAndLogIn("Bea"), group);
        UserGroupRequest fromCarl = request(signUpAndLogIn("Carl"), group);

        GroupSectionTabActivity section = open(owner);
        // The notification bell is an action view, so its view is clicked instead of a menu item.
        section.getToolbar().getMenu().findItem(R.id.action_show_notification).getActionView().performClick();
        String bea = section.getString(R.string.text_notification_group_request, fromBea.getSenderUserinfo().getUsername(), group.getName());
        String carl = section.getString(R.string.text_notification_group_request, fromCarl.getSenderUserinfo().getUsername(), group.getName());
        // Both requests use the same notification string resource, so the expected rows are built
        // just as the screen formats them.
        waitFor("the two requests", () -> rows(section, null).containsAll(Arrays.asList(bea, carl)));
        assertEquals("2", text(section, R.id.notif_count));

        RecyclerView requests = list(section, null);
        List<String> texts = rows(section, null);
        // With two rows, texts.size() / 2 is the number of texts per row. For example, 6 texts
        // gives 3 per row, and Bea at index 3 is child 1.
        requests.getChildAt(texts.indexOf(bea) / (texts.size() / 2)).findViewById(R.id.txt_accept).performClick();
        // Accepting adds Bea to the members and deletes her request. Both must hold before the
        // count is checked.
        waitFor("Bea in the group", () -> ids(group.getUserinfos().getQuery().find()).equals(Collections.singletonList(fromBea.getSenderUserinfo().getObjectId()))
                && ParseQuery.getQuery(UserGroupRequest.class).whereEqualTo("objectId", fromBea.getObjectId()).count() == 0);
        // The participant count is written by the app, so the local copy is fetched before it is
        // compared.
        group.fetch();
        assertEquals(1, group.getParticipantsCount());
        waitFor("one request left", () -> !rows(section, null).contains(bea) && rows(section, null).contains(carl));
        assertEquals("1", text(section, R.id.notif_count));
        // Only Carl's request is left, so it is child 0.
        requests.getChildAt(0).findViewById(R.id.txt_decline).performClick();
        // Declining keeps the request but sets its state to rejected, so the object is fetched
        // again on each poll until that state arrives.
        waitFor("Carl's request declined", () -> {
            fromCarl.fetch();
            return fromCarl.getState() == UserGroupRequest.STATE_REJECT;
        });
        // Declining adds no member, so the relation still holds only Bea.
        assertEquals(1, group.getUserinfos().getQuery().count());
    }

    @Test
    public void aPostIsAddressedToAGroupICreatedButNotToMySOSGroup() throws Exception {
        String tag = Long.toString(System.nanoTime(), 36);
        Userinfo owner = signUpAndLogIn("Owner");
        // Owner owns this group and Me only joins it, so it must not be offered as a place to
        // post.
        UserGroup joined = group("Joined " + tag, 0, 0, true);
        Userinfo me = signUpAndLogIn("Me");
        joined.getUserinfos().add(me);
        joined.save();
        // Me's own group named SOS. It is listed with the created groups, but posting to it is
        // refused.
        group("SOS", 0, 0, false);
        UserGroup mine = group("Mine " + tag, 0, 0, true);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.fab_post).performClick();
        // Runs the main looper so the post composer opened by the button is on screen before its
        // recipient field is clicked.
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.text_post_to).performClick();
        Intent pick = nextStarted(GroupActivity.class);
        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class, pick).setup().get();
        RecyclerView list = ((UltimateRecyclerView) groups.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        // The picker lists only groups Me created, SOS included. The joined group is absent, as
        // the next line checks.
        waitFor("the groups I created", () -> texts(groups, list).containsAll(Arrays.asList("SOS", mine.getName())));
        assertFalse(texts(groups, list).contains(joined.getName()));
        // Picking SOS shows the refusal in a snackbar and keeps the picker open.
        list.getChildAt(texts(groups, list).indexOf("SOS") / 2).performClick();
        assertEquals(groups.getString(R.string.text_error_not_posible_publish_on_this_group), snackbar(groups));
        assertFalse(groups.isFinishing());
        // Picking an allowed group finishes the picker with OK and the group's id under groupId.
        list.getChildAt(texts(groups, list).indexOf(mine.getName()) / 2).performClick();
        assertTrue(groups.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(groups).getResultCode());
        Intent result = Shadows.shadowOf(groups).getResultIntent();
        assertEquals(mine.getObjectId(), result.getStringExtra("groupId"));
        // The picker's result is passed to the home screen, which then shows the publish-to label
        // followed by the group's name.
        Shadows.shadowOf(home).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals(home.getString(R.string.text_publish_to) + " " + mine.getName(), text(home, R.id.text_post_to));
    }

    @Test
    public void theEditorRefusesAGroupWithoutNameOrPlaceOrWithATakenName() throws Exception {
        signUpAndLogIn("Me");
        UserGroup taken = group("Taken " + Long.toString(System.nanoTime(), 36), 0, 0, true);
        EditGroupActivity edit = Robolectric.buildActivity(EditGroupActivity.class).setup().get();
        // With nothing filled in, the name is checked first, so the name error shows before any
        // location check.
        Shadows.shadowOf(edit).clickMenuItem(R.id.action_confirm);
        assertEquals(edit.getString(R.string.text_error_name_group), snackbar(edit));
        ((EditText) edit.findViewById(R.id.editext_title_group)).setText(taken.getName());
        // Once a name is given, the missing place is refused next.
        Shadows.shadowOf(edit).clickMenuItem(R.id.action_confirm);
        assertEquals(edit.getString(R.string.text_error_location_group), snackbar(edit));
        pickPlace(edit);
        // With name and place set, the taken name is refused only after a backend check, so the
        // snackbar is polled for. The screen stays open and no second group is saved.
        Shadows.shadowOf(edit).clickMenuItem(R.id.action_confirm);
        waitFor("the name refused", () -> edit.getString(R.string.repeated_group_name).equals(snackbar(edit)));
        assertFalse(edit.isFinishing());
        assertEquals(1, ParseQuery.getQuery(UserGroup.class).whereEqualTo("name", taken.getName()).count());
    }

    /**
     * Saves a group owned by the current Parse user, with comments enabled and the address "Street
     * of " plus the name. The automatic flag lets members join without approval.
     */
    static UserGroup group(String name, double lat, double lon, boolean automatic) throws ParseException {
        UserGroup g = new UserGroup();
        g.setName(name);
        g.setOwner(ParseUser.getCurrentUser());
        g.setLocation(new ParseGeoPoint(lat, lon));
        g.setLocationAddress("Street of " + name);
        g.setAutomaticUserActivations(automatic);
        g.setActiveComments(true);
        g.save();
        return g;
    }

    /**
     * The device's GPS fix, read as the home screen does (by a GPSManager of this run's app).
     */
    static void deviceAt(double lat, double lon) {
        // Clears the singleton so the next getInstance builds a GPSManager for this run's
        // application instead of keeping an earlier one.
        GPSManager.INSTANCE = null;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // The provider is enabled and the fix simulated before initGeoPosition, so that call reads
        // this position.
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(lm).simulateLocation(fix);
        GPSManager.getInstance(RuntimeEnvironment.getApplication()).initGeoPosition(false);
    }

    static GroupSectionTabActivity open(Userinfo who) throws ParseException {
        // Logs in both Parse and the app's UserManager, so screens and queries act as this user.
        ParseUser.logIn(who.getUsername(), "1234");
        UserManager.getInstance().setUser(who);
        // Drops the relations singleton so it loads again for the user just logged in.
        ContactsRelationsManager.INSTANCE = null;
        GroupSectionTabActivity activity = Robolectric.buildActivity(GroupSectionTabActivity.class).setup().get();
        // Advances the main looper by 700 ms so tasks the section posts with a delay have run
        // before the test reads it.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        return activity;
    }

    /**
     * The place picker's answer.
     */
    static void pickPlace(EditGroupActivity edit) {
        // The location field starts the map search screen. Its answer is faked as a ZipcodeCountry
        // in the place extra.
        edit.findViewById(R.id.textview_location_group).performClick();
        ZipcodeCountry place = new ZipcodeCountry();
        place.setLatitude(40.4);
        place.setLongitude(-3.7);
        place.setFullAddress("28013 Madrid, Spain");
        Shadows.shadowOf(edit).receiveResult(nextStarted(SearchMapsActivity.class), Activity.RESULT_OK, new Intent().putExtra("place", place));
    }

    /**
     * The user's request to join the group, as the group's screen makes one.
     */
    static UserGroupRequest request(Userinfo who, UserGroup group) throws ParseException {
        UserGroupRequest request = new UserGroupRequest();
        request.setGroup(group);
        request.setSenderUserInfo(who);
        request.setSenderUser(who.getUser());
        // Saved as pending and not yet notified.
        request.setNotified(false);
        request.setState(UserGroupRequest.STATE_PENDING);
        request.save();
        return request;
    }

    /**
     * Saves a post by the author in the group. The category is referenced by a fixed object id
     * without being fetched.
     */
    static UserPost post(Userinfo author, UserGroup group, String text) throws ParseException {
        UserPost post = new UserPost();
        post.setUserInfo(author);
        post.setUser(author.getUser());
        post.setComment(text);
        post.setTitle(text);
        post.setSosType(0);
        post.setType(1);
        post.put(UserPost.GROUP, group);
        post.put(UserPost.CATEGORY, ParseObject.createWithoutData(MenuCategories.class, "w2YDoDQ8qZ"));
        post.save();
        return post;
    }

    /**
     * The group's screen, reached from the groups near the user.
     */
    static GroupDetailActivity detail(Userinfo who, UserGroup group) throws Exception {
        GroupSectionTabActivity section = open(who);
        // The group must be listed among the groups near the user before its row can be clicked.
        waitFor("the groups near me", () -> rows(section, SuggestedGroupsFragment.class).contains(group.getName()));
        // The click is made only after the categories manager holds its Barrio category.
        waitFor("the Barrio category", () -> CategoriesManager.getInstance().getCategoryMiBarrio() != null);
        // Each row gives two texts, so the text index divided by 2 is the row's child index.
        list(section, SuggestedGroupsFragment.class).getChildAt(rows(section, SuggestedGroupsFragment.class).indexOf(group.getName()) / 2).performClick();
        return Robolectric.buildActivity(GroupDetailActivity.class, nextStarted(GroupDetailActivity.class)).setup().get();
    }

    static String text(Activity activity, int id) {
        // Reads the texts of the whole window first and drops the result, so only the call's
        // effect on the window is used.
        texts(activity, activity.getWindow().getDecorView());
        View view = activity.findViewById(id);
        // Returns null for a view that is missing or not visible, so callers can check for hidden
        // views as well as read text.
        return view == null || view.getVisibility() != View.VISIBLE ? null : ((TextView) view).getText().toString();
    }

    /**
     * Matches the exact class, not subclasses, and returns null if no fragment of that type is
     * attached.
     */
    static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f.getClass() == type)
                return f;
        return null;
    }

    static String snackbar(Activity activity) {
        // Runs pending main-looper work so a snackbar that was just requested is attached before
        // the lookup.
        ShadowLooper.idleMainLooper();
        TextView text = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        if (text == null)
            return null;
        // The text is read after letSnackbarTimeOut runs. The view's text is still the message
        // being checked.
        letSnackbarTimeOut();
        return text.getText().toString();
    }

    /**
     * A depth-first search in child order that returns the first Button whose text equals the
     * given string, or null if none does.
     */
    static View button(View root, String text) {
        if (root instanceof Button && text.contentEquals(((Button) root).getText()))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * A photo in the device's gallery.
     */
    static File picture() throws IOException {
        File file = File.createTempFile("photo", ".jpg");
        // Writes a 300 by 200 RGB image, all black because a new BufferedImage starts zeroed, as a
        // JPEG that the gallery pick can point at.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /**
     * Keeps the order of the input objects, so comparing with a one-element list checks both the
     * count and the id.
     */
    static List<String> ids(List<? extends ParseObject> objects) {
        List<String> ids = new ArrayList<>();
        for (ParseObject o : objects) ids.add(o.getObjectId());
        return ids;
    }
}
