/*
 * Represents a user's post in Parse and also carries view state for the app. Stored data (text,
 * title, type, media files, pictures array, location, zip code, category, group, counters and
 * moderation flags) goes through get and put on string keys. Photo URLs, local file name and path,
 * selection, favorite state, a loaded-comments list and a video id live only in Java fields. Those
 * fields are not saved with the object and start at their defaults on every instance Parse creates
 * from a query, so they hold nothing until code sets them on that instance.
 */
package com.torradex.android.data.model.parse;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.ZipCode;
import com.torradex.android.data.model.entities.UserComment;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseRelation;
import com.parse.ParseUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@ParseClassName(value = "User_post")
public class UserPost extends ParseObject implements Serializable {

    public static final String USER_INFO = "userinfo";
    public static final String USER = "user";
    public static final String PICTURES = "pictures";
    public static final String VIDEO = "video";
    public static final String VIDEO_NAME = "video_name";
    public static final String AUDIO = "audio";
    public static final String AUDIO_NAME = "audio_name";
    public static final String TYPE = "type";
    public static final String COMMENT = "comment";
    public static final String TITLE = "title";
    public static final String COUNTRY_CODE = "country_code";
    public static final String LINK = "link";
    public static final String SOS_TYPE = "sos_type";
    public static final String LOCATION = "location";
    public static final String ZIPCODE = "zipcode";
    public static final String ZIPCODE_POINTER = "zip_code";
    public static final String CATEGORY = "category";
    public static final String COMMENTS_COUNT = "comments_count";
    public static final String FAVS_COUNT = "favs_count";
    public static final String ANONYMOUS = "anonymous";
    public static final String REPORTED = "reported";
    public static final String FOR_REVIEW = "for_review";
    public static final String COMMENTS = "comments";
    public static final String FAVORITES = "favs";
    public static final String ARCHIVED = "archived";
    public static final String HIDDEN = "hidden";
    public static final String GROUP = "group";
    /**
     * TYPE_TEXT/TYPE_AUDIO and TYPE_0/TYPE_1 share the values 0 and 1. Since getInt returns 0 for
     * an unset type, a post saved without a type reads as TYPE_TEXT.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_AUDIO = 1;
    public static final String REPORTS = "reports";
    public static final String ADDRESS = "address";
    public static final String NOTIFIED = "notified";
    public static final String BIRTH_DATE = "birth_date";

    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;

    /**
     * This local comments list is set through setComments and is separate from the stored COMMENTS
     * value that setCommentsUser and getCommentsUser use.
     */
    private List<UserComment> comments;
    private ArrayList<String> photosUrls;

    private String fileName;
    private String path;
    private boolean selected;
    private int typeSOS;
    private String videoYoutubeId;
    /**
     * favorite and favoritesLoaded are local, while the favorites count is stored under
     * FAVS_COUNT; this class does nothing to keep the two in step.
     */
    private boolean favorite = false;
    private int favoriteCount = 0;
    private boolean favoritesLoaded;
    private boolean archived;

    public UserPost() {

    }

    public ArrayList<String> getPhotosUrls() {
        return photosUrls;
    }

    public void setPhotosUrls(ArrayList<String> photosUrls) {
        this.photosUrls = photosUrls;
    }

    /**
     * Pointer getters return null when the key is unset. A pointer from a query without include
     * holds only its id until fetched.
     */
    public Userinfo getUserInfo() {
        return (Userinfo) getParseObject(USER_INFO);
    }

    public void setUserInfo(Userinfo userinfo) {
        put(USER_INFO, userinfo);
    }

    public ParseUser getUser() {
        return getParseUser(USER);
    }

    public void setUser(ParseUser user) {
        put(USER, user);
    }

    public ParseGeoPoint getLocation() {
        return getParseGeoPoint(LOCATION);
    }

    public void setLocation(ParseGeoPoint location) {
        put(LOCATION, location);
    }

    public MenuCategories getAlertCategory() {
        return (MenuCategories) getParseObject(CATEGORY);
    }

    public void setAlertCategory(MenuCategories category) {
        put(CATEGORY, category);
    }

    public ParseFile getVideo() {
        return getParseFile(VIDEO);
    }

    public void setVideo(ParseFile video) {
        put(VIDEO, video);
    }

    public ParseFile getAudio() {
        return getParseFile(AUDIO);
    }

    public void setAudio(ParseFile audio) {
        put(AUDIO, audio);
    }

    public String getComment() {
        return getString(COMMENT);
    }

    public void setComment(String comment) {
        put(COMMENT, comment);
    }

    public String getAudioName() {
        return getString(AUDIO_NAME);
    }

    public void setAudioName(String audioName) {
        put(AUDIO_NAME, audioName);
    }

    /**
     * getJSONArray returns null when the pictures key is unset.
     */
    public JSONArray getPictures() {
        return getJSONArray(PICTURES);
    }

    /**
     * put replaces the whole pictures value, including pictures appended by addPicture before the
     * save.
     */
    public void setPictures(JSONArray pictures) {
        put(PICTURES, pictures);
    }

    /**
     * Appends to the array held under pictures, so the picture is saved with the post.
     */
    public void addPicture(ParseFile picture) {
        add(PICTURES, picture);
    }

    public String getTitle() {
        return getString(TITLE);
    }

