/*
 * Tests favourites end to end: marking a post from the feed, the PostStatistic and the post fields
 * that record it on the backend, the favourites screen reached from the drawer, the screen of a
 * post's likers, and deleting posts from the favourites list, including after that screen is
 * destroyed. Setup either taps the feed row's save icon or adds the current user to a post's
 * FAVORITES relation before the screen loads. Screens the app starts are built from the intent it
 * started, so they get the app's own extras.
 */
package com.torradex.mibarrio.app.posts;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.PostStatistic;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.PostsGenericRecyclerAdapter;
import com.torradex.mibarrio.app.ui.favorites.FavoritesActivity;
import com.torradex.mibarrio.app.ui.favorites.UsersPostActivity;
import com.torradex.mibarrio.app.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FavouritesTest extends PostsTestCase {

    @Test
    public void aFavouriteCountsOnThePostAndShowsInMyFavouritesWithMeAmongItsLikers() throws Exception {
        logInAt("Fan", MADRID_LAT, MADRID_LNG);
        UserPost liked = newPost("Sunset from the roof");
        liked.save();
        // A newer post is saved too, so the feed holds more than the liked post and its row is
        // found by id.
        newPost("Newer post").save();
        HomeActivity home = home();
        RecyclerView feed = feedOf(home.getWindow().getDecorView());
        settle("the feed", () -> shows(feed, liked));
        tap(rowOf(feed, liked.getObjectId()).findViewById(R.id.imageSave));

        // The favourite is checked on the backend in two places: a PostStatistic with SAVED true
        // for the post, and on the post a FAVS_COUNT of 1 with the current user in FAVORITES.
        ParseQuery<PostStatistic> saved = ParseQuery.getQuery(PostStatistic.class)
                .whereEqualTo(PostStatistic.USER_POST, liked).whereEqualTo(PostStatistic.SAVED, true);
        settle("the statistic", () -> saved.count() == 1);
        assertEquals(1, ParseQuery.getQuery(UserPost.class).whereEqualTo("objectId", liked.getObjectId())
                .whereEqualTo(UserPost.FAVS_COUNT, 1).whereEqualTo(UserPost.FAVORITES, ParseUser.getCurrentUser()).count());

        // The drawer is opened and laid out so its menu rows exist; the row at position 2 of
        // listMenu is the one that starts FavoritesActivity.
        home.getMenuDrawer().openDrawer(GravityCompat.START);
        layOut(home.getWindow().getDecorView());
        ((RecyclerView) home.findViewById(R.id.listMenu)).findViewHolderForAdapterPosition(2).itemView.performClick();
        // 200 ms of looper time lets the work posted by the click run before the started intent is
        // read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        FavoritesActivity favourites = Robolectric.buildActivity(FavoritesActivity.class, nextStarted(FavoritesActivity.class)).setup().get();
        RecyclerView list = ((UltimateRecyclerView) favourites.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        settle("my favourites", () -> shows(list, liked));
        // Only the liked post is listed, since the newer one was never marked.
        assertEquals(1, list.getAdapter().getItemCount());

        tap(rowOf(list, liked.getObjectId()).findViewById(R.id.txtv_users_count));
        Intent likers = nextStarted(UsersPostActivity.class);
        UsersPostActivity screen = Robolectric.buildActivity(UsersPostActivity.class, likers).setup().get();
        RecyclerView users = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // The adapter is null until the likers are loaded; the count of 1 is the current user.
        settle("who liked it", () -> users.getAdapter() != null && users.getAdapter().getItemCount() == 1);
    }

    @Test
    public void deletingMyFirstFavouriteLeavesTheOtherOneShownInMyFavourites() throws Exception {
        logInAt("Keeper", MADRID_LAT, MADRID_LNG);
        // Both posts get the current user in FAVORITES before they are saved, so the favourites
        // screen starts with two rows.
        UserPost first = newPost("Bike for sale"), second = newPost("Lost cat found");
        for (UserPost post : new UserPost[]{first, second}) {
            post.getRelation(UserPost.FAVORITES).add(ParseUser.getCurrentUser());
            post.save();
        }
        FavoritesActivity favourites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        RecyclerView list = ((UltimateRecyclerView) favourites.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        settle("my favourites", () -> shows(list, first) && shows(list, second));
        layOut(list.getRootView());
        PostsGenericRecyclerAdapter adapter = (PostsGenericRecyclerAdapter) list.getAdapter();
        // The test does not fix the adapter's order, so the kept post is whichever one is not at
        // position 0, the row deleted below.
        UserPost kept = adapter.getPost(0).getObjectId().equals(first.getObjectId()) ? second : first;

        // imageMenuMore reveals a btnDelete in the same parent, and the dialog's positive button
        // confirms the delete.
        View more = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageMenuMore);
        tap(more);
        tap(((View) more.getParent()).findViewById(R.id.btnDelete));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // One main-thread task at a time, so the rows are seen as the delete's answer leaves them,
        // before the list reloaded from the backend redraws them all.
        long end = System.currentTimeMillis() + 20000;
        // The loop stops at the success toast; the 20-second limit fails the test rather than
        // looping forever if the toast never shows.
        while (!favourites.getString(R.string.text_delete_post_ok).equals(ShadowToast.getTextOfLatestToast())) {
            assertTrue("the post deleted", System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
        }
        layOut(list.getRootView());
        // The adapter has dropped the deleted post itself, leaving the kept one at position 0.
        assertEquals(1, adapter.getItemCount());
        assertEquals(kept.getComment(), ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.descriptionPost)).getText().toString());
    }

    @Test
    public void leavingMyFavouritesBeforeTheDeleteIsAnsweredStillDeletesThePost() throws Exception {
        logInAt("Leaver", MADRID_LAT, MADRID_LNG);
        UserPost post = newPost("Sofa to give away");
        post.getRelation(UserPost.FAVORITES).add(ParseUser.getCurrentUser());
        post.save();
        // The controller is kept so that the screen can be taken through pause, stop and destroy.
        ActivityController<FavoritesActivity> favourites = Robolectric.buildActivity(FavoritesActivity.class).setup();
        RecyclerView list = ((UltimateRecyclerView) favourites.get().findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        settle("my favourite", () -> shows(list, post));
        layOut(list.getRootView());

        View more = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageMenuMore);
        tap(more);
        tap(((View) more.getParent()).findViewById(R.id.btnDelete));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The screen is destroyed right after the delete is confirmed, before any answer; the
        // backend count for the post must still drop to 0.
        favourites.pause().stop().destroy();
        settle("the post deleted", () -> ParseQuery.getQuery(UserPost.class).whereEqualTo("objectId", post.getObjectId()).count() == 0);
        // The sleep and the idle let the delete's answer run on the main looper after the activity
        // is gone, inside this test.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void thePostNobodyLikesHasNoLikers() throws Exception {
        logInAt("Shy", MADRID_LAT, MADRID_LNG);
        // A Userinfo with only a name is saved; the likers list must still come out empty, since
        // nobody added the post to FAVORITES.
        Userinfo unlinked = new Userinfo();
        unlinked.setName("No user yet");
        unlinked.save();
        UserPost post = newPost("Nobody likes this");
        post.save();
        HomeActivity home = home();
        RecyclerView feed = feedOf(home.getWindow().getDecorView());
        settle("the feed", () -> shows(feed, post));
        tap(rowOf(feed, post.getObjectId()).findViewById(R.id.txtv_users_count));
        UsersPostActivity screen = Robolectric.buildActivity(UsersPostActivity.class, nextStarted(UsersPostActivity.class)).setup().get();
        RecyclerView users = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // The adapter is set only once the likers are loaded, and the count is read after that.
        settle("the likers", () -> users.getAdapter() != null);
        assertEquals(0, users.getAdapter().getItemCount());
    }
}
