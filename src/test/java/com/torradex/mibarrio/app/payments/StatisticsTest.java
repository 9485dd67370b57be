/*
 * Checks that a view and a save of a post are stored as PostStatistic rows and shown to the post's
 * owner on each period tab of StatisticsFragmentActivity. One user posts, a second opens the post
 * in CommentsActivity and saves it through StatisticsManager, then the owner is logged back in and
 * handed to the activity. For each of the four tabs the counters and the chart's bar for the
 * current period are checked, and the weekday tab's title must name the current Monday-to-Sunday
 * week. A second test shows the activity finishes at once when it is given no user.
 */
package com.torradex.mibarrio.app.payments;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.torradex.android.adapter.SmartFragmentStatePagerAdapter;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.PostStatistic;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.managers.UserManager;
import com.torradex.mibarrio.app.App;
import com.torradex.mibarrio.app.AppTestCase;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.StatisticsManager;
import com.torradex.mibarrio.app.ui.comments.CommentsActivity;
import com.torradex.mibarrio.app.ui.statistics.StatisticsFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StatisticsTest extends AppTestCase {

    @Test
    public void myStatisticsCountAViewOfMyPostsDetailAndASaveInEachPeriod() throws Exception {
        Userinfo owner = signUpAndLogIn("Olga");
        UserPost post = new UserPost();
        post.setUser(ParseUser.getCurrentUser());
        // nanoTime keeps the comment distinct between runs.
        post.setComment("Lost cat " + System.nanoTime());
        post.save();

        signUpAndLogIn("Vito").setGender(1); // as registration leaves it
        // Opening the post's comments screen is what records the view.
        Robolectric.buildActivity(CommentsActivity.class, new Intent(App.getApplication(), CommentsActivity.class)
                .putExtra(CommentsActivity.ARG_ID_POST, post.getObjectId())).setup();
        waitFor("the view", () -> statistics(post).whereEqualTo(PostStatistic.VIEWED, true).count() == 1);
        StatisticsManager.getInstance().sendPostStatistics(post, PostStatistic.TYPE_SAVE);
        waitFor("the save", () -> statistics(post).whereEqualTo(PostStatistic.SAVED, true).count() == 1);

        // The owner, not the viewer, must be current, and the user to init is set before the
        // activity is built, which otherwise finishes, as the second test shows.
        ParseUser.logIn(owner.getUser().getUsername(), "1234");
        UserManager.getInstance().setUser(owner);
        StatisticsFragmentActivity.setUserInfoToInit(owner);
        StatisticsFragmentActivity stats = Robolectric.buildActivity(StatisticsFragmentActivity.class).setup().get();
        TabLayout tabs = (TabLayout) stats.findViewById(R.id.tab_layout);
        Calendar now = Calendar.getInstance();
        // The bar index each tab should fill, with tabs 0 to 3 in this order: the month from 0
        // (March gives 2), the day of month less one (the 15th gives 14), the weekday with Sunday
        // as 0 (Calendar's Sunday is 1), and the hour from 0 to 23.
        int[] buckets = {now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH) - 1,
                now.get(Calendar.DAY_OF_WEEK) - 1, now.get(Calendar.HOUR_OF_DAY)};
        for (int tab = 0; tab < 4; tab++) {
            tabs.getTabAt(tab).select();
            assertCounts(stats, tab, buckets[tab]);
        }
        Calendar monday = Calendar.getInstance();
        // With Monday as first day, setting MONDAY lands in the week that holds today, so on a
        // Sunday it goes back six days rather than forward one.
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        Calendar sunday = (Calendar) monday.clone();
        sunday.add(Calendar.DAY_OF_MONTH, 6);
        // Month abbreviations follow the default locale, and the whole range is upper-cased to
        // match the title.
        SimpleDateFormat day = new SimpleDateFormat("dd/MMM/yyyy", Locale.getDefault());
        assertEquals((day.format(monday.getTime()) + " - " + day.format(sunday.getTime())).toUpperCase(),
                ((TextView) page(stats, 2).findViewById(R.id.titleDateStatistics)).getText().toString());
    }

    @Test
    public void myStatisticsReopenedAfterTheProcessWasKilledCloseInsteadOfCrashing() throws Exception {
        signUpAndLogIn("Olga");
        // A new process has not been handed the user.
        StatisticsFragmentActivity.setUserInfoToInit(null);
        assertTrue(Robolectric.buildActivity(StatisticsFragmentActivity.class).setup().get().isFinishing());
    }

    private static ParseQuery<PostStatistic> statistics(UserPost post) {
        return ParseQuery.getQuery(PostStatistic.class).whereEqualTo(PostStatistic.USER_POST, post);
    }

    private static View page(StatisticsFragmentActivity stats, int tab) {
        // getRegisteredFragment has nothing for a page not yet created, so null is returned and
        // callers wait on it.
        Fragment page = ((SmartFragmentStatePagerAdapter) ((ViewPager) stats.findViewById(R.id.viewpager))
                .getAdapter()).getRegisteredFragment(tab);
        return page != null ? page.getView() : null;
    }

    /** One view, one save, no share; the chart's bar of this month, day, weekday or hour holds them. */
    private static void assertCounts(StatisticsFragmentActivity stats, int tab, int bucket) throws Exception {
        // Waits until the tab's page exists and its chart has data, as both are filled after
        // selection.
        waitFor("the statistics of tab " + tab, () -> page(stats, tab) != null
                && ((BarChart) page(stats, tab).findViewById(R.id.chart)).getData() != null);
        View page = page(stats, tab);
        assertEquals("Vistos: 1", ((TextView) page.findViewById(R.id.textview_views_count)).getText().toString());
        assertEquals("Guardados: 1", ((TextView) page.findViewById(R.id.textview_save_count)).getText().toString());
        assertEquals("Compartidos: 0", ((TextView) page.findViewById(R.id.textview_share_count)).getText().toString());
        List<Float> bars = new ArrayList<>();
        // Takes from each data set the bar at the period's index; the sets must give 1, 0 and 1 in
        // their order.
        for (BarDataSet set : ((BarChart) page.findViewById(R.id.chart)).getData().getDataSets())
            for (BarEntry entry : set.getYVals())
                if (entry.getXIndex() == bucket) bars.add(entry.getVal());
        assertEquals(List.of(1f, 0f, 1f), bars);
    }
}
