/*
 * Records the logged-in user's view, share and save actions on posts as PostStatistic objects on
 * Parse, and loads a post owner's statistics of one kind within a date range. It also sends custom
 * Answers events and starts AppsFlyer install tracking. sendPostStatistics finds or creates the
 * record for a post and user, flags it through setStatisticsType and saves it in the background.
 * Each load method keeps its own query field, cancels whatever that field still has pending and
 * hands a StatisticsEvent to its view callback. cancelQueriesLoadStatistics stops all three.
 */
package com.torradex.mibarrio.app.common.managers;

import android.app.Activity;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.PostStatistic;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.events.StatisticsEvent;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.ParseUtils;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.views.SaveStatisticsView;
import com.torradex.android.views.SharedStatisticsView;
import com.torradex.android.views.ViewedStatisticsView;
import com.torradex.mibarrio.app.App;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class StatisticsManager {

	public static StatisticsManager INSTANCE;
	public static final String TAG = StatisticsManager.class.getSimpleName();

	/**
	 * Replaced with a fresh query on each sendPostStatistics call, so only the latest lookup is
	 * referenced here.
	 */
	private ParseQuery<PostStatistic> sendStatisticParseQuery; // UDPATE and ADD SEND STATISTIC;
	/**
	 * One reusable query per statistic kind, kept so that a new load of the same kind, or
	 * cancelQueriesLoadStatistics, can cancel the find still in flight.
	 */
	private ParseQuery<PostStatistic> postSavedStatisticParseQueryByDay;
	private ParseQuery<PostStatistic> postSharedStatisticParseQueryByDay;
	private ParseQuery<PostStatistic> postViewedStatisticParseQueryByDay;

	public static StatisticsManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new StatisticsManager();
		}

		// Runs on every call, not only when the instance is first created, so Fabric.with is
		// invoked each time getInstance is used.
		initAnswers();

		return INSTANCE;
	}


	/**
	 * Marks the post as viewed, shared or saved by the current Parse user. It reuses the first
	 * record found for that post and user, or builds a new one from the user's Userinfo. Nothing
	 * is sent without a logged-in user, and failures are only printed.
	 */
	public void sendPostStatistics(final UserPost post, final String typeStatistic) {
		try {
			if (ParseUser.getCurrentUser() != null) {
				if (sendStatisticParseQuery == null) {
					sendStatisticParseQuery = getGenericPostStatistics();
				} else {
					// Each call gets its own query object, so a pending lookup from an earlier
					// call still completes.
					sendStatisticParseQuery = getGenericPostStatistics();
				}
				// Matching on both post and user returns this user's record for this post, and
				// getFirst yields one record even if several match.
				sendStatisticParseQuery.whereEqualTo("post", post);
				sendStatisticParseQuery.whereEqualTo("user", ParseUser.getCurrentUser());

				sendStatisticParseQuery.getFirstInBackground(new GetCallback<PostStatistic>() {
					@Override
					public void done(PostStatistic object, ParseException e) {
						try {
							// A lookup that fails for any reason other than no match is dropped.
							// A lookup that finds no object takes this branch.
							if (e != null && e.getCode() != ParseException.OBJECT_NOT_FOUND) {
								e.printStackTrace();
								return;
							}
							if ( object == null ) {
								// The Userinfo from UserManager supplies the actioner and profile
								// fields, and createPostStatistic also sets the type flag.
								object = createPostStatistic(typeStatistic, post, UserManager.getInstance().getUserInfo());
							} else {
								// An existing record keeps its earlier flags, so a post first
								// viewed and later shared ends with viewed and shared both true
								// and both dates set.
								setStatisticsType(typeStatistic, object);
							}

                            final PostStatistic finalObject = object;
                            object.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e == null) {

                                        LogD.d(TAG, "Statistic sent OK");

                                    } else {
                                        e.printStackTrace();
                                        // saveEventually keeps the object to be saved later
                                        // instead of dropping the statistic.
                                        finalObject.saveEventually();
                                    }
                                }
                            });
						} catch (Exception e0) {
							e0.printStackTrace();
						}
					}
				});

			} else {
				LogD.d(TAG, "Statistic not sent, User not loged");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ParseQuery<PostStatistic> getGenericPostStatistics() {

		return ParseQuery.getQuery(PostStatistic.class);
	}

	/**
	 * Builds an unsaved PostStatistic with the actioner, their Userinfo, the post and its owner,
	 * the actioner's gender, birth date and name, then the type flag and date. userinfo must be
	 * non-null, since getUser is read from it first.
	 */
	private PostStatistic createPostStatistic(String typeStatistic, UserPost post, Userinfo userinfo) {

		PostStatistic postStatistic = new PostStatistic();

		if (userinfo.getUser() != null)
			postStatistic.setUserActioner(userinfo.getUser());

		if (userinfo != null)
			postStatistic.setUserInfo(userinfo);

		if (post != null) {
			postStatistic.setPost(post);

			if ( post.getUser() != null )
				postStatistic.setPostParseUser(post.getUser());
		}

		postStatistic.setGender(userinfo.getGender());

		if (userinfo.getBirthDate() != null) {
			postStatistic.setPostUserBirthDate(userinfo.getBirthDate());
		}

		if (userinfo.getNameSurname() != null) {
			postStatistic.setPostUserActionerNameSurname(userinfo.getNameSurname());
		}

		setStatisticsType(typeStatistic, postStatistic);

		return postStatistic;
	}

	/**
	 * Sets the flag and the current date for "view", "share" or "save". Any other string leaves
	 * the object unchanged, and a null string makes the switch throw NullPointerException.
	 */
	private void setStatisticsType(String typeStatistic, PostStatistic postStatistic) {

		switch (typeStatistic) {
			case "view":
				postStatistic.setViewed(true);
				postStatistic.setViewDate(Calendar.getInstance().getTime());
				break;

			case "share":
				postStatistic.setShared(true);
				postStatistic.setShareDate(Calendar.getInstance().getTime());
				break;

			case "save":
				postStatistic.setSaved(true);
				postStatistic.setSaveDate(Calendar.getInstance().getTime());
				break;
		}

	}

	/**
	 * The three checks are separate if statements, not else-if, so every non-null query is
	 * cancelled, not just the first.
	 */
	public void cancelQueriesLoadStatistics() {
		if ( postSavedStatisticParseQueryByDay != null ) {
			postSavedStatisticParseQueryByDay.cancel();
		} if ( postSharedStatisticParseQueryByDay != null ) {
			postSharedStatisticParseQueryByDay.cancel();
		} if ( postViewedStatisticParseQueryByDay != null ) {
			postViewedStatisticParseQueryByDay.cancel();
		}
	}

	/**
	 * Finds the save records on posts of userInfo's user whose save_date falls in the range, and
	 * reports them to callback as a StatisticsEvent.
	 */
	public void loadSaveStatisticsByDay(Calendar startDate, Calendar endDate, Userinfo userInfo, final SaveStatisticsView callback) {

		// Calendar.MONTH is zero-based, so a March date logs its month as 2.
		LogD.d(TAG, "START DATE: " + startDate.get(Calendar.DAY_OF_MONTH) + " / " + startDate.get(Calendar.MONTH) + " /" + startDate.get(Calendar.YEAR) + "  "  + startDate.get(Calendar.HOUR_OF_DAY) + ":" + startDate.get(Calendar.MINUTE));
		LogD.d(TAG, "END DATE: " + endDate.get(Calendar.DAY_OF_MONTH) + " / " + endDate.get(Calendar.MONTH) + " /" + endDate.get(Calendar.YEAR) + " " + endDate.get(Calendar.HOUR_OF_DAY) + ":" + endDate.get(Calendar.MINUTE));

		if (postSavedStatisticParseQueryByDay == null) {
			postSavedStatisticParseQueryByDay = getGenericPostStatistics();
		} else {
			// Stops the find still pending from the previous call before the same query object is
			// reused.
			postSavedStatisticParseQueryByDay.cancel();
		}

		postSavedStatisticParseQueryByDay.whereEqualTo("post_user", userInfo.getUser());
		postSavedStatisticParseQueryByDay.whereEqualTo("saved", true);
		// Both bounds are inclusive: with a start of 00:00 and an end of 23:59 on the same day, a
		// save at 12:00 that day matches.
		postSavedStatisticParseQueryByDay.whereGreaterThanOrEqualTo("save_date", startDate.getTime());
		postSavedStatisticParseQueryByDay.whereLessThanOrEqualTo("save_date", endDate.getTime());

		postSavedStatisticParseQueryByDay.findInBackground(new FindCallback<PostStatistic>() {

			@Override
			public void done(List<PostStatistic> list, ParseException e) {

				// The event always carries a result built from e by ParseUtils, so callbacks hear
				// about errors as well; the list is attached only on success.
				StatisticsEvent event = new StatisticsEvent(ParseUtils.getResultParseCallback(e));

				if (e == null && list != null) {
					event.setPostStatistics(list);
				}

				// With a null callback the result is dropped.
				if (callback != null) {
					callback.onSaveStatisticsLoaded(event);
				}
			}
		});

	}

	/**
	 * Same flow as loadSaveStatisticsByDay, over the shared flag and share_date, reported through
	 * onShareStatisticsLoaded.
	 */
	public void loadSharedStatisticsByDay(Calendar startDate, Calendar endDate, Userinfo userInfo, final SharedStatisticsView callback) {

		if (postSharedStatisticParseQueryByDay == null) {
			postSharedStatisticParseQueryByDay = getGenericPostStatistics();
		} else {
			postSharedStatisticParseQueryByDay.cancel();
		}

		postSharedStatisticParseQueryByDay.whereEqualTo("post_user", userInfo.getUser());
		postSharedStatisticParseQueryByDay.whereEqualTo("shared", true);
		postSharedStatisticParseQueryByDay.whereGreaterThanOrEqualTo("share_date", startDate.getTime());
		postSharedStatisticParseQueryByDay.whereLessThanOrEqualTo("share_date", endDate.getTime());

		postSharedStatisticParseQueryByDay.findInBackground(new FindCallback<PostStatistic>() {

			@Override
			public void done(List<PostStatistic> list, ParseException e) {

				StatisticsEvent event = new StatisticsEvent(ParseUtils.getResultParseCallback(e));

				if (e == null && list != null) {
					event.setPostStatistics(list);
				}

				if (callback != null) {
					callback.onShareStatisticsLoaded(event);
				}
			}
		});

	}

	/**
	 * Same flow again, over the viewed flag and view_date, reported through
	 * onViewedStatisticsLoaded.
	 */
	public void loadViewedStatisticsByDay(Calendar startDate, Calendar endDate, Userinfo userInfo, final ViewedStatisticsView callback) {

		if (postViewedStatisticParseQueryByDay == null) {
			postViewedStatisticParseQueryByDay = getGenericPostStatistics();
		} else {
			postViewedStatisticParseQueryByDay.cancel();
		}

		postViewedStatisticParseQueryByDay.whereEqualTo("post_user", userInfo.getUser());
		postViewedStatisticParseQueryByDay.whereEqualTo("viewed", true);
		postViewedStatisticParseQueryByDay.whereGreaterThanOrEqualTo("view_date", startDate.getTime());
		postViewedStatisticParseQueryByDay.whereLessThanOrEqualTo("view_date", endDate.getTime());

		postViewedStatisticParseQueryByDay.findInBackground(new FindCallback<PostStatistic>() {

			@Override
			public void done(List<PostStatistic> list, ParseException e) {

				StatisticsEvent event = new StatisticsEvent(ParseUtils.getResultParseCallback(e));

				if (e == null && list != null) {
					event.setPostStatistics(list);
				}

				if (callback != null) {
					callback.onViewedStatisticsLoaded(event);
				}
			}
		});

	}

	/**
	 * Logs an Answers custom event whose name includes objectId, so each object gets its own event
	 * name. The event carries the user's name under both Username and Name, plus gender, phone
	 * code and a fixed android device tag. Nothing is sent without Userinfo.
	 */
	public static void sendNewOfTheDayEvent(final String objectId){
		try {
			if (UserManager.getInstance().getUserInfo() != null) {
				Answers.getInstance().logCustom(new CustomEvent("View New Of The Day " + objectId)
						.putCustomAttribute("ObjectId", objectId)
						.putCustomAttribute("Username", UserManager.getInstance().getUserInfo().getNameSurname())
						.putCustomAttribute("Name", UserManager.getInstance().getUserInfo().getNameSurname())
						.putCustomAttribute("Gender", UserManager.getInstance().getUserInfo().getGender())
						.putCustomAttribute("Device", "android")
						.putCustomAttribute("Device_phone_code", UserManager.getInstance().getUserInfo().getCountryPhoneCode()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private static void initAnswers(){
        Fabric.with(App.getApplication(), new Answers());
    }

    /**
     * Same attributes as sendNewOfTheDayEvent, under a View Notice event name.
     */
    public static void sendNoticeEvent(final String objectId){
        try {
            if (UserManager.getInstance().getUserInfo() != null) {
                Answers.getInstance().logCustom(new CustomEvent("View Notice " + objectId)
                        .putCustomAttribute("ObjectId", objectId)
                        .putCustomAttribute("Username", UserManager.getInstance().getUserInfo().getNameSurname())
                        .putCustomAttribute("Name", UserManager.getInstance().getUserInfo().getNameSurname())
                        .putCustomAttribute("Gender", UserManager.getInstance().getUserInfo().getGender())
                        .putCustomAttribute("Device", "android")
                        .putCustomAttribute("Device_phone_code", UserManager.getInstance().getUserInfo().getCountryPhoneCode()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Same attributes again, named for a notice opened from a notification.
	 */
	public static void sendOnClickNotificationNoticeEvent(final String objectId){
		try {
			if (UserManager.getInstance().getUserInfo() != null) {
				Answers.getInstance().logCustom(new CustomEvent("View Notification Notice " + objectId)
						.putCustomAttribute("ObjectId", objectId)
						.putCustomAttribute("Username", UserManager.getInstance().getUserInfo().getNameSurname())
						.putCustomAttribute("Name", UserManager.getInstance().getUserInfo().getNameSurname())
						.putCustomAttribute("Gender", UserManager.getInstance().getUserInfo().getGender())
						.putCustomAttribute("Device", "android")
						.putCustomAttribute("Device_phone_code", UserManager.getInstance().getUserInfo().getCountryPhoneCode()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts AppsFlyer tracking for the activity's application, turns the library's debug log off,
	 * registers a listener that only logs conversion results, then sets the GCM project ID.
	 */
	public void initAppsFlyer(final Activity activity){

		AppsFlyerLib.getInstance().startTracking(activity.getApplication(),
				"YOUR_APPSFLYER_DEV_KEY");

		AppsFlyerLib.getInstance().setDebugLog(false);

		AppsFlyerLib.getInstance().registerConversionListener(activity, new AppsFlyerConversionListener() {

			@Override
			public void onAppOpenAttribution(Map<String, String> deeplinkData) {
			}

			// Logs every install conversion attribute, then a summary
			@Override
			public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
				for (String attrName : conversionData.keySet()) {
					LogD.d("AppsFlyer_3.3", "attribute: " + attrName + " = " + conversionData.get(attrName));
				}
				// Map.get returns null for a missing key, so an absent af_status logs as "Install
				// Type: null".
				String status = "Install Type: " + conversionData.get("af_status"),
						source = "Media Source: " + conversionData.get("media_source"),
						installTime = "Install Time(GMT): " + conversionData.get("install_time"),
						clickTime = "Click Time(GMT): " + conversionData.get("click_time");
				LogD.d(TAG, "AppsFlyerLib " + status + "\n" + source + "\n" + clickTime + "\n" + installTime);
			}

			@Override
			public void onInstallConversionFailure(String errorMessage) {
				Log.d("AppsFlyer_3.3", "error getting conversion data: " + errorMessage);
			}

			@Override
			public void onAttributionFailure(String failureMessage) {
				Log.d("AppsFlyer_3.3", "error onAttributionFailure : " + failureMessage);
			}

		});

		AppsFlyerLib.getInstance().setGCMProjectID(activity, "YOUR_GCM_PROJECT_ID");
	}

}
