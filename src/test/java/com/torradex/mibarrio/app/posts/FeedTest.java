package com.torradex.mibarrio.app.posts;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.home.HomeActivity;

import org.json.JSONArray;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FeedTest extends PostsTestCase {

    @Test
    public void theFeedShowsTwentyPostsAPageWithAuthorTextPhotosAudioAndVideoAndMoreOnScroll() throws Exception {
        Userinfo me = logInAt("Feeder", MADRID_LAT, MADRID_LNG);
        List<UserPost> mine = new ArrayList<>();
        for (int i = 0; i < 22; i++)
            mine.add(newPost("Feed " + i + " " + me.getObjectId()));
        UserPost media = mine.get(21);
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
        View row = rowOf(feed, media.getObjectId());
        assertEquals(me.getUsername(), text(row, R.id.text_title_contact));
        assertEquals(media.getComment(), text(row, R.id.descriptionPost));
        SuperRecyclerView photos = (SuperRecyclerView) row.findViewById(R.id.recyclerVIewPhotos);
        assertEquals(View.VISIBLE, photos.getVisibility());
        assertEquals(2, photos.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row.findViewById(R.id.audio_player_small).getVisibility());
        assertEquals(View.VISIBLE, rowOf(feed, video.getObjectId()).findViewById(R.id.container_image_play).getVisibility());

        feed.scrollToPosition(20);
        settle("the second page", () -> feed.getAdapter().getItemCount() > 21);
        for (UserPost post : mine)
            assertTrue(post.getComment(), shows(feed, post));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
