/*
 * Builds AudioExpress records that describe an .aac recording file in the root of external
 * storage. The Context variant names the recording from the current time, stamps its creation time
 * and attaches the current GPS location. The deprecated variant takes a name from the caller and
 * sets only name, file name and path.
 */
package com.torradex.mibarrio.app.data.factories;

import android.content.Context;
import android.os.Environment;

import com.torradex.android.utils.date.UtilsDate;
import com.torradex.mibarrio.app.common.managers.gps.GPSManager;
import com.torradex.mibarrio.app.data.model.AudioExpress;

import java.util.Calendar;

public class AudioExpressFactory {

    private static final String TAG = AudioExpressFactory.class.getSimpleName();

    @Deprecated
    public static AudioExpress newAudioExpress(String name){
        AudioExpress audioExpress = new AudioExpress();
        audioExpress.setAudioName(name);
        String fileName = name + ".aac";
        audioExpress.setFileName(fileName);
        audioExpress.setPath(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+fileName);
        return audioExpress;
    }

    public static AudioExpress newAudioExpress(Context context){
        AudioExpress audioExpress = new AudioExpress();
        // One Calendar reading feeds both the name and the created time, so the two always agree.
        Calendar now = Calendar.getInstance();
        // The timestamp has one-second precision, so two calls within the same second produce the
        // same file name and path.
        String audioName = "AudioExpress_"+ UtilsDate.getStringDate("dd_MM_yyyy_HH_mm_ss", now.getTime());
        audioExpress.setAudioName(audioName);
        audioExpress.setGeopoint(GPSManager.getInstance(context).getGeoPoint());
        audioExpress.setAudioTimeCreated(now.getTime());
        String fileName = audioName + ".aac";
        audioExpress.setFileName(fileName);
        audioExpress.setPath(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+fileName);
        return audioExpress;
    }


}
