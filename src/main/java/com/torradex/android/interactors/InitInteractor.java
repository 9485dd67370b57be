/*
 * Restores the signed-in user's Userinfo from the on-device Parse datastore at startup and tells
 * the splash view whether a user is logged in. When a Userinfo is found it goes to UserManager,
 * then its ZipCodes relation is fetched into ZipcodeManager before the view is told true. The view
 * is static and set by the constructor, so callbacks go to the view from the most recent
 * construction and are skipped while it is null.
 */
package com.torradex.android.interactors;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.ZipCode;
import com.torradex.android.managers.UserManager;
import com.torradex.android.managers.ZipcodeManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.views.SplashView;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;

import java.util.List;

public class InitInteractor {

    private static SplashView view;
    public static final String TAG = InitInteractor.class.getSimpleName();

    public InitInteractor(SplashView view) {
        InitInteractor.view = view;
    }

    public static void getUserInfoFromBBDD(ParseUser userParse) {
        LogD.e(TAG, "getUserInfoFromBBDD");
        ParseQuery<Userinfo> parseQuery = ParseQuery.getQuery("Userinfo");
        // fromLocalDatastore limits this lookup to objects pinned on the device, so it needs no
        // network.
        parseQuery.fromLocalDatastore();
        parseQuery.whereEqualTo("user", userParse);
        parseQuery.getFirstInBackground(new GetCallback<Userinfo>() {
            @Override
            public void done(final Userinfo userinfo, ParseException e) {
                // getFirst reports a lookup with no match as an error, so a missing Userinfo
                // usually arrives in the else branch below, which also reports false.
                if (e == null) {
                    if (userinfo != null) {
                        LogD.d(TAG, "User found from BBDD.");
                        UserManager.getInstance().updateDataUser(userinfo);

                        ParseRelation<ZipCode> parseRelation = userinfo.getRelation("ZipCodes");
                        // This relation query has no local-datastore restriction, so it runs
                        // against the server and can fail with a session error.
                        ParseQuery<ZipCode> queryRelation = parseRelation.getQuery();
                        queryRelation.findInBackground(new FindCallback<ZipCode>() {
                            @Override
                            public void done(List<ZipCode> zips, ParseException e) {
                                if (e == null) {
                                    LogD.d(TAG, "Zipcodes founds: " + zips.size());
                                    ZipcodeManager.getInstance().setUserZipcodes(zips);
                                } else {
                                    LogD.d(TAG, "Zipcodes Not found CODE: " + e.getCode() + " || " + e.getMessage());
                                    // Together with the check below, the view gets true exactly
                                    // once whatever the zipcode outcome: an invalid-session error
                                    // is reported here, and the condition below then excludes it.
                                    if (e.getCode() == ParseException.INVALID_SESSION_TOKEN && view != null) {
                                        view.onUserLogged(true);
                                    }
                                }
                                // User data is handed over again after the zipcode lookup, whether
                                // or not that lookup succeeded.
                                UserManager.getInstance().updateDataUser(userinfo);
                                if (view != null && (e == null || e.getCode() != ParseException.INVALID_SESSION_TOKEN)) {
                                    view.onUserLogged(true);
                                }
                            }
                        });
                    } else {
                        LogD.d(TAG, "User not found ");
                        if (view != null) {
                            view.onUserLogged(false);
                        }
                    }

                } else {
                    LogD.d(TAG, "User code: " + e.getCode() + " || " + e.getMessage());
                    if (view != null) {
                        view.onUserLogged(false);
                    }

                }
            }
        });
    }
}
