/*
 * Records microphone audio as AAC in an MPEG-4 container to the path of a PeoplePost given through
 * setAudioExpress, starting or stopping on alternate record() calls. The stoppedRecording flag and
 * the single mRecorder field hold the state: record() starts when the flag is true and stops
 * otherwise. The flag goes false only once a recorder has been prepared and started.
 * setAudioExpress must come before a starting call, since startRecording reads the post's path.
 * onResume registers with the bus, and onPause unregisters and drops any live recorder.
 */
package com.torradex.mibarrio.app.ui.alerthome;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.utils.files.StorageUtils;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.notifications.NotificationUtils;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.model.PeoplePost;

import java.io.IOException;

public class AudioPresenter {
    private static final String TAG = AudioPresenter.class.getSimpleName();


    private AudioView view;
    private Context context;


    private boolean stoppedRecording = true ;
    private MediaRecorder mRecorder = null;

    private PeoplePost audioExpress;

    public AudioPresenter(Context context, AudioView view) {

        this.view = view;
        this.context = context;

        // Only warns through a dialog; recording is still attempted later without external
        // storage.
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
        BusProvider.get().unregister(this);
        // Releases without stop() and leaves stoppedRecording as it was, so after a pause
        // mid-recording the next record() takes the stop branch, finds no recorder and just resets
        // the flag.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }


    public void record(){
        if(stoppedRecording){
            recordStart();
        }else{
            recordStop();
        }
    }
    public void recordStart(){
        startRecording();
        // startRecording leaves mRecorder null when prepare() fails, so the flag stays true and
        // the view is never told a recording began.
        if (mRecorder == null) {
            return;
        }
        stoppedRecording = false;
        view.onRecordStart();
    }
    public void recordStop(){
        stopRecording();
        stoppedRecording = true;
    }

    private void startRecording() {
        // A new recorder per start; the output format must be set before the output file and
        // encoder, so this order matters.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        LogD.e(TAG, "AUDIO PATH: " + audioExpress.getPath());

        mRecorder.setOutputFile(audioExpress.getPath());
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

        // Null when nothing was started, after a failed prepare, or after onPause; then stopping
        // does nothing.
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

    public PeoplePost getAudioExpress() {
        return audioExpress;
    }

    public void setAudioExpress(PeoplePost audioExpress) {
        this.audioExpress = audioExpress;
    }
}
