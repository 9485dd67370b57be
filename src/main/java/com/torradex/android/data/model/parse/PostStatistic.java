/*
 * Records one user's interaction with one UserPost in Parse. A row holds the actioner (user and
 * Userinfo), the post and its author, boolean flags with their own timestamps for viewed, shared
 * and saved, and author details (gender, birth date, name) stored on the row itself. Flags and
 * dates are separate keys, so setting a flag does not stamp its date; separate setters write each
 * one. Many key constants repeat UserPost's key names and values, and STATISTICS_TYPE_ holds four
 * int codes, 0 to 3.
 */
package com.torradex.android.data.model.parse;

import com.torradex.android.data.model.Userinfo;
import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.Serializable;
import java.util.Date;

@ParseClassName(value = "Post_statistic")
public class PostStatistic extends ParseObject implements Serializable {

    /**
     * USER holds the acting user, not the post's author, who lives under POST_USER.
     * getUserActioner reads the first key and getPostParseUser the second.
     */
    public static final String USER = "user";
    public static final String USER_INFO = "userinfo";
    public static final String USER_POST = "post";
    /**
     * No accessor in this class reads or writes these three strings; the stored flags use VIEWED,
     * SHARED and SAVED.
     */
    public static final String TYPE_VIEW = "view";
    public static final String TYPE_SHARE = "share";
    public static final String TYPE_SAVE = "save";

    public static final String SHARED = "shared";
    public static final String SAVED = "saved";
    /**
     * Date keys are not formed from their flag keys: the saved flag is "saved" but its date is
     * "save_date". Queries therefore need these constants rather than names derived by hand.
     */
    public static final String SHARE_DATE = "share_date";
    public static final String SAVED_DATE = "save_date";
    public static final String VIEW_DATE = "view_date";
    public static final String VIEWED = "viewed";

    public static final String GROUP = "group";
    public static final String PICTURES = "pictures";
    public static final String VIDEO = "video";
    public static final String AUDIO = "audio";
    public static final String TYPE = "type";
    public static final String COMMENT = "comment";
    public static final String TITLE = "title";
    public static final String AUDIO_NAME = "audio_name";
    public static final String VIDEO_NAME = "video_name";
    public static final String COUNTRY_CODE = "country_code";
    public static final String LINK = "link";
    public static final String SOS_TYPE = "sos_type";
    public static final String ZIPCODE = "zipcode";
    public static final String ZIPCODE_POINTER = "zip_code";
    public static final String CATEGORY = "category";
    public static final String LOCATION = "location";
    public static final String COMMENTS_COUNT = "comments_count";
    public static final String FAVS_COUNT = "favs_count";
    public static final String ANONYMOUS = "anonymous";
    public static final String REPORTED = "reported";
    public static final String ARCHIVED = "archived";
    public static final String HIDDEN = "hidden";
    public static final String COMMENTS = "comments";
    public static final String REPORTS = "reports";
    public static final String ADDRESS = "address";
    public static final String FOR_REVIEW = "for_review";
    public static final String FAVORITES = "favs";
    public static final String POST_USER = "post_user";

    public static final String POST_USER_BIRTH_DATE = "birth_date";
    public static final String GENDER = "gender";
    public static final String NAME_SURNAME = "name_surname";

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int STATISTICS_TYPE_ALL = 0;
    public static final int STATISTICS_TYPE_SAVE = 1;
    public static final int STATISTICS_TYPE_SHARE = 2;
    public static final int STATISTICS_TYPE_VIEWED = 3;

    public static final String NOTIFIED = "notified";

    public PostStatistic() {

    }

    public ParseUser getUserActioner() {
        return getParseUser(USER);
    }

    public void setUserActioner(ParseUser user) {
        put(USER, user);
    }

    public Userinfo getUserInfo() {
        return (Userinfo) getParseObject(USER_INFO);
    }

    public void setUserInfo(Userinfo userinfo) {
        put(USER_INFO, userinfo);
    }

    public UserPost getPost() {
        return (UserPost) getParseObject(USER_POST);
    }

    public void setPost(UserPost post) {
        put(USER_POST, post);
    }

    /**
     * Reads POST_USER with getParseObject and a cast rather than getParseUser. It still returns
     * null when unset, and the cast fails only if a non-user object was stored.
     */
    public ParseUser getPostParseUser() {
        return (ParseUser) getParseObject(POST_USER);
    }

    public void setPostParseUser(ParseUser postUser) {
        put(POST_USER, postUser);
    }

    /**
     * Each flag reads false when absent, so a row written only to mark a share still reports
     * isViewed as false.
     */
    public boolean isViewed() {
        return getBoolean(VIEWED);
    }

    public void setViewed(boolean value) {
        put(VIEWED, value);
    }

    public boolean isShared() {
        return getBoolean(SHARED);
    }

    public void setShared(boolean value) {
        put(SHARED, value);
    }

    public boolean isSaved() {
        return getBoolean(SAVED);
    }

    public void setSaved(boolean value) {
        put(SAVED, value);
    }

    public Date getShareDate() {
        return getDate(SHARE_DATE);
    }

    public void setShareDate(Date shareDate) {
        put(SHARE_DATE, shareDate);
    }

    public Date getSavedDate() {
        return getDate(SAVED_DATE);
    }

    /**
     * The setter is named setSaveDate while the getter is getSavedDate; both use the "save_date"
     * key.
     */
    public void setSaveDate(Date saveDate) {
        put(SAVED_DATE, saveDate);
    }

    public Date getViewedDate() {
        return getDate(VIEW_DATE);
    }

    public void setViewDate(Date viewDate) {
        put(VIEW_DATE, viewDate);
    }

    /**
     * getNumber returns null for a missing gender, so callers that unbox it need a null check.
     */
    public Number getGender() {
        return getNumber(GENDER);
    }

    public void setGender(Number gender) {
        put(GENDER, gender);
    }

    public Date getPostUserBirthDate() {
        return getDate(POST_USER_BIRTH_DATE);
    }

    public void setPostUserBirthDate(Date birthDate) {
        put(POST_USER_BIRTH_DATE, birthDate);
    }

    /**
     * Despite "Actioner" in the name, this reads the same NAME_SURNAME key its setter writes;
     * nothing here ties the value to USER or POST_USER.
     */
    public String getPostUserActionerNameSurname() {
        return getString(NAME_SURNAME);
    }

    public void setPostUserActionerNameSurname(String nameSurname) {
        put(NAME_SURNAME, nameSurname);
    }
}
