/*
 * Records microphone audio into a new timestamped .aac file under MiBarrio/Audio on each starting
 * record() call, using the same MediaRecorder lifecycle and stoppedRecording toggle as
 * AudioPresenter. record() fills pathAudio and audioData, startRecording reads pathAudio, and
 * recordStop hands audioData to the view. Calling recordStart directly reuses the last path. A
 * failed prepare clears audioData, so the matching stop reports null.
 */
package com.torradex.mibarrio.app.ui.alerthome;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.utils.date.UtilsDate;
import com.torradex.android.utils.files.StorageUtils;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.notifications.NotificationUtils;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.model.AudioData;
import com.kbeanie.imagechooser.api.FileUtils;
import com.parse.ParseFile;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * Works like AudioPresenter, but it names its own output file on each start and passes the result
 * to onRecordStop.
 */
public class AudioPresenterPost {
    private static final String TAG = AudioPresenterPost.class.getSimpleName();


    private AudioView view;
    private Context context;


    private boolean stoppedRecording = true ;
    private MediaRecorder mRecorder = null;

    /**
     * Null until the first start, and again after a start whose prepare failed.
     */
    private AudioData audioData;
    private String pathAudio;
    private String fileName;
    private String audioName;
    private ParseFile audioFile;

    public AudioPresenterPost(Context context, AudioView view) {

        this.view = view;
        this.context = context;

        if (!StorageUtils.isExternalStorageAvailable()) {
            NotificationUtils.showInfoDialog(context, context.getString(R.string.noExtStorageAvailable));
        }
    }


    public boolean isStoppedRecording() {
        return stoppedRecording;
    }

    public void setStoppedRecording(boolean stoppedRecording) {
        this.stoppedRecording = stoppedRecording;
    }


    public void onResume() {
        BusProvider.get().register(this);
    }

    public void onPause() {
        // Drops the recorder without stopping it and without calling onRecordStop, so the view
        // gets no AudioData for a recording cut short by a pause.
        BusProvider.get().unregister(this);
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }


    /**
     * A starting call names the file. The name is "AudioExpress_" plus the current time
     * as dd_MM_yyyy_HH_mm_ss, and the file adds ".aac", so audioData always reflects the file
     * being recorded.
     */
    public void record(){

        if(stoppedRecording){
            // The pattern gives two-digit day, month, hour, minute and second plus a four-digit
            // year, so two starts within the same second produce the same path.
            audioName = "AudioExpress_" + UtilsDate.getStringDate("dd_MM_yyyy_HH_mm_ss", Calendar.getInstance().getTime());
            fileName = audioName + ".aac";
            // The directory comes from FileUtils and the file name is appended with the platform
            // separator.
            pathAudio = FileUtils.getDirectory("MiBarrio/Audio") + File.separator + fileName;
            audioData = null;
            audioData = new AudioData(pathAudio, audioName, fileName);
            recordStart();
        }else{
            recordStop();
        }
    }
    public void recordStart(){
        startRecording();
        // prepare() failed: clearing audioData keeps a stale description from being reported, and
        // the flag stays true.
        if (mRecorder == null) {
            audioData = null;
            return;
        }
        stoppedRecording = false;
        view.onRecordStart();
    }
    public void recordStop(){
        stopRecording();
        stoppedRecording = true;


        // Runs even when no recorder existed, so the view may get null, or the previous
        // recording's data if recordStop is called without a new start.
        view.onRecordStop(audioData);
    }

    private void startRecording() {
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        LogD.e(TAG, "AUDIO PATH: " + pathAudio);

        // pathAudio is only set in record(), so it is null if recordStart runs before any record()
        // call.
        mRecorder.setOutputFile(pathAudio);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            return;
        }

        mRecorder.start();
    }

    private void stopRecording() {

        // Same stop, reset and release sequence as AudioPresenter, with a release-only fallback
        // when stop() throws.
        if (mRecorder != null) {
            try {
                mRecorder.stop();
                mRecorder.reset();   // You can reuse the object by going back to setAudioSource() step
                mRecorder.release(); // Now the object cannot be reused
            } catch (RuntimeException stopException) {
                stopException.printStackTrace();
                mRecorder.release();
            }
            mRecorder = null;
        }
    }

    public void setAudioFile(ParseFile audioFile) {
        this.audioFile = audioFile;
    }


}
