/*
 * Keeps the signed-in user's Userinfo in a lazily created shared instance and moves it between the
 * Parse local datastore and the server. A save runs as a chain: pin locally first, then save to
 * the server, and on server success refresh the zipcode list through ZipcodeManager and re-pin the
 * object. Other methods ask Parse cloud functions to send or reset PINs by mail or SMS, load a
 * Userinfo and post the outcome on the event bus, choose a main zipcode, write contact-request
 * states on both directions of a relation, and count users near a point. The cached user, image
 * bitmap, country code name and reusable count query are fields shared by all these calls.
 */
package com.torradex.android.managers;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.torradex.android.R;
import com.torradex.android.bus.BusProvider;
import com.torradex.android.callback.UsersLocationCountCallback;
import com.torradex.android.context.AtomicLibContext;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.ZipCode;
import com.torradex.android.data.model.parse.Notification;
import com.torradex.android.data.model.parse.UsersRelation;
import com.torradex.android.events.UserinfoEvent;
import com.torradex.android.factories.UserinfoFactory;
import com.torradex.android.utils.ParseUtils;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.utils.password.PasswordUtils;
import com.parse.CountCallback;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;

public class UserManager {
    /**
     * Created by getInstance on first use; the anonymous callbacks below reach the cached user
     * through it.
     */
    public static UserManager INSTANCE;
    private static final String TAG = UserManager.class.getSimpleName();
    /**
     * Cached current user, null until setUser, saveUser or updateDataUser stores one; saveState,
     * sendPinBySMS() and sendPinByEmail() read it.
     */
    private Userinfo user;
    /**
     * Kept across calls to getCountUsersRatioByLocation so a count still running can be cancelled
     * before the next one starts.
     */
    private ParseQuery<Userinfo> parseQueryUsers;
    private Bitmap imageUserBitmap;
    private String countryCodeName;

    public static UserManager getInstance() {
        if(INSTANCE == null)
            INSTANCE = new UserManager();

        return INSTANCE;
    }

    public UserManager() {

    }

    public void setUser(Userinfo newUser) {
        user = newUser;
    }

    public Userinfo getUserInfo() {
        return user;
    }


    /**
     * Saves with no callback, so the caller gets no word of the result.
     */
    public void saveUser(Userinfo nUserInfo) {
        saveUser(nUserInfo, null);
    }

    /**
     * The callback, when given, gets the answer of the save on the server.
     */
    public void saveUser(Userinfo nUserInfo, SaveCallback callback) {
        // A null user is ignored: the cached user stays as it was and no callback is called.
        if(nUserInfo != null) {
            // The cache is replaced before the asynchronous save starts, so getUserInfo returns
            // the new object even if the save later fails.
            setUser(nUserInfo);
            saveUserInfoOnBBDD(nUserInfo, callback);
        }
    }

    /**
     * Saves the cached user; when it is null nothing happens, through the null check in
     * saveUser(Userinfo, SaveCallback).
     */
    public void saveUser() {
        saveUser(user);
    }


