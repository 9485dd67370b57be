/*
 * Maps the "Notices" Parse class as a UserPost, keeping a post's title, text comment, author user
 * and Userinfo, optional business, location, address, zipcode data, media files, pictures,
 * favourite count, interaction type and type. The overridden accessors read and write stored keys,
 * while other state (photo URLs, a file name and path, a selection flag, comments, zipcode areas
 * and a video id) sits only in Java fields on this instance. Two pairs look alike but differ:
 * getZipcodeAreas returns the local list set by addZipcodeAreas, while getZipcodeAreasField reads
 * the stored zipcode_areas array; getVideoString reads a stored key, while getVideoYoutubeId
 * returns a local field.
 */
package com.torradex.android.data.model.parse;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.entities.UserComment;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@ParseClassName("Notices")
public class Notice extends UserPost implements Serializable {

    public static final String TITLE = "title";
    public static final String USER = "user";
    public static final String BUSINESS = "business";
    public static final String PICTURES = "pictures";
    public static final String ZIP_CODE = "zip_code";
    public static final String ZIP_CODES = "zip_codes";
    public final static String ZIPCODE_AREAS = "zipcode_areas";
    public static final String FAVS_COUNT = "favs_count";
    public static final String FAVS = "favs";
    public static final String ADDRESS = "address";
    public static final String USER_INFO = "userinfo";
    public static final String USER_INFOS_RECEIVERS = "userinfo_receivers";
    public static final String LOCATION = "location";
    public static final String LINK = "link";
    public static final String INTERACTION_TYPE = "interaction_type";
    /**
     * Values stored under interaction_type; 0 means interaction is off and is also what
     * getInteractionType returns when the key is unset.
     */
    public static final int INTERACTION_TYPE_1_YES_NO = 1;
    public static final int INTERACTION_TYPE_2_LIKE_DISLIKE = 2;
    public static final int INTERACTION_TYPE_3_INTERESTED_NOT_INTERESTED = 3;
    public static final int INTERACTION_TYPE_0_DISABLE = 0;
    public static final String AUDIO_NAME = "audio_name";
    public static final String AUDIO = "audio";
    public static final String VIDEO = "video";
    public static final String COMMENT = "comment";
    public static final String RESPONSES = "responses";
    public static final String TYPE = "type";
    public static final String VIDEO_STRING = "video_string";
    public static final String VIDEO_NAME = "video_name";
    /**
     * The owner-type values 0 to 2 and the content-type values 0 and 1 overlap, so a bare int from
     * getType cannot tell which set it was written from.
     */
    public static final int TYPE_USER = 0;
    public static final int TYPE_BUSINESS = 1;
    public static final int TYPE_ADMIN = 2;
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_AUDIO = 1;

    private List<String> areas;
    private List<UserComment> comments;

    public  List<String> getZipcodeAreas() {
        return areas;
    }

    private String fileName;
    private ArrayList<String> photosUrls;
    private boolean selected;

    private String path;

    public void setPhotosUrls(ArrayList<String> photosUrls) {
        this.photosUrls = photosUrls;
    }

    public ArrayList<String> getPhotosUrls() {
        return photosUrls;
    }


    private int title;


    @Override
    public Userinfo getUserInfo(){
        return (Userinfo)getParseObject(USER_INFO);
    }

    @Override
    public void setUserInfo(Userinfo object){
        put(USER_INFO,object);
    }

    @Override
    public ParseUser getUser(){
        return getParseUser(USER);
    }

    @Override
    public void setUser(ParseUser user){
        put(USER,user);
    }

    public Business getBusiness() {
        // Uses plain get and a cast, so a value under business that is not a Business throws
        // ClassCastException; an absent key gives null.
        return (Business) get(BUSINESS);
    }

    public void setBusiness(Business business) {
        put(BUSINESS,business);
    }

