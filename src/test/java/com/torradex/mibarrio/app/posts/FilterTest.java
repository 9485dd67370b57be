/*
 * Checks that each item of the home feed's filter menu narrows the feed to matching posts. The
 * first test gives a user a phone code, one zip code, a saved location and an owned group, saves
 * posts at four places plus one group post, then picks the filters in order, settling until the
 * expected posts appear and the excluded ones are gone. The second test picks the zip-code filter
 * for a user with no zip codes and expects an empty list. Posts are filled as the publish screen
 * fills them, each pointing at a ZipCode row looked up or created by zipCode.
 */
package com.torradex.mibarrio.app.posts;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.parse.ParseGeoPoint;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.ZipCode;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.data.model.parse.UserLocationParseObject;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.managers.ZipcodeManager;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.PostsGenericRecyclerAdapter;
import com.torradex.mibarrio.app.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class FilterTest extends PostsTestCase {

    @Test
    public void eachFilterGivesThePostsThatMatchIt() throws Exception {
        Userinfo me = logInAt("Filterer", MADRID_LAT, MADRID_LNG);
        // The phone code and the single zip-code relation give the country and zip filters
        // something to match.
        me.setCountryPhoneCode("34");
        me.getRelation(Userinfo.USER_ZIPCODES_RELATION).add(zipCode("28013", "ES"));
        me.save();
        // With a null callback the load is awaited by polling the manager until exactly one zip
        // code is cached.
        ZipcodeManager.getInstance().updateZipcodes(me, null);
        settle("my zip codes", () -> ZipcodeManager.getInstance().getUserZipcodes().size() == 1);
        UserLocationParseObject near = new UserLocationParseObject();
        near.setName("Work");
        near.setUser(ParseUser.getCurrentUser());
        // The saved location has the same coordinates as the Alcobendas post, so the near-location
        // filter picks that post and not Madrid's.
        near.setLocation(new ParseGeoPoint(40.5475, -3.6420));
        near.save();
        UserGroup group = new UserGroup();
        group.setName("Block " + System.nanoTime());
        group.setOwner(ParseUser.getCurrentUser());
        group.save();

        // Madrid matches my zip, Barcelona only my country, Alcobendas only my saved location, and
        // Mexico none of them.
        UserPost madrid = post("ES", "28013", MADRID_LAT, MADRID_LNG);
        UserPost barcelona = post("ES", "08002", 41.3830, 2.1774);
        UserPost alcobendas = post("ES", "28100", 40.5475, -3.6420);
        UserPost mexico = post("MX", "06000", 19.4326, -99.1332);
        UserPost inGroup = newPost("Group news");
        inGroup.setType(1);
        inGroup.setGroup(group);
        inGroup.save();

        HomeActivity home = home();
        RecyclerView feed = feedOf(home.getWindow().getDecorView());
        // The unfiltered feed shows posts of both countries but leaves out the group post until
        // the groups filter.
        settle("all posts", () -> shows(feed, madrid) && shows(feed, mexico) && !shows(feed, inGroup));
        filter(home, 1);
        settle("my country", () -> shows(feed, barcelona) && !shows(feed, mexico));
        // Item 2 keeps my zip codes: Madrid's 28013 stays, Barcelona's 08002 goes although it is
        // in the same country.
        filter(home, 2);
        settle("my zip codes", () -> shows(feed, madrid) && !shows(feed, barcelona));
        filter(home, 3);
        // Item 3 opens a second list dialog of my locations; keeping the current dialog lets
        // settle notice when a newer one replaces it, and pick(0) takes the only saved location.
        Dialog types = ShadowDialog.getLatestDialog();
        settle("my locations listed", () -> ShadowDialog.getLatestDialog() != types);
        pick(0);
        settle("near my location", () -> shows(feed, alcobendas) && !shows(feed, madrid));
        filter(home, 4);
        settle("my groups", () -> shows(feed, inGroup) && !shows(feed, alcobendas));
    }

    @Test
    public void myZipCodesShowNoPostsToAUserWithoutZipCodes() throws Exception {
        Userinfo me = logInAt("Zipless", MADRID_LAT, MADRID_LNG);
        // A one-element array lets the callback lambda set a flag, since a captured local must be
        // effectively final.
        boolean[] loaded = {false};
        ZipcodeManager.getInstance().updateZipcodes(me, () -> loaded[0] = true);
        settle("my zip codes", () -> loaded[0]);
        UserPost madrid = post("ES", "28013", MADRID_LAT, MADRID_LNG);
        // A post without any zip code still shows in the unfiltered feed.
        UserPost noZip = newPost("No zip code");
        noZip.save();

        HomeActivity home = home();
        RecyclerView feed = feedOf(home.getWindow().getDecorView());
        settle("all posts", () -> shows(feed, madrid) && shows(feed, noZip));
        filter(home, 2);
        // An empty list shows as getPost(0) returning null, the same end test that shows uses.
        settle("no posts", () -> ((PostsGenericRecyclerAdapter) feed.getAdapter()).getPost(0) == null);
    }

    private static void filter(HomeActivity home, int item) {
        // The filter menu item is clicked through the activity's shadow, which opens the list
        // dialog pick then taps.
        Shadows.shadowOf(home).clickMenuItem(R.id.action_filter_posts);
        pick(item);
    }

    /**
     * Country, zip string, ZipCode pointer and location are all set before saving, so every filter
     * has a field to test.
     */
    private static UserPost post(String country, String zip, double lat, double lng) throws Exception {
        UserPost post = newPost("In " + zip);
        post.setCountryCode(country);
        post.setZipcode(zip);
        post.setZipcodePointer(zipCode(zip, country));
        post.setLocation(new ParseGeoPoint(lat, lng));
        post.save();
        return post;
    }

    /**
     * The Zip_codes row of the code, made when new as the publish screen makes it.
     */
    private static ZipCode zipCode(String code, String country) throws Exception {
        // Looks the row up by code and country_code and reuses the first match, so posts at one
        // zip share a single row; otherwise a new row is created and saved.
        List<ZipCode> found = ParseQuery.getQuery(ZipCode.class).whereEqualTo("code", code).whereEqualTo("country_code", country).find();
        if (!found.isEmpty())
            return found.get(0);
        ZipCode zip = new ZipCode(code, country, (String) null);
        zip.save();
        return zip;
    }
}
