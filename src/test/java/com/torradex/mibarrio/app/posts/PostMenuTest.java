/*
 * Exercises the menu each feed row opens from its more button. Reporting picks the second option
 * of the report dialog, waits for the success toast, then queries Parse for a ReportPost of type 1
 * pointing at the post and for the post flagged reported with that report. Deleting my own post
 * confirms in a dialog, waits for its toast, checks the post is gone from the server and that the
 * feed reloads without it. Sharing expects a system chooser around a send intent with the post's
 * text and a PostStatistic marked shared for the current user.
 */
package com.torradex.mibarrio.app.posts;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.torradex.android.data.model.parse.PostStatistic;
import com.torradex.android.data.model.parse.ReportPost;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PostMenuTest extends PostsTestCase {

    @Test
    public void reportingAddsAReportAndMarksThePostAndDeletingRemovesMyPost() throws Exception {
        logInAt("Reporter", MADRID_LAT, MADRID_LNG);
        UserPost reported = newPost("Selling stolen bikes");
        reported.save();
        UserPost deleted = newPost("Typo, delete me");
        deleted.save();
        HomeActivity home = home();
        RecyclerView feed = feedOf(home.getWindow().getDecorView());
        settle("the feed", () -> shows(feed, deleted));

        View menu = openMenu(feed, reported);
        tap(menu.findViewById(R.id.btnReport));
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.textView_option_02));
        settle("the report saved", () -> home.getString(R.string.text_report_post_ok).equals(ShadowToast.getTextOfLatestToast()));
        // getFirst throws if no report points at the post, failing the test there.
        ReportPost report = ParseQuery.getQuery(ReportPost.class).whereEqualTo(ReportPost.REPORTED_POST, reported).getFirst();
        assertEquals(1, report.getInt(ReportPost.REPORT_TYPE));
        // One count query proves together that the post is flagged reported and that its reports
        // field holds this report.
        assertEquals(1, ParseQuery.getQuery(UserPost.class).whereEqualTo("objectId", reported.getObjectId())
                .whereEqualTo(UserPost.REPORTED, true).whereEqualTo(UserPost.REPORTS, report).count());

        menu = openMenu(feed, deleted);
        // The delete button shows because the logged-in user wrote this post.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnDelete).getVisibility());
        tap(menu.findViewById(R.id.btnDelete));
        // Deleting only happens after the confirmation dialog's positive button.
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        settle("the post deleted", () -> home.getString(R.string.text_delete_post_ok).equals(ShadowToast.getTextOfLatestToast()));
        // Counting by objectId after the toast shows the row is gone on the server, not just from
        // the list.
        assertEquals(0, ParseQuery.getQuery(UserPost.class).whereEqualTo("objectId", deleted.getObjectId()).count());
        // The feed reloads after the delete; the reported post must still be listed.
        settle("the list reloaded", () -> !shows(feed, deleted) && shows(feed, reported));
    }

    @Test
    public void sharingSendsThePostToTheSystemShareAndCountsTheShare() throws Exception {
        logInAt("Sharer", MADRID_LAT, MADRID_LNG);
        UserPost post = newPost("Street party on Saturday");
        post.save();
        HomeActivity home = home();
        RecyclerView feed = feedOf(home.getWindow().getDecorView());
        settle("the feed", () -> shows(feed, post));

        View menu = openMenu(feed, post);
        tap(menu.findViewById(R.id.btnSharePhoto));
        // The chooser may start after queued work, so settle only peeks; getNextStartedActivity
        // then takes it.
        settle("the share screen", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // startsWith allows the shared text to go on after the post's comment.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(post.getComment()));
        // The query is built once and counted again on each settle pass until exactly one shared
        // statistic exists.
        ParseQuery<PostStatistic> shared = ParseQuery.getQuery(PostStatistic.class).whereEqualTo(PostStatistic.USER_POST, post)
                .whereEqualTo(PostStatistic.USER, ParseUser.getCurrentUser()).whereEqualTo(PostStatistic.SHARED, true);
        settle("the share statistic", () -> shared.count() == 1);
    }

    /**
     * The post's menu, opened from its row's more button.
     */
    private static View openMenu(RecyclerView feed, UserPost post) {
        // Throws NullPointerException if the post has no row laid out.
        View more = rowOf(feed, post.getObjectId()).findViewById(R.id.imageMenuMore);
        tap(more);
        // The menu is searched for under the more button's parent; btnReport's parent is taken as
        // the menu view returned.
        View menu = ((View) more.getParent()).findViewById(R.id.btnReport);
        assertFalse("no menu", menu == null);
        return (View) menu.getParent();
    }
}
