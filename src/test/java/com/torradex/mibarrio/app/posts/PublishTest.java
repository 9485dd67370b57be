/*
 * Drives the publish screen, opened from home's floating button, through sending posts and then
 * reads the saved UserPost back from Parse. The Microphone shadow makes a finished recording leave
 * data in its output file. Helpers open the screen, optionally waiting until the GPS position is
 * geocoded to 28013 Madrid with its ZipCode row, add photos through the camera or gallery result
 * flow, and treat the publish fragment leaving content_post as the post being saved. The tests
 * cover a full post, the refusals for a missing type, text, place or active state, the three-photo
 * cap, audio instead of text, and posting to an owned group chosen in GroupActivity.
 */
package com.torradex.mibarrio.app.posts;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.ZipCode;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.managers.ContactsRelationsManager;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.groups.GroupActivity;
import com.torradex.mibarrio.app.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Registering the shadow here makes every MediaRecorder in these tests use Microphone.
 */
@Config(shadows = PublishTest.Microphone.class)
public class PublishTest extends PostsTestCase {

    /**
     * The microphone: what it recorded is in the output file when the recorder stops.
     */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
            } catch (Exception e) {
                // stop cannot throw checked exceptions, so a write failure is rethrown unchecked
                // and fails the test.
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void publishSavesTypeTextPhotoVideoAndGeocodedPlaceThenTheFeedShowsThePost() throws Exception {
        Userinfo me = logInAt("Publisher", MADRID_LAT, MADRID_LNG);
        HomeActivity home = home();
        View screen = openPublishScreen(home);

        ((Spinner) screen.findViewById(R.id.spinner_type_post)).setSelection(2);
        String text = "Lost cat " + me.getObjectId();
        ((TextView) screen.findViewById(R.id.editext_description_post)).setText(text);
        ((TextView) screen.findViewById(R.id.formedittext_video)).setText("https://youtu.be/dQw4w9WgXcQ");
        // The photo comes from the gallery, not the camera.
        addPhoto(home, screen, false);
        tap(screen.findViewById(R.id.imagebutton_send_post));

        // Only once the publish fragment is gone is the post read back; the floating button must
        // then show again.
        published(home);
        assertTrue(home.getFloatButtonPost().isVisible());
        UserPost post = ParseQuery.getQuery(UserPost.class).whereEqualTo(UserPost.COMMENT, text).include(UserPost.ZIPCODE_POINTER).getFirst();
        // Spinner item 2 is saved as sosType 2, and a post with no group has type 0.
        assertEquals(2, post.getSosType());
        assertEquals(0, post.getType());
        assertEquals(me.getObjectId(), post.getUserInfo().getObjectId());
        assertEquals("https://youtu.be/dQw4w9WgXcQ", post.getVideoName());
        assertEquals(1, post.getPictures().length());
        assertFalse(post.isPostForReview());
        // The zip, country, ZipCode pointer and location come from geocoding the Madrid position
        // set by logInAt.
        assertEquals("28013", post.getZipcode());
        assertEquals("ES", post.getCountryCode());
        assertEquals("28013", post.getZipcodePointer().getCode());
        assertEquals(MADRID_LAT, post.getLocation().getLatitude(), 1e-6);

        RecyclerView feed = feedOf(home.getWindow().getDecorView());
        settle("the post in the feed", () -> shows(feed, post));
    }

    @Test
    public void sendingWithoutTypeOrWithoutTextAndAudioIsRefusedAndARecordedAudioStandsForTheText() throws Exception {
        Userinfo me = logInAt("Recorder", MADRID_LAT, MADRID_LNG);
        HomeActivity home = home();
        View screen = openPublishScreen(home);
        View send = screen.findViewById(R.id.imagebutton_send_post);
        // With no type chosen the first check refuses with the type toast.
        tap(send);
        assertEquals(home.getString(R.string.text_check_sos_type), ShadowToast.getTextOfLatestToast());
        ((Spinner) screen.findViewById(R.id.spinner_type_post)).setSelection(0);
        tap(send);
        assertEquals(home.getString(R.string.text_please_white_a_description_or_record_audio), ShadowToast.getTextOfLatestToast());

        // The mic button starts recording and the confirm icon stops it, which runs
        // Microphone.stop and writes the file.
        tap(screen.findViewById(R.id.fab_micro));
        tap(screen.findViewById(R.id.icon_confir_audio));
        ((CompoundButton) screen.findViewById(R.id.switch_review_post)).setChecked(true);
        tap(send);

        published(home);
        UserPost post = ParseQuery.getQuery(UserPost.class).whereEqualTo(UserPost.USER_INFO, me).getFirst();
        // The empty comment is accepted because a recorded audio is attached.
        assertEquals("", post.getComment());
        assertTrue(post.isPostForReview());
        assertTrue(post.getAudioName().startsWith("AudioExpress_"));
        assertEquals(12, post.getAudio().getData().length);
    }

    @Test
    public void withoutAPlaceOrAsAUserNotActiveSendingIsRefusedAndPhotosStopAtThree() throws Exception {
        // Logged in at 0,0 and opened without waiting for geocoding, so the screen has no place.
        Userinfo me = logInAt("Nowhere", 0, 0);
        HomeActivity home = home();
        View screen = openPublishScreenWithoutPlace(home);
        ((Spinner) screen.findViewById(R.id.spinner_type_post)).setSelection(1);
        ((TextView) screen.findViewById(R.id.editext_description_post)).setText("Anyone there?");
        tap(screen.findViewById(R.id.imagebutton_send_post));
        // The refusal is a message dialog; latestDialogText skips the loading dialog shown after
        // it.
        assertEquals(home.getString(R.string.text_select_location), latestDialogText());
        // The state is changed on the object without saving; the next send is expected to refuse
        // for it.
        me.setState(Userinfo.STATE_INACTIVE);
        tap(screen.findViewById(R.id.imagebutton_send_post));
        assertEquals(home.getString(R.string.message_user_state_not_valid), latestDialogText());

        // The first photo is taken with the camera, the other two picked from the gallery.
        for (int i = 0; i < 3; i++)
            addPhoto(home, screen, i == 0);
        // A fourth add is refused with a toast once three photos are attached.
        tap(screen.findViewById(R.id.fab_add_photo));
        assertEquals(home.getString(R.string.text_no_more_photos), ShadowToast.getTextOfLatestToast());

        // Back closes the publish screen, and the floating button comes back.
        home.onBackPressed();
        settle("the publish screen closed", () -> home.getSupportFragmentManager().findFragmentById(R.id.content_post) == null);
        assertTrue(home.getFloatButtonPost().isVisible());
    }

    @Test
    public void aPostToAGroupOfMineIsSavedForItAndShownInTheGroupsFeed() throws Exception {
        logInAt("GroupPublisher", MADRID_LAT, MADRID_LNG);
        UserGroup group = new UserGroup();
        group.setName("Stairs " + System.nanoTime());
        group.setOwner(ParseUser.getCurrentUser());
        group.save();
        HomeActivity home = home();
        View screen = openPublishScreen(home);
        // The post-to label starts GroupActivity for a result; building it loads my groups, and
        // settle waits until the manager knows this one, since the result carries only its id.
        tap(screen.findViewById(R.id.text_post_to));
        Intent picker = Shadows.shadowOf(home).getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(GroupActivity.class, picker).setup();
        settle("my groups listed", () -> ContactsRelationsManager.getInstance().getGroupFromMyGroupsCreated(group.getObjectId()) != null);
        Shadows.shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("groupId", group.getObjectId()));
        // The label reads the publish-to string, a space and the group name.
        assertEquals(home.getString(R.string.text_publish_to) + " " + group.getName(),
                ((TextView) screen.findViewById(R.id.text_post_to)).getText().toString());
        ((Spinner) screen.findViewById(R.id.spinner_type_post)).setSelection(1);
        ((TextView) screen.findViewById(R.id.editext_description_post)).setText("Meeting at eight");
        tap(screen.findViewById(R.id.imagebutton_send_post));

        published(home);
        UserPost post = ParseQuery.getQuery(UserPost.class).whereEqualTo(UserPost.GROUP, group).getFirst();
        // A post saved for a group gets type 1.
        assertEquals(1, post.getType());
        // After publishing, the groups feed is looked up in home's content_frame, where it is
        // expected to show the post.
        RecyclerView groupsFeed = feedOf(home.findViewById(R.id.content_frame));
        settle("the post in the groups feed", () -> shows(groupsFeed, post));
    }

    /**
     * Home's publish button, then the place geocoded from the GPS fix.
     */
    private static View openPublishScreen(HomeActivity home) throws Exception {
        // Three things must hold before returning: the label shows the geocoded address, a ZipCode
        // row for 28013 ES exists, and the progress bar is gone.
        View screen = openPublishScreenWithoutPlace(home);
        TextView place = (TextView) screen.findViewById(R.id.textview_my_location);
        ParseQuery<ZipCode> zip = ParseQuery.getQuery(ZipCode.class).whereEqualTo("code", "28013").whereEqualTo("country_code", "ES");
        settle("the place geocoded", () -> "28013 Madrid, Spain".equals(place.getText().toString()) && zip.count() > 0
                && screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return screen;
    }

    private static View openPublishScreenWithoutPlace(HomeActivity home) throws Exception {
        // Waits for the publish fragment in content_post and checks the floating button is hidden
        // over it.
        tap(home.findViewById(R.id.fab_post));
        settle("the publish screen", () -> home.getSupportFragmentManager().findFragmentById(R.id.content_post) != null);
        assertFalse("no publish button over the publish screen", home.getFloatButtonPost().isVisible());
        // Storage and camera permissions let the screen take photos and record audio later.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return home.getSupportFragmentManager().findFragmentById(R.id.content_post).getView();
    }

    /**
     * A photo taken with the camera or picked in the gallery, compressed and uploaded.
     */
    private static void addPhoto(HomeActivity home, View screen, boolean camera) throws Exception {
        RecyclerView photos = (RecyclerView) screen.findViewById(R.id.recyclePhotos);
        // The photo count before the add is kept so settle can wait for exactly one more.
        int count = photos.getAdapter().getItemCount();
        tap(screen.findViewById(R.id.fab_add_photo));
        // In the source dialog item 0 is the camera and item 1 the gallery.
        pick(camera ? 0 : 1);
        Intent request = Shadows.shadowOf(home).getNextStartedActivityForResult().intent;
        Intent result = new Intent();
        // For the camera the picture is written to the path the app asked for in EXTRA_OUTPUT and
        // the result carries no data; for the gallery a cache file's URI is returned as the
        // result's data.
        if (camera)
            picture(new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        else
            result.setData(Uri.fromFile(picture(new File(home.getCacheDir(), "gallery.jpg"))));
        Shadows.shadowOf(home).receiveResult(request, Activity.RESULT_OK, result);
        // Settles until the adapter holds one more photo and the upload's progress bar is gone.
        settle("the photo uploaded", () -> photos.getAdapter().getItemCount() == count + 1
                && screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    /**
     * The message of the latest message dialog (the loading dialog shows after it).
     */
    private static String latestDialogText() {
        // Walks the shown dialogs from newest back to the first MaterialDialog; with none the
        // index runs below zero and the call throws.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; ; i--)
            if (shown.get(i) instanceof MaterialDialog)
                return ((MaterialDialog) shown.get(i)).getContentView().getText().toString();
    }

    /**
     * Saved, the publish screen closes.
     */
    private static void published(HomeActivity home) throws Exception {
        // The post counts as published once the publish fragment has left content_post.
        settle("the post published", () -> home.getSupportFragmentManager().findFragmentById(R.id.content_post) == null);
    }

    private static File picture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 1600×1200 bitmap compressed to JPEG at quality 90 gives the screen a full-size
            // photo to compress and upload.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
