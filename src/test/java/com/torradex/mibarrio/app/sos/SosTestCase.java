package com.torradex.mibarrio.app.sos;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;

import com.parse.ParseFile;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.UsersRelation;
import com.torradex.android.managers.ContactsRelationsManager;
import com.torradex.mibarrio.app.AppTestCase;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.gps.GPSManager;
import com.torradex.mibarrio.app.data.managers.CategoriesManager;
import com.torradex.mibarrio.app.ui.home.HomeActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The device as the SOS screens meet it: a GPS fix, sounds that play, and a finger on the hold
 * buttons. The categories are loaded before each test, as the app does at start.
 */
public abstract class SosTestCase extends AppTestCase {

    static final double LAT = 40.4168, LON = -3.7038;

    /** Every MediaPlayer the app created in this test, in order. */
    final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void device() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.RECORD_AUDIO",
                "android.permission.ACCESS_NETWORK_STATE");
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LON);
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The app's singletons outlive a test: a new GPS manager reads this fix, no contacts carry over.
        GPSManager.INSTANCE = null;
        ContactsRelationsManager.getInstance().resetMyContacts();
        waitFor("the categories", () -> CategoriesManager.getInstance().getCategorySOS() != null);
    }

    /**
     * A logged-in user with the profile photo that registration uploads.
     */
    static Userinfo userWithPhoto(String name) throws Exception {
        Userinfo me = signUpAndLogIn(name);
        ParseFile photo = new ParseFile("photo.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        photo.save();
        me.setPhotoFileProfile(photo);
        me.save();
        return me;
    }

    /**
     * An accepted contact of the logged-in user, on the backend only: the app has yet to load it.
     */
    static void acceptedContact(Userinfo me) throws Exception {
        Userinfo friend = new Userinfo();
        friend.setName("Friend of " + me.getName());
        friend.save();
        acceptedContact(me, friend);
    }

    static void acceptedContact(Userinfo me, Userinfo friend) throws Exception {
        UsersRelation relation = new UsersRelation();
        relation.setSender(me);
        relation.setReceiver(friend);
        relation.setState(1);
        relation.setCustomName(friend.getName());
        relation.save();
    }

    /**
     * Home after a fresh start, once it has loaded the contacts, on its SOS tab, whose button sends
     * an alert once held for 300 ms.
     */
    static HomeActivity sosTab() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("preferences_alert_button_activate", Context.MODE_PRIVATE)
                .edit().putInt("value_alert_button_time_start", 300).apply();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor("home to load the contacts", () -> ContactsRelationsManager.getInstance().getRelationsContacts().size() > 0);
        ((TabLayout) home.findViewById(R.id.tabanim_tabs)).getTabAt(1).select();
        waitFor("the SOS tab", () -> home.findViewById(R.id.btn_sos_green) != null);
        return home;
    }

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /** Holds the view until the condition holds, then lifts the finger. */
    static void hold(View view, String what, java.util.concurrent.Callable<Boolean> until) throws Exception {
        touch(view, MotionEvent.ACTION_DOWN);
        waitFor(what, until);
        touch(view, MotionEvent.ACTION_UP);
    }

    boolean playing() {
        for (MediaPlayer player : players)
            if (player.isPlaying())
                return true;
        return false;
    }
}
