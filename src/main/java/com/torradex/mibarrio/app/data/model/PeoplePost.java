/*
 * Parse subclass whose accessors read and write the row's columns through the key constants, so a
 * renamed column is changed in one place; values set with put reach the server only when the
 * object is saved. Only some columns have both a getter and a setter: sender, type, category and
 * own are write-only here, and the audio file is read-only.
 */
package com.torradex.mibarrio.app.data.model;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.MenuCategories;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

/**
 * A post in "People_post": an SOS alarm (type 0) or a recorded audio (type 1) with its file,
 * location and sender. path, fileName and selected are local only and never saved.
 */
@ParseClassName(value = "People_post")
public class PeoplePost extends ParseObject {

    /**
     * Column names in People_post; senderinfo holds a Userinfo object and category a
     * MenuCategories object.
     */
    public static final String SENDER_INFO = "senderinfo";
    public static final String AUDIO = "audio";
    public static final String AUDIO_NAME = "audio_name";
    public static final String TYPE = "type";
    public static final String COMMENT = "comment";
    public static final String LOCATION = "location";
    public static final String CATEGORY = "category";
    public static final String OWN = "own";

    private String path;
    private String fileName;
    private boolean selected;

    /**
     * Parse needs a public no-argument constructor to create subclass instances from query
     * results.
     */
    public PeoplePost() {
    }

    public void setSenderInfo(Userinfo userinfo) {
        put(SENDER_INFO, userinfo);
    }

    public ParseFile getAudio() {
        return getParseFile(AUDIO);
    }

    public String getAudioName() {
        return getString(AUDIO_NAME);
    }

    public void setAudioName(String audioName) {
        put(AUDIO_NAME, audioName);
    }

    /**
     * Stores any int; nothing here restricts it to the two types named in the class comment.
     */
    public void setType(int type) {
        put(TYPE, type);
    }

    public String getComment() {
        return getString(COMMENT);
    }

    public void setComment(String comment) {
        put(COMMENT, comment);
    }

    public ParseGeoPoint getLocation() {
        return getParseGeoPoint(LOCATION);
    }

    public void setLocation(ParseGeoPoint location) {
        put(LOCATION, location);
    }

    public void setAlertCategory(MenuCategories category) {
        put(CATEGORY, category);
    }

    public void setOwn(boolean own) {
        put(OWN, own);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
