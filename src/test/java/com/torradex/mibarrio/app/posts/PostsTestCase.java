package com.torradex.mibarrio.app.posts;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.mibarrio.app.AppTestCase;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.PostsGenericRecyclerAdapter;
import com.torradex.mibarrio.app.common.managers.gps.GPSManager;
import com.torradex.mibarrio.app.common.viewholders.ViewHolderPostItem;
import com.torradex.mibarrio.app.data.factories.SOSUserPostFactory;
import com.torradex.mibarrio.app.data.managers.CategoriesManager;
import com.torradex.mibarrio.app.data.managers.PostManager;
import com.torradex.mibarrio.app.ui.home.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The posts tests: a user logged in at a place the geocoding stand-in knows, posts saved as the
 * publish screen saves them, and the home feed.
 */
public abstract class PostsTestCase extends AppTestCase {

    /** 28013 Madrid, ES in the geocoding stand-in. */
    static final double MADRID_LAT = 40.4168, MADRID_LNG = -3.7038;

    /**
     * Like waitFor, with the main looper's clock going on, so delayed work (the feed's first load,
     * animations) runs too.
     */
    static void settle(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /**
     * A new active user (a woman, as registered) logged in, the device's GPS at the given place
     * and the categories loaded.
     */
    static Userinfo logInAt(String name, double lat, double lng) throws Exception {
        Userinfo me = signUpAndLogIn(name);
        me.setState(Userinfo.STATE_ACTIVE);
        me.setGender(1);
        me.save();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        GPSManager.INSTANCE = null;
        PostManager.INSTANCE = null;
        waitFor("the categories", () -> CategoriesManager.getInstance().getCategoryMiBarrio() != null);
        return me;
    }

    /**
     * A post of mine for everyone, filled as the publish screen fills it; not saved.
     */
    static UserPost newPost(String text) {
        UserPost post = SOSUserPostFactory.getInstance().createNewGenerySOSPost();
        post.setSosType(1);
        post.setComment(text);
        post.setPostForReview(false);
        post.setType(0);
        return post;
    }

    static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    static RecyclerView feedOf(View root) {
        return ((SuperRecyclerView) root.findViewById(R.id.list_arroundme)).getRecyclerView();
    }

    /**
     * The row showing the post, laid out; null when the list shows no such row. A post row's
     * views are tagged with the post's index in the adapter.
     */
    static View rowOf(RecyclerView list, String postId) {
        layOut(list.getRootView());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (list.getChildViewHolder(row) instanceof ViewHolderPostItem
                    && postId.equals(((PostsGenericRecyclerAdapter) list.getAdapter()).getPost((Integer) row.getTag()).getObjectId()))
                return row;
        }
        return null;
    }

    /**
     * A tap, then the frame it ends: the app's click listeners take one tap per frame.
     */
    static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps an item of the list dialog shown last.
     */
    static void pick(int item) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        layOut(items.getRootView());
        items.performItemClick(items.getChildAt(item), item, item);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Whether the list's posts adapter holds the post.
     */
    static boolean shows(RecyclerView list, UserPost post) {
        if (!(list.getAdapter() instanceof PostsGenericRecyclerAdapter))
            return false;
        PostsGenericRecyclerAdapter adapter = (PostsGenericRecyclerAdapter) list.getAdapter();
        for (int i = 0; adapter.getPost(i) != null; i++)
            if (adapter.getPost(i).getObjectId().equals(post.getObjectId()))
                return true;
        return false;
    }

    static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
    }
}
