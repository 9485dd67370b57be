package com.torradex.mibarrio.app.notices;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.ZipCode;
import com.torradex.android.data.model.entities.UserComment;
import com.torradex.android.data.model.parse.Notice;
import com.torradex.android.data.model.parse.NoticeResponse;
import com.torradex.android.data.model.parse.UserLocationParseObject;
import com.torradex.android.data.model.push.NotificationData;
import com.torradex.android.managers.NoticesManager;
import com.torradex.android.managers.ZipcodeManager;
import com.torradex.mibarrio.app.AppTestCase;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.comments.CommentsActivity;
import com.torradex.mibarrio.app.ui.gallery.FullscreenFragmentActivity;
import com.torradex.mibarrio.app.ui.home.HomeActivity;
import com.torradex.mibarrio.app.ui.notices.DetailNoticeActivity;
import com.torradex.mibarrio.app.ui.notices.NoticesListFragmentActivity;
import com.torradex.mibarrio.app.ui.zipcodes.FiltersFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * Tests notices against backend records the tests refer to by object id: notices, a zip code, and
 * notices near a saved location. A user is signed up and given zip codes or a saved location, then
 * the notices list, its filters, the detail screen with its photos, map, video, answers and
 * comments, and opening a notice from a push are driven through Robolectric. The list's titles are
 * read by laying its RecyclerView out at a fixed size so its items get view holders. One test
 * shifts the default time zone, which is put back after each test.
 */
public class NoticesTest extends AppTestCase {

