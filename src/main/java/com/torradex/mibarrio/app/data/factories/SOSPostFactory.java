/*
 * Builds local PeoplePost alerts under the SOS category and converts server UserPost objects into
 * AlertDetail models. Each create method first replaces the shared alert field with a fresh post
 * whose comment is empty, then fills it through the private helpers in that order. A post already
 * returned is never modified by later calls, but the singleton keeps a reference to the most
 * recent one. A missing location falls back to (0.0, 0.0).
 */
package com.torradex.mibarrio.app.data.factories;

import android.os.Environment;
import android.util.Log;

import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.utils.date.UtilsDate;
import com.torradex.mibarrio.app.data.managers.CategoriesManager;
import com.torradex.mibarrio.app.data.model.AlertDetail;
import com.torradex.mibarrio.app.data.model.PeoplePost;
import com.parse.ParseGeoPoint;

import java.util.Calendar;

public class SOSPostFactory {

    private static final String TAG = SOSPostFactory.class.getSimpleName();

    public static SOSPostFactory INSTANCE;
    /**
     * Post under construction; initAlert reassigns it at the start of each create call, so the
     * helpers only work after that call.
     */
    private PeoplePost alert;


    public static SOSPostFactory getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SOSPostFactory();
        }
        return INSTANCE;
    }


    public PeoplePost createPostAlarmMessage(ParseGeoPoint geopoint) {
        initAlert();
        // Set the type of alert
        setTypeAlertAndOwn(0, false);
        // Set Location
        setAlertGeopoint(geopoint);
        alert.setAlertCategory(CategoriesManager.getInstance().getCategorySOS());
        return alert;
    }

    public PeoplePost createPostAudio(ParseGeoPoint geopoint) {
        initAlert();
        // Set the type of alert
        setTypeAlertAndOwn(1, false);
        // Set Location
        setAlertGeopoint(geopoint);
        alert.setAlertCategory(CategoriesManager.getInstance().getCategorySOS());
        // Set audio file name and path
        setPathAndFileName();
        return alert;


    }

    private void setAlertGeopoint(ParseGeoPoint geopoint) {
        // A null location becomes (0.0, 0.0) rather than leaving the post without one.
        if (geopoint == null) {
            geopoint = new ParseGeoPoint(0.0, 0.0);
            Log.i(TAG, "ParseGeoPoint null. Setting default value 0.0, 0.0");
        }
        alert.setLocation(geopoint);
    }


    private void initAlert() {
        alert = new PeoplePost();
        alert.setComment("");
    }

    private void setTypeAlertAndOwn(int messageType, boolean own) {
        alert.setType(messageType);
        alert.setOwn(own);
    }

    /**
     * The file name comes from a timestamp with one-second precision and an .aac extension, and
     * the file is placed in the root of external storage.
     */
    private void setPathAndFileName() {
        Calendar now = Calendar.getInstance();
        String audioName = "AudioExpress_" + UtilsDate.getStringDate("dd_MM_yyyy_HH_mm_ss", now.getTime());
        alert.setAudioName(audioName);
        String fileName = audioName + ".aac";
        alert.setFileName(fileName);
        alert.setPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName);
    }


    /**
     * Fills a new AlertDetail whose local variable shadows the alert field, so this method leaves
     * the field untouched. getUserInfo() must be non-null; audio URL and location are copied only
     * when present.
     */
    public AlertDetail convertPostParseToAlert(UserPost userPostParse) {
        AlertDetail alert = new AlertDetail();
        alert.setDescription(userPostParse.getComment());
        alert.setSOSType(userPostParse.getSosType());
        alert.setObjectId(userPostParse.getObjectId());
        alert.setUserName(userPostParse.getUserInfo().getName());
        if(userPostParse.getAudio()!=null){
            alert.setURLAudio(userPostParse.getAudio().getUrl());
        }
        alert.setPhotosUrls(userPostParse.getPhotosUrls());
        if (userPostParse.getLocation() != null) {
            alert.setLocation(userPostParse.getLocation());
        }
        return alert;

    }
}