    @Override
    public ParseGeoPoint getLocation() {
        return getParseGeoPoint(LOCATION);
    }
    @Override
    public void setLocation(ParseGeoPoint geoPoint){
        put(LOCATION,geoPoint);
    }
    @Override
    public ParseFile getVideo() {
        return getParseFile(VIDEO);
    }
    @Override
    public void setVideo(ParseFile video){
        put(VIDEO,video);
    }
    @Override
    public ParseFile getAudio() {
        return getParseFile(AUDIO);
    }
    @Override
    public void setAudio(ParseFile audioFile) {
        put(AUDIO, audioFile);
    }
    @Override
    public String getComment() {
        // Returns the stored comment with surrounding whitespace trimmed, or an empty string when
        // unset, so callers never get null; for example, a stored "  hi " comes back as "hi".
        return (getString(COMMENT)!=null?getString(COMMENT).trim():"");
    }
    @Override
    public void setComment(String comment) {
        put(COMMENT, comment);
    }
    @Override
    public String getAudioName() {
        return getString(AUDIO_NAME);
    }
    @Override
    public void setAudioName(String audioName) {
        put(AUDIO_NAME,audioName );
    }
    @Override
    public JSONArray getPictures() {
        return getJSONArray(PICTURES);
    }
    @Override
    public void setPictures(JSONArray pictures) {
        put(PICTURES,pictures);
    }
    @Override
    public void addPicture (ParseFile picture) {
        // Parse add appends the file to the pictures array as an atomic add on save, rather than
        // replacing the array the way setPictures does.
        add(PICTURES, picture);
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

    public int getType() {
        return getInt(TYPE);
    }

    public void setType(int value) {
        put(TYPE,value);
    }

    public void addPhotos(List<String> photos) {
        // Replaces the list contents rather than appending: an existing list is cleared and
        // reused, otherwise a new one is made. A null argument throws NullPointerException from
        // addAll after the old entries are already cleared.
        if (photosUrls!=null)
            photosUrls.clear();else photosUrls = new ArrayList<String>();
        photosUrls.addAll(photos);
    }

    public void addPhoto(String photo) {
        // Creates the list on first use, so a single photo can be added without calling
        // setPhotosUrls first.
        if (photosUrls==null) photosUrls = new ArrayList<String>();
        photosUrls.add(photo);
    }

    public void setZipcode(String postalCode) {
        put(ZIP_CODE,postalCode);
    }
    public String getZipcode(){
        return getString(ZIP_CODE);
    }

    public void setComments(List<UserComment> list) {
        this.comments = list;
    }
    public List<UserComment> getComments(){
        return comments;
    }

    @Override
    public int getFavoritesCount() {
        return getInt(FAVS_COUNT);
    }

    @Override
    public void setFavoritesCount(int favoritesCount) {
        put(FAVS_COUNT,favoritesCount);
    }

    @Override
    public void setAddress(String address) {
        put(ADDRESS,address);
    }

    @Override
    public String getTitle() {
        return getString(TITLE);
    }

    @Override
    public void setTitle(String title) {
        put(TITLE, title);
    }
    public String getAddress() {
        return getString(ADDRESS);
    }
    public int getInteractionType() {
        // Reads the value as a Number so any numeric type works, falling back to
        // INTERACTION_TYPE_0_DISABLE when it is absent; a stored 2 returns
        // INTERACTION_TYPE_2_LIKE_DISLIKE.
        return getNumber(INTERACTION_TYPE)!=null?getNumber(INTERACTION_TYPE).intValue():INTERACTION_TYPE_0_DISABLE;
    }

    public JSONArray getZipcodeAreasField() {
        return getJSONArray(ZIPCODE_AREAS);
    }
    public void addZipcodeAreas(List<String> s) {
        // Keeps the caller's list reference as it is, replacing any earlier one rather than
        // merging with it.
        areas = s;
    }

    public String getVideoString() {
        return getString(VIDEO_STRING);
    }

    public void setVideoYoutubeId(String id) {
        this.videoYoutubeId = id;
    }
    public String getVideoYoutubeId (){
        return videoYoutubeId;
    }

    private String videoYoutubeId;
}
