/*
 * Drives the app shell end to end under Robolectric. The splash hands off to the home screen, and
 * the home screen's tabs, floating publish button, side drawer and logout listener are each
 * checked in turn. Every test builds its activities itself and reads the screens they launch
 * through nextStarted, so each launch is taken from the started-activity queue once. The version
 * test changes the package manager's own PackageInfo and ends by writing the real version name
 * back.
 */
package com.torradex.mibarrio.app.shell;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melnykov.fab.FloatingActionButton;
import com.orhanobut.hawk.Hawk;
import com.torradex.mibarrio.app.App;
import com.torradex.mibarrio.app.AppTestCase;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.VersionAppManager;
import com.torradex.mibarrio.app.ui.about.HelpAndinformationActivity;
import com.torradex.mibarrio.app.ui.chat.MessagesFragment;
import com.torradex.mibarrio.app.ui.contacts.ContactsTabPagerActivity;
import com.torradex.mibarrio.app.ui.favorites.FavoritesActivity;
import com.torradex.mibarrio.app.ui.groups.GroupSectionTabActivity;
import com.torradex.mibarrio.app.ui.home.BusinessesFragment;
import com.torradex.mibarrio.app.ui.home.GroupsListFragment;
import com.torradex.mibarrio.app.ui.home.HomeActivity;
import com.torradex.mibarrio.app.ui.login.MainFragmentActivity;
import com.torradex.mibarrio.app.ui.profile.ProfileUserActivity;
import com.torradex.mibarrio.app.ui.settings.SettingsFragmentActivity;
import com.torradex.mibarrio.app.ui.sossent.AlarmsSentPagerActivity;
import com.torradex.mibarrio.app.ui.splash.SplashActivity;
import com.torradex.mibarrio.app.ui.update.UpdateVersionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ShellTest extends AppTestCase {

    @Test
    public void launchRunsEveryStartStepThenSplashLeadsHomeWhoseTabsOpen() throws Exception {
        // The application's initing flag must be false before the splash is built.
        assertFalse(App.getApplication().initing);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash must end by starting the home screen, and that intent is reused so the home
        // activity gets the same extras.
        Intent home = nextStarted(HomeActivity.class);

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabanim_tabs);
        assertEquals(5, tabs.getTabCount());
        // The fifth tab (index 4) is tried before anyone is logged in: it must start the login
        // screen, and the selection must fall back to tab 0 instead of staying on 4.
        tabs.getTabAt(4).select();
        nextStarted(MainFragmentActivity.class);
        assertEquals(0, tabs.getSelectedTabPosition());

        signUpAndLogIn("Home");
        Class<?>[] sections = {GroupsListFragment.class, MessagesFragment.class, BusinessesFragment.class};
        // With a user logged in, tabs 2, 3 and 4 map in order onto the three fragment classes. For
        // i = 1 the test selects tab 3 and expects a resumed MessagesFragment in content_frame.
        for (int i = 0; i < sections.length; i++) {
            tabs.getTabAt(2 + i).select();
            // Fragment transactions run from the main looper, so without idling the lookup below
            // would still find the previous fragment.
            ShadowLooper.idleMainLooper();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            assertTrue(sections[i].isInstance(shown));
            assertTrue(shown.isResumed());
        }
        tabs.getTabAt(1).select();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabanim_viewpager).getVisibility());
    }

    @Test
    public void thePublishButtonShowsOnTheFirstTabAfterLaunchAndHidesOnTheSOSTab() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, nextStarted(HomeActivity.class)).setup().get();
        // The screen is measured and laid out so the button has a real height, which the
        // translation checks depend on.
        layOutScreen(home.getWindow().getDecorView());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        FloatingActionButton button = home.getFloatButtonPost();
        assertTrue(button.isVisible());
        assertEquals(0, button.getTranslationY(), 0);

        ((TabLayout) home.findViewById(R.id.tabanim_tabs)).getTabAt(1).select();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(button.isVisible());
        // Hiding slides the button down, so a positive translation shows it moved, not just that
        // its visibility flag changed.
        assertTrue(button.getTranslationY() > 0);
    }

    @Test
    public void aMinVersionAboveTheInstalledOneForcesTheUpdateScreenAndAnEqualOneClearsIt() throws Exception {
        String installed = App.getApplication().getPackageManager().getPackageInfo(App.getApplication().getPackageName(), 0).versionName;
        // Robolectric's package manager reports from this mutable PackageInfo, so writing
        // versionName changes the installed version the app sees.
        PackageInfo info = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionName = "0.9";
        VersionAppManager.getInstance().checkNewVersion(null);
        // With a default of false, the wait passes only once true has actually been stored under
        // the key.
        waitFor("the force flag", () -> Hawk.get("force_update_new_version_app", false));
        // The update screen is started after a delay, so the looper is run for 1100 ms before
        // asking for it.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        nextStarted(UpdateVersionActivity.class);

        // While the flag is set, a fresh splash goes to the update screen instead of home.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent update = nextStarted(UpdateVersionActivity.class);
        Robolectric.buildActivity(UpdateVersionActivity.class, update).setup().get()
                .findViewById(R.id.button_update_now).performClick();
        Intent store = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.torradex.mibarrio.app", store.getDataString());

        info.versionName = "1.0";
        VersionAppManager.getInstance().checkNewVersion(null);
        // Here the default is true, so a missing key keeps the wait going; only an explicitly
        // stored false ends it.
        waitFor("the flag cleared", () -> !Hawk.get("force_update_new_version_app", true));
        info.versionName = installed;
    }

    @Test
    public void eachDrawerItemOpensItsScreen() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView menu = (RecyclerView) activity.findViewById(R.id.listMenu);
        Class<?>[] screens = {AlarmsSentPagerActivity.class, ContactsTabPagerActivity.class,
                FavoritesActivity.class, GroupSectionTabActivity.class};
        // The drawer must hold exactly the four listed screens in this order, so a new menu item
        // needs its activity added here.
        assertEquals(screens.length, menu.getAdapter().getItemCount());
        for (int i = 0; i < screens.length; i++) {
            // The drawer is reopened and the decor view laid out on each round. RecyclerView has
            // view holders only for positions bound during layout, and
            // findViewHolderForAdapterPosition returns null without them.
            activity.getMenuDrawer().openDrawer(GravityCompat.START);
            layOut(activity.getWindow().getDecorView());
            menu.findViewHolderForAdapterPosition(i).itemView.performClick();
            // Gives any delayed start 200 ms on the looper before it is checked.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            // asSubclass narrows the Class<?> to an Activity class, and throws ClassCastException
            // for any entry that is not one.
            nextStarted(screens[i].asSubclass(android.app.Activity.class));
        }
        activity.findViewById(R.id.conteiner_settings).performClick();
        nextStarted(SettingsFragmentActivity.class);
        activity.findViewById(R.id.conteiner_help).performClick();
        nextStarted(HelpAndinformationActivity.class);
        activity.findViewById(R.id.image_btn_menu_background).performClick();
        nextStarted(ProfileUserActivity.class);
    }

    @Test
    public void aClosedHomeScreenNoLongerListensForTheLogout() {
        Intent logout = new Intent(RuntimeEnvironment.getApplication().getPackageName() + ".ACTION_LOGOUT");
        // Receivers already registered for the logout action are counted first, so registrations
        // left by other code don't skew the comparison.
        int listening = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(logout).size();
        // A full create-to-destroy cycle must leave the count unchanged, so whatever the home
        // screen registers for logout has to be gone after destroy.
        Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
        assertEquals(listening, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(logout).size());
    }

    /**
     * Lays out a view tree at exactly 480 by 800 pixels, which is enough for RecyclerView to bind
     * its visible rows.
     */
    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }
}
