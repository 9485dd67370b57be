package com.torradex.mibarrio.app.groups;

import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.managers.ContactsRelationsManager;
import com.torradex.android.managers.UserManager;
import com.torradex.mibarrio.app.AppTestCase;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.gps.GPSManager;
import com.torradex.mibarrio.app.ui.groups.AllMyGroupSectionFragment;
import com.torradex.mibarrio.app.ui.groups.ArroundMeGroupActivity;
import com.torradex.mibarrio.app.ui.groups.GroupDetailActivity;
import com.torradex.mibarrio.app.ui.groups.GroupRecyclerViewFragment;
import com.torradex.mibarrio.app.ui.groups.GroupSectionTabActivity;
import com.torradex.mibarrio.app.ui.groups.SearchGroupsActivity;
import com.torradex.mibarrio.app.ui.groups.SuggestedGroupsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.torradex.mibarrio.app.contacts.ContactsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GroupsTest extends AppTestCase {

    @Test
    public void theSectionShowsGroupsNearMeMineAndCreatedAndFindsOneByName() throws Exception {
        String tag = "G" + Long.toString(System.nanoTime(), 36);
        double lat = 10 + Math.random() * 30, lon = 10 + Math.random() * 30;
        Userinfo owner = signUpAndLogIn("Owner");
        UserGroup near = group("Near " + tag, lat, lon, true);
        Userinfo me = signUpAndLogIn("Me");
        UserGroup joined = group("Joined " + tag, lat + 5, lon, true);
        joined.put(UserGroup.OWNER, owner.getUser());
        joined.getUserinfos().add(me);
        joined.save();
        UserGroup mine = group("Mine " + tag, lat + 5, lon, true);
        deviceAt(lat, lon);

        GroupSectionTabActivity section = open(me);
        waitFor("the group near me first", () -> rows(section, SuggestedGroupsFragment.class).size() > 0
                && rows(section, SuggestedGroupsFragment.class).get(0).equals(near.getName()));
        waitFor("the groups I am in", () -> rows(section, AllMyGroupSectionFragment.class).contains(joined.getName()));
        ((TabLayout) section.findViewById(R.id.tabanim_tabs)).getTabAt(2).select();
        waitFor("the ones I created", () -> rows(section, GroupRecyclerViewFragment.class).contains(mine.getName()));
        assertFalse(rows(section, AllMyGroupSectionFragment.class).contains(mine.getName()));

        Shadows.shadowOf(section).clickMenuItem(R.id.action_search);
        SearchGroupsActivity search = Robolectric.buildActivity(SearchGroupsActivity.class, nextStarted(SearchGroupsActivity.class)).setup().get();
        ((SearchView) search.getToolbar().getMenu().findItem(R.id.action_search).getActionView()).setQuery("near " + tag, true);
        RecyclerView results = ((UltimateRecyclerView) search.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        waitFor("the group found", () -> texts(search, results).contains(near.getName()));
        results.getChildAt(0).performClick();
        assertEquals(near.getObjectId(), nextStarted(GroupDetailActivity.class).getStringExtra("idgroup_extra"));

        ArroundMeGroupActivity around = Robolectric.buildActivity(ArroundMeGroupActivity.class).setup().get();
        Shadows.shadowOf(around).clickMenuItem(R.id.action_search);
        nextStarted(SearchGroupsActivity.class);
        assertTrue(around.isFinishing());
    }

    static UserGroup group(String name, double lat, double lon, boolean automatic) throws ParseException {
        UserGroup g = new UserGroup();
        g.setName(name);
        g.setOwner(ParseUser.getCurrentUser());
        g.setLocation(new ParseGeoPoint(lat, lon));
        g.setLocationAddress("Street of " + name);
        g.setAutomaticUserActivations(automatic);
        g.setActiveComments(true);
        g.save();
        return g;
    }

    /**
     * The device's GPS fix, read as the home screen does.
     */
    static void deviceAt(double lat, double lon) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(lm).simulateLocation(fix);
        GPSManager.getInstance(RuntimeEnvironment.getApplication()).initGeoPosition(false);
    }

    static GroupSectionTabActivity open(Userinfo who) throws ParseException {
        ParseUser.logIn(who.getUsername(), "1234");
        UserManager.getInstance().setUser(who);
        ContactsRelationsManager.INSTANCE = null;
        GroupSectionTabActivity activity = Robolectric.buildActivity(GroupSectionTabActivity.class).setup().get();
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        return activity;
    }

    static List<String> rows(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type == null ? f.getId() == R.id.contentDrawerRight : f.getClass() == type)
                return texts(activity, ((UltimateRecyclerView) f.getView().findViewById(R.id.ultimate_recycler_view)).mRecyclerView);
        return new ArrayList<>();
    }
}
