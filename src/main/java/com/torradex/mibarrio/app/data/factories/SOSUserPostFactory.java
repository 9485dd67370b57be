/*
 * Lazily created singleton that builds new UserPost objects for the current Parse user, each
 * starting with the localized default alert message as its comment. Alert variants use the SOS
 * category and generic variants the MiBarrio category, both read from CategoriesManager. The
 * location variants also set sosType to -1, store the given geopoint and set notified to false.
 * Each builder replaces the shared post field with a fresh UserPost before filling it.
 */
package com.torradex.mibarrio.app.data.factories;

import android.os.Environment;
import android.util.Log;

import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.date.UtilsDate;
import com.torradex.android.utils.state.ContextManager;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.managers.CategoriesManager;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;

import java.util.Calendar;

public class SOSUserPostFactory {

    private static final String TAG = SOSUserPostFactory.class.getSimpleName();

    public static SOSUserPostFactory INSTANCE;
    /**
     * Post being built; it is only valid after initAlert has run in the current call.
     */
    private UserPost post;

    public static SOSUserPostFactory getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SOSUserPostFactory();
        }
        return INSTANCE;
    }

    /**
     * Shared setup: a fresh post, then the current ParseUser and the cached user info.
     */
    private void initCreateNewPost() {
        initAlert();
        post.setUser(ParseUser.getCurrentUser());
        post.setUserInfo(UserManager.getInstance().getUserInfo());
    }

    public UserPost createNewAlertSOSPost() {
        initCreateNewPost();
        post.setAlertCategory(CategoriesManager.getInstance().getCategorySOS());
        return post;
    }

    /**
     * Sets the hidden, archived, anonymous and notified flags to false explicitly; the SOS variant
     * leaves them unset.
     */
    public UserPost createNewGenerySOSPost() {
        initCreateNewPost();
        post.setAlertCategory(CategoriesManager.getInstance().getCategoryMiBarrio());
        post.setHidden(false);
        post.setArchived(false);
        post.setAnonimous(false);
        post.setNotified(false);
        return post;
    }

    public UserPost createNewAlertPostWithLocation(ParseGeoPoint geopoint) {
        initAlert();
        post.setSosType(-1);
        post.setUser(ParseUser.getCurrentUser());
        post.setAlertCategory(CategoriesManager.getInstance().getCategorySOS());
        post.setUserInfo(UserManager.getInstance().getUserInfo());
        // The geopoint is stored as given, null included; no (0.0, 0.0) fallback happens on this
        // path.
        post.setLocation(geopoint);
        post.setNotified(false);
        return post;
    }

    public UserPost createNewGenericPostWithLocation(ParseGeoPoint geopoint) {
        initAlert();
        post.setSosType(-1);
        post.setUser(ParseUser.getCurrentUser());
        post.setAlertCategory(CategoriesManager.getInstance().getCategoryMiBarrio());
        post.setUserInfo(UserManager.getInstance().getUserInfo());
        post.setLocation(geopoint);
        post.setNotified(false);
        return post;
    }

    private void setAlertGeopoint(ParseGeoPoint geopoint) {
        if (geopoint == null) {
            geopoint = new ParseGeoPoint(0.0, 0.0);
            Log.i(TAG, "ParseGeoPoint null. Setting default value 0.0, 0.0");
        }
        post.setLocation(geopoint);
    }

    private void initAlert() {
        post = new UserPost();
        // The default comment is read from the app's string resources through ContextManager, so
        // it follows the device language.
        post.setComment(ContextManager.get().getString(R.string.text_alert_default_message));
    }


    private void setPostPathAndFileNameForAudio() {
        Calendar now = Calendar.getInstance();
        String audioName = "AudioExpress_" + UtilsDate.getStringDate("dd_MM_yyyy_HH_mm_ss", now.getTime());
        post.setAudioName(audioName);
        String fileName = audioName + ".aac";
        post.setFileName(fileName);
        post.setPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName);
    }
}
