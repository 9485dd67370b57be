/*
 * Keeps the push-notification subscriptions on the current ParseInstallation in line with the
 * user's notification switches, which live as booleans in the default SharedPreferences. The
 * public toggles read or write those switches, build a channel list from the string-array resource
 * cached in allChannels, and pass it to one of two save routines that rewrite the installation's
 * "channels" key in the background. Post-type filters are stored the same way under a separate
 * "notification_post_types" key. allChannels must be loaded before the zipcode and my-locations
 * toggles run, normally through initNotificationSubscritor, because several of their branches read
 * it without loading it. Most saves end in saveCallback, which only logs the result.
 */
package com.torradex.mibarrio.app.data.managers;

import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.torradex.android.data.model.ZipCode;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.mibarrio.app.App;
import com.torradex.mibarrio.app.R;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NotificationsManager {

    /**
     * Created on the first getInstance call; the channel cache below lives as long as this object
     * does.
     */
    public static NotificationsManager INSTANCE;
    private static final String TAG = NotificationsManager.class.getSimpleName();
    private static final String EXTRA_STATE_NOTIF_ZIPCODE = "extra_state_notif_zipcode";
    private static final String EXTRA_STATE_NOTIF_MY_LOCATIONS = "extra_state_notif_my_locations";

    /**
     * Cached copy of R.array.all_channels_array. It is null until initAllChannels runs, and once
     * set it is never reassigned, so every removal in this class works on a fresh list or array
     * built from it.
     */
    private String[] allChannels;


    public static NotificationsManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NotificationsManager();
        }
        return INSTANCE;
    }

    /**
     * Startup entry point: loads the channel cache, then subscribes according to the master
     * switch, which counts as enabled when the preference has never been written.
     */
    public void initNotificationSubscritor(){
        initAllChannels();
        boolean allNotificationsEnabled =  PreferenceManager.getDefaultSharedPreferences(App.getApplication()).getBoolean(App.getApplication().getString(R.string.pre_notification_all_message_enabled), true);
        subscribeNotificator(allNotificationsEnabled);
    }

    public void subscribeNotificator(boolean allNotificationsEnabled) {
        try {

            if (allNotificationsEnabled) {

              // A LinkedList copy is needed because the list from Arrays.asList is fixed-size and
              // remove would throw UnsupportedOperationException; the copy also leaves allChannels
              // itself untouched.
              List<String> channelsFinal = new LinkedList<String>(Arrays.asList(allChannels));

                boolean isNotiticationLocationEnabledPost = PreferenceManager.getDefaultSharedPreferences(App.getApplication()).getBoolean(App.getApplication().getString(R.string.pre_notification_by_mylocations_enabled), true);
                boolean isNotiticationZipcodeEnabled = PreferenceManager.getDefaultSharedPreferences(App.getApplication()).getBoolean(App.getApplication().getString(R.string.pre_notification_zipcode_enabled), true);

                // Both switches default to true, so a missing preference keeps its channel.
                // remove(Object) drops the first matching name and does nothing if the name is not
                // in the list.
                if (!isNotiticationLocationEnabledPost){
                    channelsFinal.remove("sos_location");
                }

                if (!isNotiticationZipcodeEnabled){
                    channelsFinal.remove("sos_zip");
                }
                subscribeChannelsForNotifications(channelsFinal);
            } else {

                // With the master switch off, the post-type filter is set to an empty list and the
                // channels key is overwritten with one fixed channel, as two separate background
                // saves.
                unSubscribeNotificationsAllPostType();
                subscribeDefaultChannel();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole channels list with a single fixed channel rather than adding to it.
     */
    private void subscribeDefaultChannel() {
        final String key = "channels";
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();

        installation.put(key, Arrays.asList("sos_app"));
        installation.saveInBackground(saveCallback(key));
    }

    /**
     * Callback shared by most saves. The key only labels the log lines and tells showResultsKey
     * which field to read back after a successful save.
     */
    private SaveCallback saveCallback(final String key) {
        return new SaveCallback() {
            @Override
            public void done(ParseException e) {
                showResultsKey(key, e);
            }
        };
    }

    /**
     * On success, reads the saved key back from the current installation and logs each element: a
     * ZipCode by its objectId, a String as it is, and anything else as just the key name. On
     * failure, logs the Parse error code and message. Exceptions are printed here so none escape
     * from the Parse callback.
     */
    private void showResultsKey(String key, ParseException e) {

        try {

            if (e == null) {

                Log.d(TAG, "successfully subscribed to the broadcast key: " + key);

                if (ParseInstallation.getCurrentInstallation() != null) {
                    List<Object> keyValues = ParseInstallation.getCurrentInstallation().getList(key);
                    if (keyValues != null) {
                        for (int i = 0; i < keyValues.size(); i++) {
                            if (keyValues.get(i) instanceof ZipCode) {
                                LogD.d(TAG, "KEY: " + key + "||  Values: " + ((ZipCode) keyValues.get(i)).getObjectId());
                            } else if (keyValues.get(i) instanceof String) {
                                LogD.d(TAG, "KEY: " + key + "||  Values: " + keyValues.get(i));
                            } else {
                                LogD.d(TAG, "KEY: " + key);
                            }
                        }
                    }
                }

            } else {
                Log.e(TAG, "failed to subscribed for push key: " + key + " CODE: " + e.getCode() + "\n MESSAGE: " + e.getMessage());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Replaces the post-type filter with exactly the given set. Each element goes through toString
     * and Integer.parseInt, so Integer values come back unchanged: for {2, 5} the installation
     * stores [2, 5] in the set's iteration order. An empty set stores an empty list, and a null
     * set throws NullPointerException at toArray.
     */
    public void subscribeNotificationsPostTypes(HashSet<Integer> wantedPostTypesAsAnInt) {

        final String key = "notification_post_types";

        Object[] objArray = wantedPostTypesAsAnInt.toArray();
        List<Integer> integerArrayList = new ArrayList<Integer>();

        System.out.println("Elements in Array :");
        for (int i = 0; i < objArray.length; i++) {
            integerArrayList.add(Integer.parseInt(objArray[i].toString()));
        }

        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put(key, integerArrayList);
        installation.saveInBackground(saveCallback(key));

    }

    /**
     * Stores the fixed list 0 through 8, replacing any narrower selection made by
     * subscribeNotificationsPostTypes.
     */
    public void subscribeNotificationsAllPostType(){

        final String key = "notification_post_types";
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put(key, Arrays.asList(0,1,2,3,4,5,6,7,8));
        installation.saveInBackground(saveCallback(key));
    }

    /**
     * Stores an empty list rather than removing the key, so the field stays present on the
     * installation with no post types in it.
     */
    public void unSubscribeNotificationsAllPostType(){

        final String key = "notification_post_types";
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put(key, new ArrayList<>());
        installation.saveInBackground(saveCallback(key));
    }



    /**
     * The preference is written first, so later reads in this process already see the new value.
     * Enabling with my-locations also on merges in every channel. Enabling with my-locations off
     * subscribes to all channels except the my-locations one. Disabling subscribes to all channels
     * except the zipcode one, and except the my-locations one too when that is off.
     */
    public void subscribeNotificationsZipcode(Boolean isEnableNotificationsZipcode) {

        // A null Boolean throws NullPointerException here when it is unboxed for putBoolean,
        // before any subscription work starts.
        PreferenceManager.getDefaultSharedPreferences(App.getApplication()).edit().putBoolean(App.getApplication().getString(R.string.pre_notification_zipcode_enabled), isEnableNotificationsZipcode).apply();

        if (isEnableNotificationsZipcode) {

            boolean isNotiticationLocationEnabledPost = PreferenceManager.getDefaultSharedPreferences(App.getApplication()).getBoolean(App.getApplication().getString(R.string.pre_notification_by_mylocations_enabled), true);

            if (isNotiticationLocationEnabledPost){
                // addAllUnique merges into whatever channels the installation already holds, while
                // the other branches replace the list. allChannels must already be loaded, since
                // it is passed straight to Arrays.asList.
                updateAllChannelsNotifications();
            }
            else {

                // This branch reads allChannels without loading it first, so it depends on an
                // earlier initNotificationSubscritor call.
                List<String> channelsFinal = new LinkedList<String>(Arrays.asList(allChannels));
                String myLocation = App.getApplication().getResources().getString(R.string.channel_my_locations);
                if (channelsFinal.contains(myLocation)){
                    channelsFinal.remove(myLocation);
                }

                // Passing a List selects the overload that deletes the installation before saving
                // it. The disable branch below passes arrays, which only save.
                subscribeChannelsForNotifications(channelsFinal);
            }
        } else {
            boolean isNotiticationLocationEnabledPost = PreferenceManager.getDefaultSharedPreferences(App.getApplication()).getBoolean(App.getApplication().getString(R.string.pre_notification_by_mylocations_enabled), true);
            if (isNotiticationLocationEnabledPost) {
                // subscribeAllWithout loads the cache itself if needed, so this branch also works
                // before startup init.
                subscribeAllWithout(App.getApplication().getResources().getString(R.string.channel_zipcode));
            } else {
                // Both channels are dropped here. initAllChannels runs first, so this path does
                // not depend on earlier initialisation.
                initAllChannels();
                List<String> channelsFinal = new LinkedList<String>(Arrays.asList(allChannels));
                channelsFinal.remove(App.getApplication().getResources().getString(R.string.channel_zipcode));
                channelsFinal.remove(App.getApplication().getResources().getString(R.string.channel_my_locations));
                // Converting to an array routes this through the save-only overload, with no
                // delete beforehand.
                subscribeChannelsForNotifications(channelsFinal.toArray(new String[0]));
            }
        }

    }

    /**
     * Mirror of subscribeNotificationsZipcode with the two channels swapped. It stores the
     * my-locations switch first, then reads the zipcode switch to choose among the same four
     * channel sets. The same null-unboxing and cache-loading rules apply.
     */
    public void subscribeNotificationsByMyLocations(Boolean isEnableNotificationsPostLocation) {

        PreferenceManager.getDefaultSharedPreferences(App.getApplication()).edit().putBoolean(App.getApplication().getString(R.string.pre_notification_by_mylocations_enabled), isEnableNotificationsPostLocation).apply();


        if (isEnableNotificationsPostLocation) {

            boolean isNotiticationZipCodeEnabled = PreferenceManager.getDefaultSharedPreferences(App.getApplication()).getBoolean(App.getApplication().getString(R.string.pre_notification_zipcode_enabled), true);

            if (isNotiticationZipCodeEnabled){
                updateAllChannelsNotifications();
            }
            else {

                List<String> channelsFinal = new LinkedList<String>(Arrays.asList(allChannels));
                String zipcode = App.getApplication().getResources().getString(R.string.channel_zipcode);
                if (channelsFinal.contains(zipcode)){
                    channelsFinal.remove(zipcode);
                }

                subscribeChannelsForNotifications(channelsFinal);
            }
        } else {
            boolean isNotiticationZipCodeEnabled = PreferenceManager.getDefaultSharedPreferences(App.getApplication()).getBoolean(App.getApplication().getString(R.string.pre_notification_zipcode_enabled), true);
            if (isNotiticationZipCodeEnabled) {
                subscribeAllWithout(App.getApplication().getResources().getString(R.string.channel_my_locations));
            } else {
                initAllChannels();
                List<String> channelsFinal = new LinkedList<String>(Arrays.asList(allChannels));
                channelsFinal.remove(App.getApplication().getResources().getString(R.string.channel_my_locations));
                channelsFinal.remove(App.getApplication().getResources().getString(R.string.channel_zipcode));
                subscribeChannelsForNotifications(channelsFinal.toArray(new String[0]));
            }
        }
    }


    /**
     * Loads the cache if needed, then subscribes to every channel except one through the array
     * overload. The installation is saved and its channels are replaced, without deleting the
     * installation first.
     */
    private void subscribeAllWithout(String channelToUnSubscribes) {
        if (allChannels == null) {
            initAllChannels();
        }
        String[] selectedChannels = getChannelsWithout(channelToUnSubscribes);
        subscribeChannelsForNotifications(selectedChannels);
    }

    /**
     * Copies allChannels without the given name into an array one slot shorter than the cache.
     * With a cache of [a, b, c] and the name b, the result is [a, c]. If the cache is null, it
     * logs and returns null, and the array subscribe method then throws NullPointerException.
     */
    private String[] getChannelsWithout(String channelToUnSubscribes) {
        String[] channelsToSuscribes = null;
        if (allChannels == null) {
            LogD.e(TAG, "- ALL CHANNEL NULL: Please initChannels!!!");
        } else {
            channelsToSuscribes = new String[allChannels.length - 1];
            int pos = 0;
            for (int i = 0; i < allChannels.length; i++) {
                if (!allChannels[i].equals(channelToUnSubscribes)) {
                    try {
                        channelsToSuscribes[pos] = allChannels[i];
                        pos = pos + 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return channelsToSuscribes;
    }


    /**
     * The installation is saved once as it stands. The channel list is written, in a second save,
     * only after that first save succeeds. On OBJECT_NOT_FOUND the channels are put and it is saved
     * again. Other errors are only logged. A null array throws straight away.
     */
    private void subscribeChannelsForNotifications(final String[] channelsToSubscribe) {
        if (channelsToSubscribe != null) {
            final ParseInstallation installation = ParseInstallation.getCurrentInstallation();
            installation.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e != null) {
                        if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                            LogD.d(TAG, "ParseException.OBJECT_NOT_FOUND but launch save");
                            installation.put("channels", Arrays.asList(channelsToSubscribe));
                            installation.saveInBackground(saveCallback("channels"));
                        } else {
                            LogD.d(TAG, "ParseException: " + e.getMessage());
                        }
                    } else {

                        installation.put("channels", Arrays.asList(channelsToSubscribe));
                        installation.saveInBackground(saveCallback("channels"));
                    }

                }
            });


        } else {
            throw new NullPointerException("channelsToSubscribe  null. Please init.");
        }
    }


    /**
     * Deletes the installation record in the background, then saves the current installation.
     * Inside that save's callback it puts the full channel list and saves again. OBJECT_NOT_FOUND
     * from the middle save is treated like success; any other error is only logged and the
     * channels are not written. A null list throws NullPointerException before anything is queued.
     */
    private void subscribeChannelsForNotifications(final List<String> channelsToSubscribe) {
        if (channelsToSubscribe != null) {
            final ParseInstallation installation = ParseInstallation.getCurrentInstallation();
            installation.deleteInBackground(new DeleteCallback() {
                @Override
                public void done(ParseException e) {
                    // The delete's own error is ignored, so the save goes ahead whether or not the
                    // delete succeeded.
                    ParseInstallation installation = ParseInstallation.getCurrentInstallation();
                    installation.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e != null) {
                                if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                                    LogD.d(TAG, "ParseException.OBJECT_NOT_FOUND but launch save");
                                    installation.put("channels", channelsToSubscribe);
                                    installation.saveInBackground(saveCallback("channels"));
                                } else {
                                    LogD.d(TAG, "ParseException: " + e.getMessage());
                                }
                            } else {

                                installation.put("channels", channelsToSubscribe);
                                installation.saveInBackground(saveCallback("channels"));
                            }

                        }
                    });

                }

            });

        } else {
            throw new NullPointerException("channelsToSubscribe  null. Please init.");
        }
    }


    /**
     * Loads the channel array only while the field is null, so later calls keep the first copy
     * that was read.
     */
    private void initAllChannels() {
        if (allChannels == null) {
            allChannels = App.getApplication().getResources().getStringArray(R.array.all_channels_array);
        }
    }

    /**
     * Adds each cached channel that is not already present. Channels the installation already
     * holds that are not in the cache are kept.
     */
    private void updateAllChannelsNotifications() {

        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.addAllUnique("channels", Arrays.asList(allChannels));
        installation.saveInBackground(saveCallback("channels"));

    }

    /**
     * Deletes the installation record in the background. Only the result is logged, and on error
     * it logs the exception's cause rather than its message.
     */
    public void deleteInstallation() {

        ParseInstallation.getCurrentInstallation().deleteInBackground(new DeleteCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    LogD.d(TAG, "Installation deleted");
                } else {
                    LogD.e(TAG, "ERROR on deleteInstallation: " + e.getCause());
                }
            }
        });

    }

    /**
     * Same effect as turning the master switch off: the post types are cleared and the channels
     * are reset to the single default channel.
     */
    public void disableNotitications() {
        getInstance().subscribeNotificator(false);
    }


    // Install ID

    public void initInstallation() {
        // Stores the device's Settings.Secure.ANDROID_ID under installationId and saves with no
        // callback, so neither success nor failure is reported.
        String installationId = Settings.Secure.getString(App.getApplication().getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        LogD.e(TAG, "android id >>" + installationId);

        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put("installationId", installationId);
        installation.saveInBackground();
    }


    @Deprecated
	private void updateZipcodesForNotifications(Boolean isEnableNotificationsZipcode) {
		if (isEnableNotificationsZipcode) {
			JSONArray zipcodesUserArray = UserManager.getInstance().getUserInfo().getZipCodes();
			List<String> zipcodesIds = new ArrayList<String>();

			if (zipcodesUserArray != null) {
				for (int i = 0; i < zipcodesUserArray.length(); i++) {
					try {
						LogD.d(TAG, "POSTAL CODES ID: " + zipcodesUserArray.get(i).toString());
						zipcodesIds.add(zipcodesUserArray.get(i).toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				ParseQuery<ZipCode> getZipcodes = new ParseQuery<ZipCode>("Zip_codes");
				getZipcodes.whereContainedIn("objectId", zipcodesIds);
				getZipcodes.orderByAscending("country_code");

				getZipcodes.findInBackground(new FindCallback<ZipCode>() {
					@Override
					public void done(List<ZipCode> zipcodes, ParseException e) {

						if (e == null) {
							ParseInstallation installation = ParseInstallation.getCurrentInstallation();
							installation.put("zipcodes_ids", Arrays.asList(zipcodes));
							installation.saveInBackground(saveCallback("zipcodes_ids"));

						} else {
							LogD.e(TAG, "POSTAL CODES not found: " + e.getCode() + " || MESSAGE: " + e.getCause());
						}
					}
				});

			} else {
				LogD.e(TAG, "POSTAL CODES not found!");
				ToastD.showText("POSTAL CODES not found!");
			}

		} else {
			ParseInstallation installation = ParseInstallation.getCurrentInstallation();
			installation.put("zipcodes_ids", Arrays.asList(new ArrayList<>()));
			installation.saveInBackground(saveCallback("zipcodes_ids"));
		}
	}

}
