/*
 * Logs a user in by email. It looks up the account whose email matches the trimmed input, logs in
 * with that account's username and the given password, links the current installation to the user,
 * then loads the Userinfo and hands it to the user, zipcode and business managers. Success posts
 * LoginEvent(true); a failure at any of the three lookups posts LoginEvent(false) carrying the
 * exception. The two query fields hold the pending lookups so cancel can stop them.
 */
package com.torradex.android.interactors;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.events.LoginEvent;
import com.torradex.android.managers.BusinessManager;
import com.torradex.android.managers.UserManager;
import com.torradex.android.managers.ZipcodeManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.user.UserInfoUtils;
import com.torradex.android.views.LoginView;
import com.orhanobut.hawk.Hawk;
import com.parse.GetCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

public class LoginInteractor {

    public static final String TAG = LoginInteractor.class.getSimpleName();
    private final LoginView view;
    /**
     * Replaced on every login call, so cancel only reaches the most recent lookups.
     */
    private ParseQuery<ParseUser> parseUserParseQuery;
    private ParseQuery<Userinfo> userinfoParseQuery;

    public LoginInteractor(LoginView view) {
        this.view = view;
    }

    public void executeLogin(String userText, final String password) {

        parseUserParseQuery = ParseUser.getQuery();
        // Only the email is trimmed; the password is passed exactly as typed.
        parseUserParseQuery.whereEqualTo("email", userText.trim());
        parseUserParseQuery.getFirstInBackground(new GetCallback<ParseUser>() {
            @Override
            public void done(ParseUser accountByEmail, ParseException e) {
                if (e == null) {

                    // Parse logs in by username, so the email lookup exists to find it. With no
                    // error, getFirst has found a matching account.
                    ParseUser.logInInBackground(accountByEmail.getUsername(), password, new LogInCallback() {
                        @Override
                        public void done(final ParseUser user, ParseException e) {
                            // Success is judged by a non-null user rather than by the exception.
                            if (user != null) {

                                // Hawk keeps the object id in persistent storage, so it outlives
                                // this session.
                                Hawk.put("userObjectId", user.getObjectId());

                                ParseInstallation install = ParseInstallation.getCurrentInstallation();
                                LogD.d(TAG, "InstallationID: " + install.getInstallationId());
                                install.put("Installation", user);
                                // The installation is saved on its own; its failure is only
                                // printed and does not change the login result.
                                install.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e == null) {
                                            LogD.e(TAG, "Installation saved");
                                        } else {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                userinfoParseQuery = ParseQuery.getQuery("Userinfo");
                                userinfoParseQuery.whereEqualTo("user", user);
                                // include fetches the pointed main_zipcode object together with
                                // the Userinfo.
                                userinfoParseQuery.include("main_zipcode");
                                userinfoParseQuery.getFirstInBackground(new GetCallback<Userinfo>() {
                                    @Override
                                    public void done(final Userinfo userinfo, ParseException e) {
                                        if (e == null) {
                                            // Only users whose current state passes
                                            // isValidUserToActivate are moved to state STATE_ACTIVE. Others
                                            // keep their state and are still logged in.
                                            if (UserInfoUtils.isValidUserToActivate(userinfo.getState())){
                                                userinfo.setState(Userinfo.STATE_ACTIVE);
                                            } else {
                                                LogD.e(TAG, "User state not valid for activate: "+userinfo.getState());
                                            }
                                            // State and device type are set on the object before
                                            // it is handed to the managers below.
                                            userinfo.setDeviceType("android");
                                            UserManager.getInstance().loadZipcodes(userinfo);
                                            UserManager.getInstance().updateDataUser(userinfo);
                                            ZipcodeManager.getInstance().updateZipcodes(userinfo, null);
                                            // After a successful logInInBackground, getCurrentUser
                                            // returns the user just logged in.
                                            BusinessManager.getInstance().getMyBusinessFromServer(ParseUser.getCurrentUser());
                                            BusProvider.get().post(new LoginEvent(true));
                                        } else {
                                            setResultKO(e);
                                        }
                                    }
                                });
                            } else {
                                setResultKO(e);
                            }
                        }
                    });
                } else {
                    setResultKO(e);
                }
            }
        });
    }

    /**
     * Shared failure path for all three steps; the LoginEvent carries the Parse exception, if any.
     */
    private void setResultKO(ParseException e) {
        LoginEvent eventResult = new LoginEvent(false);
        eventResult.setException(e);
        BusProvider.get().post(eventResult);
    }

    /**
     * Only the two queries can be stopped; the login call and the installation save are not
     * cancelled.
     */
    public void cancel() {
        if (parseUserParseQuery != null) parseUserParseQuery.cancel();
        if (userinfoParseQuery != null) userinfoParseQuery.cancel();
    }

}