    public void setTitle(String title) {
        put(TITLE, title);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * getInt reads 0 for a missing SOS type.
     */
    public int getSosType() {
        return getInt(SOS_TYPE);
    }

    public void setSosType(int type) {
        put(SOS_TYPE, type);
    }

    public int getType() {
        return getInt(TYPE);
    }

    public void setType(int type) {
        put(TYPE, type);
    }

    /**
     * Replaces the local URL list rather than appending to it: with [a, b] held, addPhotos([c])
     * leaves [c]. The existing list object is cleared and reused, so anyone holding it from
     * getPhotosUrls sees the change.
     */
    public void addPhotos(List<String> photos) {
        if (photosUrls != null) {
            photosUrls.clear();
        } else {
            photosUrls = new ArrayList<>();
        }
        photosUrls.addAll(photos);
    }

    /**
     * Appends one URL and creates the list on first use: after addPhotos([c]), addPhoto(d) leaves
     * [c, d].
     */
    public void addPhoto(String remotePath) {
        if (photosUrls == null) {
            photosUrls = new ArrayList<>();
        }

        photosUrls.add(remotePath);
    }

    public void setReported(boolean b) {
        put(REPORTED, b);
    }

    public boolean getReported() {
        return getBoolean(REPORTED);
    }

    public void setPostForReview(boolean b) {
        put(FOR_REVIEW, b);
    }

    /**
     * Moderation flags read false when unset, so a new post is neither reported, under review,
     * hidden nor archived until a setter stores true.
     */
    public boolean isPostForReview() {
        return getBoolean(FOR_REVIEW);
    }

    public void setZipcode(String postalCode) {
        put(ZIPCODE, postalCode);
    }

    public String getZipcode() {
        return getString(ZIPCODE);
    }

    /**
     * Stores the counter as given; nothing here increments it or ties it to either comments list.
     */
    public void setNumComments(int numComment) {
        put(COMMENTS_COUNT, numComment);
    }

    public int getNumComments() {
        return getInt(COMMENTS_COUNT);
    }

    public void setComments(List<UserComment> comments) {
        this.comments = comments;
    }

    public List<UserComment> getComments() {
        return this.comments;
    }

    /**
     * Stores the list under COMMENTS. getCommentsUser casts whatever is stored there without
     * checking element types, so a wrong element type only fails when that element is used.
     */
    public void setCommentsUser(List<UserComment> comment) {
        put(COMMENTS, comment);
    }

    public List<UserComment> getCommentsUser() {
        return (List<UserComment>) get(COMMENTS);
    }

    public void setFavorite(boolean b) {
        this.favorite = b;
    }

    public boolean isFavorite() {
        return this.favorite;
    }

    public void setFavoritesLoaded(boolean b) {
        this.favoritesLoaded = b;
    }

    public boolean isFavoritesLoaded() {
        return this.favoritesLoaded;
    }

    /**
     * Reads the stored count, or 0 when unset; isFavorite reports only this instance's local flag.
     */
    public int getFavoritesCount() {
        return getInt(FAVS_COUNT);
    }

    public void setFavoritesCount(int c) {
        put(FAVS_COUNT, c);
    }

    public void setZipcodePointer(ZipCode zipCode) {
        put(ZIPCODE_POINTER, zipCode);
    }

    public ZipCode getZipcodePointer() {
        return (ZipCode) getParseObject(ZIPCODE_POINTER);
    }

    public void setHidden(boolean b) {
        put(HIDDEN, b);
    }

    public boolean isHidden() {
        return getBoolean(HIDDEN);
    }

    public void setArchived(boolean b) {
        put(ARCHIVED, b);
    }

    public boolean isArchived() {
        return getBoolean(ARCHIVED);
    }

    /**
     * The setter is spelled setAnonimous but writes the same ANONYMOUS key that isAnonymous reads.
     */
    public void setAnonimous(boolean b) {
        put(ANONYMOUS, b);
    }

    public boolean isAnonymous() {
        return getBoolean(ANONYMOUS);
    }

    public void setGroup(UserGroup group) {
        put(GROUP, group);
    }

    public UserGroup getGroup() {
        return (UserGroup)getParseObject(GROUP);
    }

    /**
     * Stores the string under country_code as given, with no format check.
     */
    public void setCountryCode(String iso3) {
        put(COUNTRY_CODE, iso3);
    }

    public String getCountryCode() {
        return getString(COUNTRY_CODE);
    }

    public void setNotified(boolean b) {
        put(NOTIFIED, b);
    }

    public boolean isNotified() {
        return getBoolean(NOTIFIED);
    }

    /**
     * Returns a relation of ReportPost rows. Reading the reports needs a query on it, and add or
     * remove calls persist when the post is saved.
     */
    public ParseRelation<ReportPost> getReports() {
        return getRelation(REPORTS);
    }

    public String getVideoName() {
        return getString(VIDEO_NAME);
    }

    public void setVideoName(String videoName) {
        put(VIDEO_NAME, videoName);
    }

    public void setAddress(String address) {
        put(ADDRESS, address);
    }

    /**
     * This id is local only and not saved under any key, unlike VIDEO and VIDEO_NAME, which are
     * stored.
     */
    public void setVideoYoutubeId(String videoYoutubeId) {
        this.videoYoutubeId = videoYoutubeId;
    }

    public String getVideoYoutubeId() {
        return videoYoutubeId;
    }
}
