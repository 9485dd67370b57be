/*
 * Holds the user's list of ZipCode objects in a lazily created shared instance and refreshes it
 * from the Userinfo's ZipCodes relation. updateZipcodes runs the relation query in the background,
 * stores the result through setUserZipcodes, which raises the changed flag, and then calls the
 * optional callback. UserManager starts this refresh after each successful server save of the
 * user.
 */
package com.torradex.android.managers;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.ZipCode;
import com.torradex.android.utils.logging.LogD;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseRelation;

import java.util.ArrayList;
import java.util.List;

public class ZipcodeManager {
    public static ZipcodeManager INSTANCE;
    private static final String TAG = ZipcodeManager.class.getSimpleName();

    private List<ZipCode> userZipcodes;
    /**
     * Starts false and becomes true on any setUserZipcodes call; nothing here sets it back to
     * false.
     */
    private boolean zipcodeChanged;

    public interface UpdateZipcodeCallback {
        void onFinish();
    }
    public boolean isZipcodeChanged() {
        return zipcodeChanged;
    }

    public ZipcodeManager() {
        userZipcodes = new ArrayList<>();
        zipcodeChanged = false;
    }

    public static ZipcodeManager getInstance() {
        if(INSTANCE == null)
            INSTANCE = new ZipcodeManager();

        return INSTANCE;
    }

    public void setUserZipcodes(List<ZipCode> zipcodes) {
        this.userZipcodes = zipcodes;
        zipcodeChanged = true;
    }

    public List<ZipCode> getUserZipcodes() {
        return userZipcodes;
    }

    /**
     * onFinish is reached on each path: no user or relation, no query, query success or failure,
     * or an exception while building the query. On failure the stored list is left as it was.
     */
    public void updateZipcodes(Userinfo userInfo, final UpdateZipcodeCallback callback) {
        try {

            ParseRelation relation = userInfo != null ? userInfo.getRelation("ZipCodes") : null;
            if (relation != null) {
                final ParseQuery queryRelation = relation.getQuery();

                if(queryRelation != null) {

                    queryRelation.findInBackground(new FindCallback<ZipCode>() {
                        @Override
                        public void done(List<ZipCode> zips, ParseException e) {
                            if (e == null) {
                                LogD.d(TAG, "New Zipcodes founds: " + zips.size());

                                // The fetched list replaces the stored one and sets
                                // zipcodeChanged, even when it is empty.
                                setUserZipcodes(zips);

                            } else
                                e.printStackTrace();

                            if (callback != null)
                                callback.onFinish();
                        }
                    });
                } else if (callback != null)
                    callback.onFinish();
            } else {
                LogD.d(TAG, "updateZipcodes:: Userinfo null ");
                if (callback != null)
                    callback.onFinish();
            }


        }catch (Exception e) {e.printStackTrace();
            if(callback!=null)
                callback.onFinish();
        }



    }

}
