/*
 * Drives the home activity's feeds against posts saved beforehand and checks what their rows show.
 * Each test logs a fresh user in at Madrid, saves posts, builds HomeActivity, takes the feed's
 * inner RecyclerView and settles the main looper until the adapter holds the expected posts, then
 * reads rows that rowOf lays out. Paging is checked by scrolling to the last item of the first
 * page and settling until more items arrive. The groups test selects the third tab first and reads
 * the list inside content_frame instead of the whole window.
 */
package com.torradex.mibarrio.app.posts;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.home.HomeActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FeedTest extends PostsTestCase {

    @Test
    public void theFeedShowsTwentyPostsAPageWithAuthorTextPhotosAudioAndVideoAndMoreOnScroll() throws Exception {
        Userinfo me = logInAt("Feeder", MADRID_LAT, MADRID_LNG);
        List<UserPost> mine = new ArrayList<>();
        for (int i = 0; i < 22; i++)
            mine.add(newPost("Feed " + i + " " + me.getObjectId()));
        UserPost media = mine.get(21);
        // The photo is saved before it goes into the array, so the post refers to an uploaded
        // file.
        ParseFile photo = new ParseFile("p.jpg", new byte[]{1, 2, 3});
        photo.save();
        media.setPictures(new JSONArray().put(photo).put(photo));
        media.setAudio(new ParseFile("a.aac", new byte[]{4, 5}));
        UserPost video = mine.get(20);
        video.setVideoName("https://www.youtube.com/watch?v=dQw4w9WgXcQ");
        for (UserPost post : mine)
            post.save();

        HomeActivity home = home();
        RecyclerView feed = feedOf(home.getWindow().getDecorView());
        settle("the first page", () -> shows(feed, media));
        assertEquals(21, feed.getAdapter().getItemCount());
        // rowOf lays the whole window out before searching, so the row's views are bound when they
        // are read.
        View row = rowOf(feed, media.getObjectId());
        assertEquals(me.getUsername(), shownText(row.findViewById(R.id.text_title_contact)));
        assertEquals(media.getComment(), text(row, R.id.descriptionPost));
        SuperRecyclerView photos = (SuperRecyclerView) row.findViewById(R.id.recyclerVIewPhotos);
        assertEquals(View.VISIBLE, photos.getVisibility());
        assertEquals(2, photos.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row.findViewById(R.id.audio_player_small).getVisibility());
        assertEquals(View.VISIBLE, rowOf(feed, video.getObjectId()).findViewById(R.id.container_image_play).getVisibility());

        // Position 20 is the last of the 21 items, which makes the feed load its next page; settle
        // waits until the count grows past 21.
        feed.scrollToPosition(20);
        settle("the second page", () -> feed.getAdapter().getItemCount() > 21);
        // Each of the 22 posts must now be held by the adapter; the assertion message is the
        // failing post's text.
        for (UserPost post : mine)
            assertTrue(post.getComment(), shows(feed, post));
    }

    @Test
    public void aPostByAUserWhoDeletedTheirAccountShowsThatLabelInsteadOfTheirName() throws Exception {
        Userinfo gone = logInAt("Gone", MADRID_LAT, MADRID_LNG);
        UserPost post = newPost("Goodbye " + gone.getObjectId());
        post.save();
        // The author is marked deleted only after the post is saved, and a second user then logs
        // in to read the feed.
        gone.setState(Userinfo.STATE_DELETED);
        gone.save();
        logInAt("Reader", MADRID_LAT, MADRID_LNG);

        HomeActivity home = home();
        RecyclerView feed = feedOf(home.getWindow().getDecorView());
        settle("the post", () -> shows(feed, post));
        View row = rowOf(feed, post.getObjectId());
        // The title shows the app's deleted-user string in place of the username.
        assertEquals(home.getString(R.string.state_user_delete), shownText(row.findViewById(R.id.text_title_contact)));
    }

    @Test
    public void theGroupsTabShowsThePostsOfTheGroupsIOwnOrBelongToTwentyAPage() throws Exception {
        Userinfo me = logInAt("Member", MADRID_LAT, MADRID_LNG);
        // Three groups: one owned through its owner field, one joined through the USERINFOS
        // relation, and one with neither tie to me.
        UserGroup owned = group();
        owned.setOwner(ParseUser.getCurrentUser());
        owned.save();
        UserGroup joined = group();
        joined.getRelation(UserGroup.USERINFOS).add(me);
        joined.save();
        UserGroup other = group();
        other.save();
        List<UserPost> mine = new ArrayList<>();
        // Post 0 goes to the joined group and posts 1 to 20 to the owned one, 21 in all, one more
        // than a page.
        for (int i = 0; i < 21; i++)
            mine.add(groupPost(i == 0 ? joined : owned));
        UserPost notMine = groupPost(other);

        HomeActivity home = home();
        ((TabLayout) home.findViewById(R.id.tabanim_tabs)).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        RecyclerView feed = feedOf(home.findViewById(R.id.content_frame));
        settle("the first page", () -> shows(feed, mine.get(20)));
        // Here a page of twenty posts counts exactly 20 items.
        assertEquals(20, feed.getAdapter().getItemCount());
        // Scrolling to the last of the 20 loads the next page, which must bring post 0 of the
        // joined group, making 21.
        feed.scrollToPosition(19);
        settle("the second page", () -> shows(feed, mine.get(0)));
        assertEquals(21, feed.getAdapter().getItemCount());
        assertFalse(shows(feed, notMine));
    }

    /**
     * The name carries System.nanoTime so groups from separate tests differ; the caller saves the
     * group.
     */
    private static UserGroup group() {
        UserGroup group = new UserGroup();
        group.setName("Neighbours " + System.nanoTime());
        return group;
    }

    /**
     * Type 1 marks a post for the group set on it; the post is saved here, with text naming the
     * group.
     */
    private static UserPost groupPost(UserGroup group) throws Exception {
        UserPost post = newPost("For " + group.getName());
        post.setType(1);
        post.setGroup(group);
        post.save();
        return post;
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