    /**
     * Taken when JUnit builds the test instance, before the test body can change the default zone.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    @After
    public void restoreTheTimeZone() {
        // TimeZone.setDefault is JVM-wide, so without this later tests would run in the shifted
        // zone.
        TimeZone.setDefault(deviceZone);
    }

    @Test
    public void theNoticesEntryOfThePostsListListsTheNoticesOfMyZipCodesNewestFirst() throws Exception {
        signUpWithZipCodes("Nora", "zc14Cordob");
        // A device whose clock puts the newest notice at 14 h, an afternoon hour.
        Date created = ParseQuery.getQuery(Notice.class).get("nt14ZipPtr").getCreatedAt();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        utc.setTime(created);
        // The zone is chosen from the notice's UTC hour: created at 09:xx UTC gives GMT+5 and
        // 20:xx gives GMT-6, so the list shows 14:xx either way.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 14 - utc.get(Calendar.HOUR_OF_DAY))));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home screen runs 300 ms of main looper time before its posts list is looked for.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        RecyclerView posts = ((SuperRecyclerView) home.findViewById(R.id.list_arroundme)).getRecyclerView();
        waitFor("the posts list", () -> posts.getAdapter() != null);
        // Without a layout findViewHolderForAdapterPosition returns null, so the list gets a size
        // before position 0 is tapped.
        layOut(posts);
        posts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardview_container_comunications).performClick();

        NoticesListFragmentActivity list = Robolectric.buildActivity(NoticesListFragmentActivity.class,
                nextStarted(NoticesListFragmentActivity.class)).setup().get();
        // List.of compares in order, so this also checks the newest notice comes first.
        waitFor("the notices", () -> titles(list).equals(List.of("Bin collection moves", "Pool opening")));
        View newest = ((SuperRecyclerView) list.findViewById(R.id.recyclerview)).getRecyclerView().findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bin collection moves", shownText(newest.findViewById(R.id.text_title)));
        // The hour 14 is a literal in the pattern, so this matches only if the screen shows 14 in
        // the shifted zone; day, month, year and minutes come from the same creation time.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy 14:mm").format(created), shownText(newest.findViewById(R.id.text_subtitle2)));

        newest.findViewById(R.id.image_comunication).performClick();
        DetailNoticeActivity detail = Robolectric.buildActivity(DetailNoticeActivity.class,
                nextStarted(DetailNoticeActivity.class)).setup().get();
        assertEquals("Bin collection moves", text(detail, R.id.title));
    }

    @Test
    public void withNoZipCodesTheNoticesOfMyZipCodesAreNone() throws Exception {
        signUpWithZipCodes("Zoe");
        List<Notice> before = NoticesManager.getInstance().getNotices();
        NoticesListFragmentActivity list = Robolectric.buildActivity(NoticesListFragmentActivity.class).setup().get();
        // The manager's list is compared by reference, so this passes once a load has replaced it,
        // even when both lists are empty.
        waitFor("the notices loaded", () -> NoticesManager.getInstance().getNotices() != before);
        assertEquals(List.of(), titles(list));
    }

    @Test
    public void theFilterByOneOfMyLocationsIsKeptAndListsOnlyTheNoticesNearIt() throws Exception {
        signUpAndLogIn("Fela");
        UserLocationParseObject place = new UserLocationParseObject();
        place.setUser(ParseUser.getCurrentUser());
        place.setName("Lakeside");
        // The backend data is expected to hold only the notice titled Lake clean-up near this
        // point.
        place.setLocation(new ParseGeoPoint(47.38, 8.54));
        place.save();

        NoticesListFragmentActivity list = Robolectric.buildActivity(NoticesListFragmentActivity.class).setup().get();
        // Position 0 of the dialog that follows the filter type is the location saved above, the
        // user's only one.
        choose(chooseTheLocationFilter(list), 0);
        waitFor("the notices near it", () -> titles(list).equals(List.of("Lake clean-up")));

        // A second list screen, with no filter chosen, must come up with the same filter applied.
        NoticesListFragmentActivity again = Robolectric.buildActivity(NoticesListFragmentActivity.class).setup().get();
        waitFor("the kept filter", () -> titles(again).equals(List.of("Lake clean-up")));
        ((SuperRecyclerView) again.findViewById(R.id.recyclerview)).getRecyclerView().findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.cardview_item_list).performClick();
        DetailNoticeActivity detail = Robolectric.buildActivity(DetailNoticeActivity.class,
                nextStarted(DetailNoticeActivity.class)).setup().get();
        detail.findViewById(R.id.img_play).performClick();
        // The play button must open the notice's video link as the intent's data.
        assertEquals("https://www.youtube.com/watch?v=i14LakeVid0", Shadows.shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void aNoticePushOpensItsDetailWithPhotosAndMapAndTakesMyOneAnswer() throws Exception {
        signUpAndLogIn("Dora");
        DetailNoticeActivity detail = openPushOfNotice("nt14ZipArr");
        waitFor("the notice", () -> text(detail, R.id.title).equals("Pool opening"));
        assertEquals("The town pool opens on Saturday. Will you come?", text(detail, R.id.descriptionPost));
        // The zip code view holds two lines, each ending in a newline.
        assertEquals("14014 Córdoba, Spain\n14014 Córdoba\n", text(detail, R.id.textview_zipcode));

        RecyclerView photos = ((SuperRecyclerView) detail.findViewById(R.id.recyclerVIewPhotos)).getRecyclerView();
        layOut(photos);
        // Tapping the second photo must send both photo URLs and position 1 to the full-screen
        // gallery.
        photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.photo_preview).performClick();
        Intent fullScreen = nextStarted(FullscreenFragmentActivity.class);
        assertEquals(2, fullScreen.getStringArrayListExtra("photos").size());
        assertEquals(1, fullScreen.getIntExtra("position", -1));
        detail.findViewById(R.id.image_map).performClick();
        // The map intent carries the notice's latitude and longitude in its query.
        assertEquals("http://maps.google.com/maps?q=loc:37.8882,-4.7794",
                Shadows.shadowOf(detail).getNextStartedActivity().getDataString());

        detail.findViewById(R.id.btn_ok).performClick();
        waitFor("the answer saved", () -> ShadowToast.showedToast(detail.getString(R.string.response_ok_voted)));
        // Exactly one answer by this user must exist after each tap: a yes, then, after answering
        // no, a single no.
        assertEquals(List.of(true), myAnswers());
        // Both saves show the same toast text, so the toasts are reset between them; otherwise the
        // second wait would pass at once.
        ShadowToast.reset();
        detail.findViewById(R.id.btn_ko).performClick();
        waitFor("the answer changed", () -> ShadowToast.showedToast(detail.getString(R.string.response_ok_voted)));
        assertEquals(List.of(false), myAnswers());
    }

    @Test
    public void aNoticeChosenInTheListIsCommentedOnAndItsCommentIsKeptOnIt() throws Exception {
        signUpWithZipCodes("Cora", "zc14Cordob");
        NoticesListFragmentActivity list = Robolectric.buildActivity(NoticesListFragmentActivity.class).setup().get();
        waitFor("the notices", () -> titles(list).contains("Pool opening"));
        RecyclerView notices = ((SuperRecyclerView) list.findViewById(R.id.recyclerview)).getRecyclerView();
        // The notice is tapped at the index of its title, since other notices of the zip code can
        // come before it.
        notices.findViewHolderForAdapterPosition(titles(list).indexOf("Pool opening")).itemView.findViewById(R.id.cardview_item_list).performClick();
        DetailNoticeActivity detail = Robolectric.buildActivity(DetailNoticeActivity.class,
                nextStarted(DetailNoticeActivity.class)).setup().get();
        assertEquals("Pool opening", text(detail, R.id.title));

        detail.findViewById(R.id.commentsButton).performClick();
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, nextStarted(CommentsActivity.class)).setup().get();
        waitFor("the notice", () -> text(comments, R.id.tvPostComment).equals("The town pool opens on Saturday. Will you come?"));
        // nanoTime makes the text unique, so count() == 1 finds only this comment.
        String mine = "Count me in " + System.nanoTime();
        ((TextView) comments.findViewById(R.id.etComment)).setText(mine);
        comments.findViewById(R.id.btnSendComment).performClick();
        waitFor("the comment on the notice", () -> ParseObject.createWithoutData(Notice.class, "nt14ZipArr")
                .<UserComment>getRelation("comments").getQuery().whereEqualTo("comment", mine).count() == 1);
    }

    @Test
    public void withNoLocationSavedTheLocationFilterOffersToAddOne() throws Exception {
        signUpAndLogIn("Lia");
        chooseTheLocationFilter(Robolectric.buildActivity(NoticesListFragmentActivity.class).setup().get())
                .getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button must open the filters screen on section 2.
        assertEquals(2, nextStarted(FiltersFragmentActivity.class).getIntExtra(FiltersFragmentActivity.EXTRA_SECTION_FILTER, -1));
    }

    @Test
    public void thePushOfANoticeThatIsGoneClosesTheDetail() throws Exception {
        signUpAndLogIn("Gus");
        // The detail must close itself when the notice with this id cannot be shown.
        DetailNoticeActivity detail = openPushOfNotice("nt14Gone00");
        waitFor("the screen closed", detail::isFinishing);
    }

    private static DetailNoticeActivity openPushOfNotice(String id) {
        NotificationData data = new NotificationData(null);
        data.type = "Notices";
        data.objectId = id;
        // Home gets the notification data with from_notification set and must start
        // DetailNoticeActivity, which is then built from that intent.
        Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("data", data).putExtra("from_notification", true)).setup();
        return Robolectric.buildActivity(DetailNoticeActivity.class, nextStarted(DetailNoticeActivity.class)).setup().get();
    }

    private static void signUpWithZipCodes(String name, String... ids) throws Exception {
        Userinfo me = signUpAndLogIn(name);
        // The zip codes are added to the user's ZipCodes relation and saved, then updateZipcodes
        // refreshes the manager; the one-element array lets the callback set a flag that waitFor
        // polls, since a lambda can only capture effectively final locals.
        for (String id : ids)
            me.getRelation("ZipCodes").add(ParseObject.createWithoutData(ZipCode.class, id));
        me.save();
        final boolean[] loaded = {false};
        ZipcodeManager.getInstance().updateZipcodes(me, () -> loaded[0] = true);
        waitFor("my zip codes", () -> loaded[0]);
    }

    private static List<Boolean> myAnswers() throws ParseException {
        List<Boolean> answers = new ArrayList<>();
        // Reads from the backend every response by the current user on the notice the answers test
        // uses.
        for (NoticeResponse response : ParseObject.createWithoutData(Notice.class, "nt14ZipArr")
                .<NoticeResponse>getRelation("responses").getQuery().whereEqualTo("user", ParseUser.getCurrentUser()).find())
            answers.add(response.getResponseValue());
        return answers;
    }

    /**
     * The dialog that follows choosing "one of my locations" in the list's filter.
     */
    private static MaterialDialog chooseTheLocationFilter(NoticesListFragmentActivity list) throws Exception {
        // The filter menu item opens a list of filter types; item 1 is the location type.
        Shadows.shadowOf(list).clickMenuItem(R.id.action_filter_notice);
        MaterialDialog types = (MaterialDialog) ShadowDialog.getLatestDialog();
        choose(types, 1);
        // The next dialog is recognised as any latest dialog that is not the type dialog.
        waitFor("the dialog after the type", () -> ShadowDialog.getLatestDialog() != types);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(MaterialDialog dialog, int position) {
        ListView items = dialog.getListView();
        // The item's view is built from the adapter and passed with its position as both position
        // and id, so the list's click listener reacts as to a tap.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void layOut(View view) {
        // A fixed 480 by 4000 pixel size, both EXACTLY, lets the list lay out items below the
        // first as well.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    private static List<String> titles(NoticesListFragmentActivity activity) {
        RecyclerView list = ((SuperRecyclerView) activity.findViewById(R.id.recyclerview)).getRecyclerView();
        layOut(list);
        List<String> titles = new ArrayList<>();
        // Every item needs a view holder after layOut; one below the 4000-pixel height would have
        // none and the cast line would throw a NullPointerException.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.text_title)).getText().toString());
        return titles;
    }
}
