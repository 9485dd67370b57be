/*
 * Loads notices from Parse for one of three filters: the user's zip codes, 5 km around a point, or
 * notices addressed to the signed-in user. It keeps the latest successful result in memory. Each
 * filter reuses its own query object held in a field, cancelling any search still running on it
 * before starting again. Results pass through parseFinalNoticesData, which copies photo URLs,
 * zip-code areas and a YouTube id out of raw fields into each notice. The processed list is then
 * stored, and callers get only a success flag in NoticeEvent and read the list through getNotices.
 */
package com.torradex.android.managers;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.Notice;
import com.torradex.android.data.model.parse.UserLocationParseObject;
import com.torradex.android.events.NoticeEvent;
import com.torradex.android.utils.ParseUtils;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.youtube.UtilsYoutube;
import com.torradex.android.views.LoadView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NoticesManager {
    /**
     * Last successfully loaded list. It stays null until the first success and is left unchanged
     * when a search fails.
     */
    private List<Notice> notices;
    private static NoticesManager INSTANCE;

    private ParseQuery<Notice> parseNoticeByLocation;
    private ParseQuery<Notice> parseNoticeByZipcode;
    private ParseQuery<Notice> parseNoticeByZipcode1;
    private ParseQuery<Notice> parseNoticeByMyReceived;
    public static final String TAG = NoticesManager.class.getSimpleName();
    /**
     * Holds the notice most recently passed to setNoticeSelectedForDetail; nothing else in this
     * class reads it.
     */
    private Notice noticeSelectedForDetail;

    public List<Notice> getNotices() {
        return notices;
    }

    public static NoticesManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NoticesManager();
        }
        return INSTANCE;
    }

    public void setNotices(List<Notice> notices) {
        this.notices = notices;
    }


    /**
     * Finds notices within 5 km of the point, newest first. Because the stored query is reused, a
     * new call cancels a location search still in progress before sending the next one. The
     * typeFilterNotice value 1 also ends up here.
     */
    public void loadNotices(ParseGeoPoint parseGeoPointSelected, final NoticeCallback noticeCallback) {
        if (parseNoticeByLocation == null) {
            parseNoticeByLocation = getParseNotice();
        } else {
            parseNoticeByLocation.cancel();
        }

        parseNoticeByLocation.addDescendingOrder("createdAt");
        parseNoticeByLocation.whereWithinKilometers("location", parseGeoPointSelected, 5); // 5 km
        parseNoticeByLocation.findInBackground(getCallbackNotices(noticeCallback));
    }


    /**
     * Chooses the search by typeFilterNotice: 0 searches by zip codes, 1 searches around the given
     * location, and 2 finds notices sent to the signed-in user. Missing input reports
     * NoticeEvent(false). Any other value starts no search and never calls the callback.
     */
    public void loadNotices(int typeFilterNotice, final NoticeCallback noticeCallback, UserLocationParseObject location) {

        if (typeFilterNotice == 0) {

            // Buscar por zip codes del usuario
            List<ParseQuery<Notice>> queries = new ArrayList<>();
            if (ZipcodeManager.getInstance().getUserZipcodes() != null) {

                if (parseNoticeByZipcode == null) {
                    parseNoticeByZipcode = getParseNotice();
                } else {
                    parseNoticeByZipcode.cancel();
                }
                // Two queries cover both fields, zip_codes and zip_code, each matched against the
                // user's zip codes. ParseQuery.or then returns any notice that matches either one.
                parseNoticeByZipcode.whereContainedIn("zip_codes", ZipcodeManager.getInstance().getUserZipcodes());
                queries.add(parseNoticeByZipcode);

                if (parseNoticeByZipcode1 == null) {
                    parseNoticeByZipcode1 = getParseNotice();
                } else {
                    parseNoticeByZipcode1.cancel();
                }
                parseNoticeByZipcode1.whereContainedIn("zip_code", ZipcodeManager.getInstance().getUserZipcodes());
                queries.add(parseNoticeByZipcode1);
            }

            // queries is empty only when the user has no zip code list, and in that case a failed
            // event is reported.
            if (queries.size() > 0) {
                ParseQuery<Notice> mainQuery = ParseQuery.or(queries);
                mainQuery.addDescendingOrder("createdAt");
                mainQuery.findInBackground(getCallbackNotices(noticeCallback));

            } else {
                if (noticeCallback != null) {
                    noticeCallback.onNoticeLoaded(new NoticeEvent(false));
                }
            }
        } else if (typeFilterNotice == 1) {
            // Without a stored user location, filter 1 reports failure instead of searching.
            if (location != null) {
                // City Position by User
                loadNotices(location.getLocation(), noticeCallback);
            } else {
                if (noticeCallback != null) {
                    noticeCallback.onNoticeLoaded(new NoticeEvent(false));
                }
            }

        } else if (typeFilterNotice == 2) {

            if (parseNoticeByMyReceived == null) {
                parseNoticeByMyReceived = getParseNotice();
            } else {
                parseNoticeByMyReceived.cancel();
            }

            // Without a current userinfo, the search reports failure.
            if(UserManager.getInstance().getUserInfo()!=null) {
                parseNoticeByMyReceived.whereContainedIn("userinfo_receivers", Arrays.asList(UserManager.getInstance().getUserInfo()));
                parseNoticeByMyReceived.addDescendingOrder("createdAt");
                parseNoticeByMyReceived.findInBackground(getCallbackNotices(noticeCallback));
            } else if (noticeCallback != null) {
                noticeCallback.onNoticeLoaded(new NoticeEvent(false));
            }
        }
    }


    /**
     * This callback is shared by every search. On success it replaces notices with the processed
     * list before notifying, so getNotices already returns the new data inside onNoticeLoaded.
     */
    private FindCallback<Notice> getCallbackNotices(final NoticeCallback noticeCallback) {

        return new FindCallback<Notice>() {
            @Override
            public void done(List<Notice> objects, ParseException e) {
                NoticeEvent event = new NoticeEvent(ParseUtils.getResultParseCallback(e));
                if (e == null) {

                    notices = parseFinalNoticesData(objects);
                } else {
                    e.printStackTrace();
                }

                if (noticeCallback != null) {
                    noticeCallback.onNoticeLoaded(event);
                }
            }
        };
    }


    /**
     * Changes each notice in place and returns the same list it was given.
     */
    public List<Notice> parseFinalNoticesData(List<Notice> objects) {
        for (int i = 0; i < objects.size(); i++) {
            JSONArray arrayPhotos = objects.get(i).getPictures();
            if (arrayPhotos != null) {
                List<String> urls = new ArrayList<>();
                for (int j = 0; j < arrayPhotos.length(); j++) {
                    try {
                        // Each picture entry is a JSON object whose "url" string is taken. An
                        // entry that fails to parse is logged and skipped while the others are
                        // kept; for example, [{"url":"a"},{"url":"b"}] gives ["a","b"].
                        String url1 = (String) arrayPhotos.getJSONObject(j).get("url");
                        urls.add(url1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                objects.get(i).addPhotos(urls);
            }

            JSONArray arrayZipcodeAreas = objects.get(i).getZipcodeAreasField();
            if (arrayZipcodeAreas != null) {
                List<String> areas = new ArrayList<>();
                for (int j = 0; j < arrayZipcodeAreas.length(); j++) {
                    try {
                        // Zip-code areas are stored as plain strings, and an entry that cannot be
                        // read is skipped.
                        String areaText = arrayZipcodeAreas.getString(j);
                        areas.add(areaText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                objects.get(i).addZipcodeAreas(areas);
            } else {
                LogD.d(TAG, "Zip areas not founds.");
            }

            String videoString = objects.get(i).getVideoString();
            if (videoString != null) {
                // The raw video field is turned into an id by UtilsYoutube.extractYTId; notices
                // without a video keep no id.
                objects.get(i).setVideoYoutubeId(UtilsYoutube.extractYTId(videoString));
            }
        }

        return objects;
    }

    private ParseQuery<Notice> getParseNotice() {
        return ParseQuery.getQuery(Notice.class);
    }

    public void setNoticeSelectedForDetail(Notice noticeSelectedForDetail) {
        this.noticeSelectedForDetail = noticeSelectedForDetail;
    }

    public Notice getNoticeSelectedForDetail() {
        return noticeSelectedForDetail;
    }

    /**
     * Listener for every loadNotices search. The event carries only success or failure, and the
     * list itself is read from getNotices.
     */
    public interface NoticeCallback extends LoadView {
        void onNoticeLoaded(NoticeEvent event);
    }
}
