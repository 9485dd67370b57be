/*
 * Maps the Parse class Audio_express onto typed accessors. Name, creation time, position, audio
 * file and the sender's Userinfo are read and written as Parse fields under the key constants.
 * Path, fileName and selected are plain Java fields that are never put into the object, so Parse
 * does not save them.
 */
package com.torradex.mibarrio.app.data.model;

import com.torradex.android.data.model.Userinfo;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import java.io.Serializable;
import java.util.Date;

@ParseClassName("Audio_express")
public class AudioExpress extends ParseObject implements Serializable {

    /**
     * Parse subclasses need a public no-argument constructor so the SDK can build instances, for
     * example from query results.
     */
    public AudioExpress() {

    }

    public static final String AUDIO_NAME = "audio_name";
    public static final String AUDIO_TIME_CREATED = "audio_time_created";
    public static final String AUDIO_POSITION = "audio_position";
    public static final String AUDIO_FILE = "audio_file";
    public static final String USER_INFO = "userinfo";

    //El path del archivo.
    String path;

    public String getPath() {
        return path;
    }


    public void setPath(String path) {
        this.path = path;
    }


    String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getAudioName() {
        return getString(AUDIO_NAME);
    }

    public void setAudioName(String audioName) {
        put(AUDIO_NAME, audioName);
    }

    public Date getAudioTimeCreated() {
        return getDate(AUDIO_TIME_CREATED);
    }

    public void setAudioTimeCreated(Date audioTimeCreated) {
        put(AUDIO_TIME_CREATED, audioTimeCreated);
    }

    /**
     * getPosition and setGeopoint use the same AUDIO_POSITION key, even though their names differ.
     */
    public ParseGeoPoint getPosition() {
        return getParseGeoPoint(AUDIO_POSITION);
    }

    public void setGeopoint(ParseGeoPoint geopoint) {
        put(AUDIO_POSITION, geopoint);
    }

    public ParseFile getAudioFile() {
        return getParseFile(AUDIO_FILE);
    }

    public void setAudioFile(ParseFile audioFile) {
        put(AUDIO_FILE, audioFile);
    }

    /**
     * getParseObject returns null when the userinfo key is unset, and the cast passes that null
     * through.
     */
    public Userinfo getUserInfo() {
        return (Userinfo) getParseObject(USER_INFO);
    }

    public void setUserInfo(Userinfo userinfo) {
        put(USER_INFO, userinfo);
    }

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