    /**
     * Second step of saveUserInfoOnBBDD: sends the object to the server and, only on success,
     * refreshes zipcodes and re-pins it. The callback gets the server result in both cases, null
     * meaning success.
     */
    public void saveUserInfoOnServer(final Userinfo userInfo, final SaveCallback callback) {
        if(userInfo != null) {
            userInfo.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    // The zipcode refresh reads the cached user from getInstance, not the userInfo
                    // argument; through saveUser they are the same object, since setUser runs
                    // first.
                    if(e==null) {
                        LogD.d(TAG, "************************    User SAVE on server OK    *********************");

                        //Zipcodes update
                        ZipcodeManager.getInstance().updateZipcodes(getInstance().getUserInfo(), null);


                        //save user info on local database
                        userInfo.unpinInBackground(new DeleteCallback() {
                            // The re-pin is started inside the unpin callback, so it runs after
                            // the unpin ends, whatever the unpin result; neither step reports to
                            // the caller.
                            @Override
                            public void done(ParseException e) {
                                userInfo.pinInBackground();
                            }
                        });

                    } else {
                        LogD.e(TAG, "ERROR  "+e.getCode()+" || "+e.getCode());
                    }
                    // Runs right after the re-pin is started, not after it finishes.
                    if (callback != null) {
                        callback.done(e);
                    }
                }
            });
        }
    }

    /**
     * First step of a save: pins to the local datastore, then hands the object to
     * saveUserInfoOnServer. If the pin fails only a log line is written and the callback is never
     * called. userInfo must be non-null; saveUser checks this before calling.
     */
    public void saveUserInfoOnBBDD(final Userinfo userInfo, final SaveCallback callback) {
        userInfo.pinInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if(e==null) {
                    LogD.d(TAG, "pinInBackground OK");
                    saveUserInfoOnServer(userInfo, callback);
                } else {
                    LogD.d(TAG, "ERROR CODE: "+e.getCode()+"error al guardar en la BBDD");
                }
            }
        });
    }

    public Bitmap getImageUserBitmap() {
        return imageUserBitmap;
    }

    public void setImageUserBitmap(Bitmap bitmap) {
        imageUserBitmap = bitmap;
    }

    /**
     * Sends the user's email and stored password to the sendConfirmMail cloud function; only
     * success gives feedback, a toast, and errors are dropped without a message.
     */
    public void sendPinByEmail(Userinfo userinfo) {
        HashMap<String, Object> mailFields = new HashMap<>();
        mailFields.put("email", userinfo.getEmail());
        mailFields.put("password", userinfo.getPass());
        ParseCloud.callFunctionInBackground("sendConfirmMail", mailFields, new FunctionCallback<String>() {
            public void done(String success, ParseException e)
            {
                if (e == null)
                    ToastD.showText("Send Mail ok", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Same cloud call as sendPinByEmail(Userinfo), with the two fields passed in directly.
     */
    public void sendPinByEmail(String email, String pass) {
        HashMap<String, Object> mailFields = new HashMap<>();
        mailFields.put("email", email);
        mailFields.put("password", pass);
        ParseCloud.callFunctionInBackground("sendConfirmMail", mailFields, new FunctionCallback<String>() {
            public void done(String success, ParseException e) {
                if (e == null)
                    ToastD.showText("Send Mail ok", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Calls the resetPasswordByMail cloud function; on success shows a long toast from the app's
     * string resources through the shared context, and a failure shows nothing.
     */
    public void resetPinByEmail(String email, String pass) {
        HashMap<String, Object> resetMailFields = new HashMap<>();
        resetMailFields.put("email", email);
        resetMailFields.put("password", pass);
        ParseCloud.callFunctionInBackground("resetPasswordByMail", resetMailFields, new FunctionCallback<String>() {
            public void done(String success, ParseException e)
            {
                if(e==null) {
                    Toast.makeText(AtomicLibContext.getInstanceContext(), AtomicLibContext.getInstanceContext().getString(R.string.toast_reset_pin_ok), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Sends phone, country phone code and stored password to the sendConfirmSMS cloud function; a
     * failure is printed and logged with its code and message.
     */
    public void sendPinBySMS(Userinfo userinfo) {
        HashMap<String, Object> smsFields = new HashMap<>();
        smsFields.put("phone", userinfo.getPhone_());
        smsFields.put("country_code", userinfo.getCountryPhoneCode());
        smsFields.put("password", userinfo.getPass());
        ParseCloud.callFunctionInBackground("sendConfirmSMS", smsFields, new FunctionCallback<String>() {
            public void done(String success, ParseException e) {
                if (e == null)
                    ToastD.showText("Send SMS ok", Toast.LENGTH_SHORT);
                else {
                    e.printStackTrace();
                    LogD.e(TAG, "ERROR  sendPinBySMS: " + e.getCode() + " || " + e.getMessage());
                }
            }
        });
    }

    /**
     * Same request as sendPinByEmail(String, String), but a failure is logged with its code and
     * cause.
     */
    public void sendConfirmMail(String email, String pass) {
        HashMap<String, Object> mailFields = new HashMap<>();
        mailFields.put("email", email);
        mailFields.put("password", pass);
        ParseCloud.callFunctionInBackground("sendConfirmMail", mailFields, new FunctionCallback<String>() {
            public void done(String success, ParseException e) {
                if(e==null)
                    ToastD.showText("Send Mail ok", Toast.LENGTH_SHORT);
                else {
                    LogD.e(TAG, "ERROR sendConfirmMail CODE: "+e.getCode()+" || "+e.getCause());
                }
            }
        });
    }

    /**
     * Uses the cached user; when it is null, logs and shows a toast instead of calling the cloud
     * function.
     */
    public void sendPinBySMS() {
        LogD.d(TAG, "sendPinBySMS");
        if(user != null)
            sendPinBySMS(user);
        else {
            LogD.d(TAG, "Userinfo null");
            ToastD.showText("Userinfo null");
        }
    }

    public void sendPinByEmail() {
        sendPinByEmail(user);
    }

    /**
     * Fills the given Userinfo from the current Parse user through UserinfoFactory, makes it the
     * cached user and pins it locally; unlike saveUser, nothing is sent to the server.
     */
    public void updateDataUser(Userinfo userinfo) {
        UserinfoFactory.newUserinfo(userinfo, ParseUser.getCurrentUser());

        getInstance().setUser(userinfo);

        userinfo.pinInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if(e==null)
                LogD.e(TAG, "******************************* Obtenido user de la BBDD *************************");
                else
                LogD.e(TAG, "ERROR updateDataUser CODE: "+e.getCode()+" || "+e.getCause());
            }
        });
    }

    /**
     * Looks in the local datastore only, matching the user pointer, and gives the first match or
     * the error to the callback. A null user returns without calling the callback.
     */
    public void getUserLogged(ParseUser user, GetCallback callback) {

        if(user != null) {
            ParseQuery<Userinfo> query = ParseQuery.getQuery("Userinfo");
            query.fromLocalDatastore();

            query.whereEqualTo("user", user);

            query.getFirstInBackground(callback);

        }
    }

    /**
     * Fetches by objectId from the server with main_zipcode included, so the zipcode comes filled
     * in the same round trip; the result goes out on the bus through getUserCallback rather than
     * being returned.
     */
    public void loadUserData(String idUser) {
        ParseQuery<Userinfo> query = ParseQuery.getQuery("Userinfo");
        query.whereEqualTo("objectId", idUser);
        query.include("main_zipcode");

        query.getFirstInBackground(getUserCallback());
    }

    private GetCallback<Userinfo> getUserCallback() {
        return new GetCallback<Userinfo>() {
            @Override
            public void done(Userinfo userinfo, ParseException e) {
                // The result comes from the exception through ParseUtils and the event is posted
                // in both branches; the error branch also forces the result to false and attaches
                // the exception, so subscribers should check the result before reading the user.
                UserinfoEvent userinfoEvent = new UserinfoEvent(ParseUtils.getResultParseCallback(e));

                if(e==null) {
                    userinfoEvent.setUserInfo(userinfo);
                    BusProvider.get().post(userinfoEvent);
                } else {
                    LogD.e(TAG, "ERROR getUserCallback  CODE: "+e.getCode()+" || "+e.getCause());
                    userinfoEvent.setResult(false);
                    userinfoEvent.setException(e);
                    BusProvider.get().post(userinfoEvent);
                }
            }
        };
    }

    /**
     * Turns the user's zipcode ids into ZipCode objects, takes the first by ascending country_code
     * as main zipcode and saves the user through saveUser, which also makes it the cached user. A
     * null id array does nothing; an empty query result only logs.
     */
    public void loadZipcodes(final Userinfo userinfo) {
        JSONArray zips = userinfo.getZipCodes();
        List<String> zipcodes = new ArrayList<>();

        if(zips != null) {
            for (int i = 0; i < zips.length(); i++) {
                try {
                    LogD.d(TAG, "POSTAL CODES ID: " + zips.get(i).toString());
                    // Each entry is added in its string form; an entry that fails to read is
                    // logged and skipped, so the query may get fewer ids than the array holds.
                    zipcodes.add(zips.get(i).toString());
                } catch (JSONException e) {
                    LogD.e(TAG, "ERROR loadZipcodes  CODE: " + e.getCause());
                }

            }

            ParseQuery<ZipCode> query = new ParseQuery<>("Zip_codes");
            query.whereContainedIn("objectId", zipcodes);
            // This ordering decides the main zipcode: for two matches with country codes B and A,
            // the A one comes first and is chosen.
            query.orderByAscending("country_code");

            query.findInBackground(new FindCallback<ZipCode>() {
                @Override
                public void done(List<ZipCode> zips, ParseException e) {
                    if (e == null) {
                        if (zips.size() > 0) {
                            ZipCode zip = zips.get(0);
                            LogD.i(TAG, "Main Zip loaded: " + zip.getCode());

                            userinfo.setMainZipCode(zip);

                            saveUser(userinfo);
                        } else {
                            LogD.e(TAG, "Zips not found!!");
                        }
                    } else {
                        LogD.e(TAG, "ERROR loadZipcodes  CODE: " + e.getCode() + " || " + e.getCause());
                    }
                }
            });
        }
    }

    /**
     * Takes a number from PasswordUtils.getRandomPass(9000) and mails it as the new PIN through
     * resetPinByEmail; the log line leaves the value out.
     */
    public void resetPin(String email) {
        int randomPass = PasswordUtils.getRandomPass(9000);
        LogD.e(TAG, "RANDOM PASS generated");

        resetPinByEmail(email, String.valueOf(randomPass));
    }

    /**
     * Sets the state on the cached user, then pins and saves it. With no cached user it only logs
     * and the callback is never called; callback must be non-null, since the chain calls it
     * without a check.
     */
    public void saveState(int state, final SaveUserCallback callback) {
        if(user!=null) {
            user.setState(state);
            saveCurrentUserDBAndServerInBackground(callback);
        } else
            LogD.d(TAG, "User null saveState not posible");
    }

    /**
     * Pins first and saves to the server only if the pin worked; onSave runs once both succeed,
     * onError on the first failure. There is no zipcode refresh or re-pin, unlike
     * saveUserInfoOnServer.
     */
    private void saveCurrentUserDBAndServerInBackground(final SaveUserCallback callback) {
        user.pinInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if(e==null) {
                    LogD.d(TAG, "pin OK");
                    user.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if(e==null) {
                                LogD.d(TAG, "Save in background OK");
                                callback.onSave();
                            } else
                                callback.onError();
                        }
                    });
                } else
                    callback.onError();
            }
        });
    }

    /**
     * Same chain as saveCurrentUserDBAndServerInBackground, but a failed server save is retried
     * with saveEventually, which Parse queues until the server can be reached; onError runs only
     * if the pin or that queued save fails.
     */
    private void saveCurrentUserOnDBAndServerInEventuallyBackground(final SaveUserCallback callback) {
        user.pinInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if(e==null) {
                    LogD.d(TAG, "pin OK");
                    user.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if(e==null) {
                                LogD.d(TAG, "Save in background OK");
                                callback.onSave();
                            } else {
                                //Try save eventually
                                user.saveEventually(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if(e==null) {
                                            LogD.d(TAG, "Save in eventually OK");
                                            callback.onSave();
                                        } else
                                            callback.onError();

                                    }
                                });
                            }

                        }
                    });
                } else
                    callback.onError();
            }
        });
    }

    public void setCountryCodeName(String name) {
        countryCodeName = name;
    }

    public String getCountryCodeName() {
        return countryCodeName;
    }



    /**
     * Server query for the Userinfo whose user pointer matches, with main_zipcode included; unlike
     * getUserLogged it does not read the local datastore and does not skip a null user.
     */
    public void getUserInfo(ParseUser userParse, GetCallback<Userinfo> getCallback) {
        ParseQuery<Userinfo> query = ParseQuery.getQuery("Userinfo");
        query.whereEqualTo("user", userParse);
        query.include("main_zipcode");
        query.getFirstInBackground(getCallback);
    }



    /**
     * Sets the relation to state and saves it while, in parallel, finding the reverse relation and
     * giving it the same state, or creating it when the query fails. The AtomicBoolean lets
     * onAccept fire only for the first immediate save that succeeds. Failed saves fall back to
     * saveEventually, whose result never reaches onAccept, so if both immediate saves fail
     * onAccept is not called.
     */
    public void saveNotificacionRelation(Notification notification, final UsersRelation userRelation, final int state, final OnAcceptContactRequest onAcceptContactRequest) {
        //FIRST: Change request state
        if(userRelation != null) {
            // Either save below may tell of the acceptance; only the first one does.
            final AtomicBoolean accepted = new AtomicBoolean();
            userRelation.setState(state);

            //SECOND: Save userRelation
            userRelation.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        LogD.d(TAG, "Request accept!!");
                        if (accepted.compareAndSet(false, true)) onAcceptContactRequest.onAccept();
                    } else {
                        LogD.e(TAG, "ERROR saveNotificacionRelation  CODE: " + e.getCode() + " || " + e.getCause());
                        userRelation.saveEventually(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    LogD.d(TAG, "Request accept!!");
                                } else {
                                    LogD.e(TAG, "ERROR  saveNotificacionRelation, saveEventually: " + e.getCode() + " || " + e.getMessage());
                                }
                            }
                        });
                    }
                }
            });

            // The reverse relation has this relation's sender as receiver and its receiver as
            // sender.
            ParseQuery<UsersRelation> relationParseQuery = ParseQuery.getQuery(UsersRelation.class);
            relationParseQuery.whereEqualTo("receiver", userRelation.getSender());
            relationParseQuery.whereEqualTo("sender", userRelation.getReceiver());
            relationParseQuery.getFirstInBackground(new GetCallback<UsersRelation>() {
                @Override
                public void done(final UsersRelation usersRelation, ParseException e) {
                    // Any query error, including no matching row, leads to building a new reverse
                    // relation below.
                    if (e == null) {
                        LogD.d(TAG, "Relation found!! Change state to accept");
                        //Exists reverse relation --> update its state
                        usersRelation.setState(state);
                        usersRelation.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    LogD.d(TAG, "Relation found Request accept!!");
                                    if (accepted.compareAndSet(false, true)) onAcceptContactRequest.onAccept();
                                } else {
                                    e.printStackTrace();
                                    usersRelation.saveEventually(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (e == null) {
                                                LogD.d(TAG, "Relation foundRequest accept!!");
                                            } else {
                                                LogD.e(TAG, "ERROR saveNotificacionRelation, saveEventually  CODE: " + e.getCode() + " || " + e.getCause());
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        //Create reverse relation with the same state
                        LogD.d(TAG, "Relation other not found!! create new relation");
                        // The new relation copies the channel only when set, plus menu category,
                        // swaps sender and receiver and takes the original sender's name;
                        // getSender() must be non-null here.
                        final UsersRelation otherRelation = new UsersRelation();
                        if(userRelation.getChannel() != null)
                            otherRelation.setChannel(userRelation.getChannel());

                        otherRelation.setMenuCategory(userRelation.getMenuCategory());
                        otherRelation.setReceiver(userRelation.getSender());
                        otherRelation.setSender(userRelation.getReceiver());
                        otherRelation.setCustomName(userRelation.getSender().getName());
                        // getState() returns the value set at the start of the method, so both
                        // directions end with the same state.
                        otherRelation.setState(userRelation.getState());

                        otherRelation.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    LogD.d(TAG, "New other relation Request accept!!");
                                    if (accepted.compareAndSet(false, true)) onAcceptContactRequest.onAccept();
                                } else {
                                    LogD.e(TAG, "ERROR  saveNotificacionRelation, saveEventually,  Save new relation: " + e.getCode() + " || " + e.getMessage());
                                    otherRelation.saveEventually(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (e == null) {
                                                LogD.d(TAG, "New other relation Request accept!!");
                                            } else {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });

        } else {
            // Without a relation nothing is saved, yet onAccept still fires when a listener was
            // given.
            LogD.e(TAG, "relation null");
            if(onAcceptContactRequest != null)
                onAcceptContactRequest.onAccept();
        }
    }

    /**
     * Deletes the notification on the server; the outcome is only logged or printed.
     */
    private void deleteNotification(Notification notification) {
        notification.deleteInBackground(new DeleteCallback() {
            @Override
            public void done(ParseException e) {
                if(e==null) {
                    LogD.d(TAG, "notification deleted!!");
                } else {
                    e.printStackTrace();
                }
            }
        });
    }

    private void saveNotification(Notification notification) {
        // The read flag is set on the object before the save, so it stays set locally even if the
        // save fails.
        notification.setReaded(true);
        notification.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if(e==null) {
                    LogD.d(TAG, "notification saved!!");
                } else {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Method that obtain the number of users around an user by location
     */
    public void getCountUsersRatioByLocation(int kms,
                                             ParseGeoPoint userPosition,
                                             final UsersLocationCountCallback callback) {
        // The first call creates the query; later calls cancel the count still running on the same
        // object before reusing it.
        if(parseQueryUsers == null)
            parseQueryUsers = ParseQuery.getQuery(Userinfo.class);
        else
            parseQueryUsers.cancel();


        // Without a position it only logs and the callback is not called.
        if(userPosition != null) {
            parseQueryUsers.whereWithinKilometers("location", userPosition, kms);
            parseQueryUsers.countInBackground(new CountCallback() {
                @Override
                public void done(int count, ParseException e) {
                    LogD.e(TAG, "Users arround filter location: "+count);
                    // Success passes true and the count; failure passes false and 0. A null
                    // callback is skipped in both cases.
                    if(e == null) {
                        if (callback != null)
                            callback.onUsersLoaded(true, count);
                    } else {
                        if (callback != null)
                            callback.onUsersLoaded(false, 0);
                    }
                }
            });
        } else {
            LogD.e(TAG, "*** ERROR: LOCATION NOT FOUND FOR getCountUsersRatioByLocation!!!");
        }
    }


    /**
     * Listener for saveState; the pin-and-save chain calls one of its methods when it ends.
     */
    public abstract static class SaveUserCallback {
        public abstract void onSave();
        public abstract void onError();
    }

    /**
     * Listener for saveNotificacionRelation; called at most once per call, through the
     * AtomicBoolean or the null-relation branch.
     */
    public interface OnAcceptContactRequest {
        void onAccept();
    }

}
