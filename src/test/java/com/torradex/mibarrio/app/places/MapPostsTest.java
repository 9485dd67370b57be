/*
 * Checks that a post near the device appears on the home map, drawn through a cluster, and on the
 * map screen, drawn as a marker, and that tapping it shows its info window and then starts
 * CommentsActivity with the post's id. postNearTheDevice saves a post at a random place and puts
 * the device beside it. tapPostAndOpenIt taps the post's screen point until a window shows,
 * compares its title and subtitle, and clicks it.
 */
package com.torradex.mibarrio.app.places;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.parse.ParseGeoPoint;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.gps.GPSManager;
import com.torradex.mibarrio.app.data.factories.SOSUserPostFactory;
import com.torradex.mibarrio.app.data.managers.CategoriesManager;
import com.torradex.mibarrio.app.ui.comments.CommentsActivity;
import com.torradex.mibarrio.app.ui.home.ArroundMeListFragment;
import com.torradex.mibarrio.app.ui.home.ArroundMeMapActivity;
import com.torradex.mibarrio.app.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

public class MapPostsTest extends PlacesTestCase {

    @Test
    public void homeMapClustersThePostsInViewAndTappingOneOpensIt() throws Exception {
        UserPost post = postNearTheDevice("Mapper");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Switches home from the list of posts to the map.
        home.changeMapOrListPost();
        ShadowLooper.idleMainLooper();
        layOut(home.getWindow().getDecorView());
        Fragment list = null;
        // The list fragment, found among home's fragments, hosts the cluster map as a child.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof ArroundMeListFragment) list = f;
        Fragment cluster = list.getChildFragmentManager().findFragmentById(R.id.container_map_view);
        // The cluster's window: the author over the post's type.
        tapPostAndOpenIt(cluster, post, "Mapper/" + home.getString(R.string.text_type_one));
    }

    @Test
    public void mapScreenMarksThePostsInViewAndTappingOneOpensIt() throws Exception {
        UserPost post = postNearTheDevice("Marker");
        // Home, which the app passes first, starts the GPS on resume.
        GPSManager.getInstance(RuntimeEnvironment.getApplication()).onResume();
        FragmentActivity screen = Robolectric.buildActivity(ArroundMeMapActivity.class).setup().get();
        layOut(screen.getWindow().getDecorView());
        // The marker's window: the post's type over the author.
        tapPostAndOpenIt(screen.getSupportFragmentManager().findFragmentById(R.id.fragment_map), post,
                screen.getString(R.string.text_type_one) + "/Marker");
    }

    /** A post of type 1 by a new user, published as the post screen does, a little west of the device. */
    private static UserPost postNearTheDevice(String author) throws Exception {
        signUpAndLogIn(author);
        waitFor("the categories", () -> CategoriesManager.getInstance().getCategoryMiBarrio() != null);
        // Latitude in -60 to 60 and longitude in -170 to 170, so a run meets no post of an earlier
        // run and lng + 0.0005 stays within range.
        double lat = -60 + Math.random() * 120, lng = -170 + Math.random() * 340;
        UserPost post = SOSUserPostFactory.getInstance().createNewGenerySOSPost();
        post.setSosType(1);
        post.setPostForReview(false);
        post.setLocation(new ParseGeoPoint(lat, lng));
        post.save();
        // The device is 0.0005 degrees of longitude east, so the post is just west of it and
        // inside the map's view.
        deviceAt(lat, lng + 0.0005);
        return post;
    }

    private static void tapPostAndOpenIt(Fragment mapHost, UserPost post, String window) throws Exception {
        SupportMapFragment mapFragment = (SupportMapFragment) mapHost.getChildFragmentManager().findFragmentById(R.id.containerMap);
        GoogleMap map = mapFragment.getMap();
        LatLng at = new LatLng(post.getLocation().getLatitude(), post.getLocation().getLongitude());
        // The tap is repeated on each check until the map has a marker showing its window, as
        // markers are added after the map loads.
        waitFor("the post's marker", () -> {
            // The projection turns the post's position into the screen point to tap.
            tap(mapFragment.getView(), map.getProjection().toScreenLocation(at));
            return map.getInfoWindowMarker() != null;
        });
        // The info window is read as the first child of the map's view.
        View shown = ((ViewGroup) mapFragment.getView()).getChildAt(0);
        assertEquals(window, ((TextView) shown.findViewById(R.id.tv_title)).getText() + "/"
                + ((TextView) shown.findViewById(R.id.tv_subtitle)).getText());
        shown.performClick();
        // Clicking the window starts the comments screen with the post's id as ARG_ID_POST.
        assertEquals(post.getObjectId(), nextStarted(CommentsActivity.class).getStringExtra(CommentsActivity.ARG_ID_POST));
    }
}
