/*
 * Tests a post's comments screen against the backend: opening it from a feed row, listing a
 * comment already saved, sending a new comment, deleting a comment that is already gone, opening a
 * post that has been deleted, and the notification left for the post's author. Posts and comments
 * are set up directly through the Parse model, with each comment added to the post's COMMENTS
 * relation and COMMENTS_COUNT incremented. The screen is then built either from the intent the
 * feed started or from one carrying the post id in ARG_ID_POST.
 */
package com.torradex.mibarrio.app.posts;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.squareup.otto.Subscribe;
import com.torradex.android.bus.BusProvider;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.entities.UserComment;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.events.UserPostEvent;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.comments.CommentsActivity;
import com.torradex.mibarrio.app.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class CommentsTest extends PostsTestCase {

    @Test
    public void thePostOpensWithItsCommentsAndANewOneIsSavedAndCountedButAnEmptyOneIsNot() throws Exception {
        Userinfo me = logInAt("Commenter", MADRID_LAT, MADRID_LNG);
        UserPost post = newPost("Who lost a key?");
        // The post is saved first so it has an object id for the comment to point to, then saved
        // again with the relation and the count.
        post.save();
        UserComment first = new UserComment(post.getObjectId(), me, "Not me");
        first.save();
        post.getRelation(UserPost.COMMENTS).add(first);
        post.increment(UserPost.COMMENTS_COUNT);
        post.save();
        HomeActivity home = home();
        RecyclerView feed = feedOf(home.getWindow().getDecorView());
        settle("the feed", () -> shows(feed, post));
        View row = rowOf(feed, post.getObjectId());
        // Both the description and the comments button start CommentsActivity with the post's id;
        // the second intent is the one the screen is built from.
        tap(row.findViewById(R.id.descriptionPost));
        assertEquals(post.getObjectId(), nextStarted(CommentsActivity.class).getStringExtra(CommentsActivity.ARG_ID_POST));
        tap(row.findViewById(R.id.commentsButton));
        Intent comments = nextStarted(CommentsActivity.class);

        CommentsActivity screen = Robolectric.buildActivity(CommentsActivity.class, comments).setup().get();
        RecyclerView list = ((SuperRecyclerView) screen.findViewById(R.id.rvComments)).getRecyclerView();
        // The count of 1 is the one saved comment; the post itself shows in tvPostComment, outside
        // the list.
        settle("the post and its comment", () -> list.getAdapter().getItemCount() == 1);
        // Laying out the screen creates the list's children, so getChildAt(0) has a row to read.
        layOutScreen(list);
        assertEquals(first.getComment(), shownText(list.getChildAt(0).findViewById(R.id.tvComment)));
        assertEquals(post.getComment(), ((TextView) screen.findViewById(R.id.tvPostComment)).getText().toString());
        // Sending with the text field empty adds nothing, so the count stays at 1.
        tap(screen.findViewById(R.id.btnSendComment));
        assertEquals(1, list.getAdapter().getItemCount());
        ((TextView) screen.findViewById(R.id.etComment)).setText("Found one at the door");
        tap(screen.findViewById(R.id.btnSendComment));
        // The new comment shows at once; the query below then checks that the backend's
        // COMMENTS_COUNT reaches 2 and that the relation holds both comments.
        assertEquals(2, list.getAdapter().getItemCount());

        ParseQuery<UserPost> counted = ParseQuery.getQuery(UserPost.class).whereEqualTo("objectId", post.getObjectId())
                .whereEqualTo(UserPost.COMMENTS_COUNT, 2);
        settle("the comment saved and counted", () -> counted.count() == 1);
        assertEquals(2, post.getRelation(UserPost.COMMENTS).getQuery().count());
    }

    @Test
    public void deletingMyCommentThatIsAlreadyGoneSaysItCouldNotBeDeleted() throws Exception {
        Userinfo me = logInAt("Remover", MADRID_LAT, MADRID_LNG);
        UserPost post = newPost("Who lost a key?");
        post.save();
        UserComment mine = new UserComment(post.getObjectId(), me, "Mine, thanks");
        mine.save();
        post.getRelation(UserPost.COMMENTS).add(mine);
        post.increment(UserPost.COMMENTS_COUNT);
        post.save();
        CommentsActivity screen = Robolectric.buildActivity(CommentsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CommentsActivity.class).putExtra(CommentsActivity.ARG_ID_POST, post.getObjectId())).setup().get();
        RecyclerView list = ((SuperRecyclerView) screen.findViewById(R.id.rvComments)).getRecyclerView();
        settle("my comment", () -> list.getAdapter().getItemCount() == 1);
        layOutScreen(list);
        // Meanwhile the comment is deleted from another device.
        ParseQuery.getQuery(UserComment.class).get(mine.getObjectId()).delete();

        ((SwipeLayout) list.getChildAt(0).findViewById(R.id.swipe)).open(false);
        tap(list.getChildAt(0).findViewById(R.id.deleteIcon));
        settle("the answer", () -> ShadowToast.getLatestToast() != null);
        // The screen still lists the comment, so the delete goes to the backend and its failure
        // shows as this toast.
        assertEquals("Could not delete comment", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePostGoneBeforeItsCommentsOpenIsAnsweredAsNotFound() throws Exception {
        logInAt("Late", MADRID_LAT, MADRID_LNG);
        UserPost post = newPost("Soon gone");
        post.save();
        // Deleting right after saving leaves a real object id with no post behind it, so the
        // screen's load of the post fails.
        post.delete();
        List<UserPostEvent> answers = new ArrayList<>();
        // A subscriber on the app's bus records each UserPostEvent posted while the screen loads.
        Object comments = new Object() {
            @Subscribe public void onPostLoad(UserPostEvent event) {
                answers.add(event);
            }
        };
        BusProvider.get().register(comments);
        try {
            Robolectric.buildActivity(CommentsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    CommentsActivity.class).putExtra(CommentsActivity.ARG_ID_POST, post.getObjectId())).setup();
            settle("the answer", () -> answers.size() == 1);
            // The single event carries Parse's OBJECT_NOT_FOUND error.
            assertEquals(ParseException.OBJECT_NOT_FOUND, answers.get(0).getException().getCode());
        } finally {
            // Unregistering in finally keeps this subscriber off the bus even when an assertion
            // fails.
            BusProvider.get().unregister(comments);
        }
    }

    @Test
    public void aCommentOnAnothersPostLeavesItsAuthorANotificationOfThePost() throws Exception {
        Userinfo author = logInAt("Author", MADRID_LAT, MADRID_LNG);
        UserPost post = newPost("Who lost a key?");
        post.save();
        // Logging in as a second user makes the commenter someone other than the post's author.
        Userinfo me = logInAt("Commenter", MADRID_LAT, MADRID_LNG);
        CommentsActivity screen = Robolectric.buildActivity(CommentsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CommentsActivity.class).putExtra(CommentsActivity.ARG_ID_POST, post.getObjectId())).setup().get();
        // The screen must show the post before a comment is sent on it.
        settle("the post", () -> post.getComment().equals(((TextView) screen.findViewById(R.id.tvPostComment)).getText().toString()));
        ((TextView) screen.findViewById(R.id.etComment)).setText("Mine!");
        tap(screen.findViewById(R.id.btnSendComment));
        settle("the comment saved", () -> ParseQuery.getQuery(UserComment.class).whereEqualTo(UserComment.USER_POST_ID, post.getObjectId()).count() == 1);

        // The author's inbox gets one notification with the commenter's username in its text, and
        // the newest notification points at the commented post.
        assertEquals(List.of(me.getUsername() + " ha comentado tu publicación"), inboxOf(author, 1));
        assertEquals(post.getObjectId(), newestNotification().getPost().getObjectId());
    }
}
