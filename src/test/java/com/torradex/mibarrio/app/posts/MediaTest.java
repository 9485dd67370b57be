/*
 * Checks what tapping a post's media does in the home feed. The photo test taps the second of two
 * real JPEG thumbnails, expects a FullscreenFragmentActivity intent with position 1, builds that
 * activity from it and checks its pager and that an image gets drawn. The video test taps play on
 * a YouTube-link post, expecting a view intent for the watch URL, then on a post with a video
 * file, expecting VideoFullScreenPlayerActivity to load the file's URL and start once the player
 * reports it is prepared.
 */
package com.torradex.mibarrio.app.posts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.parse.ParseFile;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.gallery.FullscreenFragmentActivity;
import com.torradex.mibarrio.app.ui.home.HomeActivity;
import com.torradex.mibarrio.app.ui.video.VideoFullScreenPlayerActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;

public class MediaTest extends PostsTestCase {

    @Test
    public void aTappedPhotoOpensThePostsPhotosFullScreenAtIt() throws Exception {
        logInAt("Photographer", MADRID_LAT, MADRID_LNG);
        UserPost post = newPost("Two photos");
        post.setPictures(new JSONArray().put(photo()).put(photo()));
        post.save();
        HomeActivity home = home();
        RecyclerView feed = feedOf(home.getWindow().getDecorView());
        settle("the feed", () -> shows(feed, post));
        // The photo strip's inner RecyclerView is laid out on its own so its children exist before
        // one is tapped.
        RecyclerView photos = ((SuperRecyclerView) rowOf(feed, post.getObjectId()).findViewById(R.id.recyclerVIewPhotos)).getRecyclerView();
        layOut(photos);
        tap(photos.getChildAt(1));

        Intent intent = nextStarted(FullscreenFragmentActivity.class);
        assertEquals(1, intent.getIntExtra("position", -1));
        FullscreenFragmentActivity screen = Robolectric.buildActivity(FullscreenFragmentActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager opens on the tapped photo, not the first.
        assertEquals(1, pager.getCurrentItem());
        // The image loads through the looper, and the view exists only once the pager has made its
        // page, so both are checked on each pass.
        settle("the photo shown", () -> {
            ImageView image = (ImageView) screen.findViewById(R.id.imageViewPhotoFullScreen);
            return image != null && image.getDrawable() != null;
        });
    }

    @Test
    public void aVideoPlaysFullScreenAndAYoutubeLinkOpensYoutube() throws Exception {
        logInAt("Filmmaker", MADRID_LAT, MADRID_LNG);
        UserPost video = newPost("A video");
        video.setPictures(new JSONArray().put(photo()));
        ParseFile file = new ParseFile("v.mp4", new byte[]{0, 0, 0, 32, 'f', 't', 'y', 'p'});
        file.save();
        video.setVideo(file);
        video.save();
        UserPost youtube = newPost("A song");
        youtube.setVideoName("https://youtu.be/dQw4w9WgXcQ");
        youtube.save();
        HomeActivity home = home();
        RecyclerView feed = feedOf(home.getWindow().getDecorView());
        settle("the feed", () -> shows(feed, video) && shows(feed, youtube));

        tap(rowOf(feed, youtube.getObjectId()).findViewById(R.id.img_play));
        // A plain view intent names no activity class, so the next started activity is read
        // directly.
        Intent watch = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", watch.getDataString());

        tap(rowOf(feed, video.getObjectId()).findViewById(R.id.img_play));
        Intent play = nextStarted(VideoFullScreenPlayerActivity.class);
        VideoFullScreenPlayerActivity player = Robolectric.buildActivity(VideoFullScreenPlayerActivity.class, play).setup().get();
        ShadowVideoView view = Shadows.shadowOf((android.widget.VideoView) player.findViewById(R.id.videoview));
        assertEquals(file.getUrl(), view.getVideoURIString());
        // Robolectric's VideoView does not prepare media on its own, so the registered listener is
        // called with a new MediaPlayer.
        view.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.GONE, player.findViewById(R.id.progressBar).getVisibility());
        assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
    }

    /**
     * A 64×48 bitmap compressed to JPEG at quality 90 gives decodable image data; the file is
     * saved so posts can refer to it.
     */
    private static ParseFile photo() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ParseFile file = new ParseFile("photo.jpg", jpeg.toByteArray());
        file.save();
        return file;
    }
}
