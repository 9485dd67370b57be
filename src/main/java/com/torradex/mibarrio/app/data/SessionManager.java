package com.torradex.mibarrio.app.data;

import android.content.Context;
import android.content.Intent;

import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.ui.splash.SplashActivity;
import com.parse.DeleteCallback;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

/**
 * Changes the signed-in user's state and closes the session, shared through one lazily created
 * instance.
 */
public class SessionManager {

    private static final String TAG = SessionManager.class.getSimpleName();

    public static SessionManager INSTANCE;

    public static SessionManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SessionManager();
        }
        return INSTANCE;
    }

    /**
     * Saves the state on the user's Userinfo, locally and on the server. The callback tells how
     * the save went.
     */
    public void changeUserState(int state, UserManager.SaveUserCallback callback) {
        UserManager.getInstance().saveState(state, callback);
    }

    /**
     * Logs out, drops the pinned objects and the cached Userinfo, tells the open screens to close
     * (ACTION_LOGOUT) and starts the app again from the splash screen. A failed server logout
     * still ends the session on this device. callback may be null.
     */
    public void closeSession(final Context context, final UserManager.SaveUserCallback callback) {
        ParseUser.logOutInBackground(new LogOutCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null) {
                    LogD.e(TAG, "logOut: " + e.getMessage());
                }
                ParseObject.unpinAllInBackground(new DeleteCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        UserManager.getInstance().setUser(null);

                        Intent logout = new Intent(context.getPackageName() + ".ACTION_LOGOUT");
                        logout.setPackage(context.getPackageName());
                        context.sendBroadcast(logout);

                        Intent intent = new Intent(context, SplashActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);

                        if (callback != null) {
                            callback.onSave();
                        }
                    }
                });
            }
        });
    }
}
