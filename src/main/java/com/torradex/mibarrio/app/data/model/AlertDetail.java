/*
 * Holds the fields of an alert copied out of a post. It has only setters, so it is filled field by
 * field and nothing here reads the values back.
 */
package com.torradex.mibarrio.app.data.model;

import com.parse.ParseGeoPoint;

import java.util.ArrayList;

/**
 * Plain copy of a post's details, filled by SOSPostFactory.convertPostParseToAlert.
 */
public class AlertDetail {

    private String objectId;
    private String description;
    private int sosType;
    private String userName;
    private String urlAudio;
    private ArrayList<String> photosUrls;
    private ParseGeoPoint location;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSOSType(int sosType) {
        this.sosType = sosType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setURLAudio(String urlAudio) {
        this.urlAudio = urlAudio;
    }

    /**
     * Keeps the given list itself, so later changes the caller makes to that list show through
     * here.
     */
    public void setPhotosUrls(ArrayList<String> photosUrls) {
        this.photosUrls = photosUrls;
    }

    public void setLocation(ParseGeoPoint location) {
        this.location = location;
    }
}
