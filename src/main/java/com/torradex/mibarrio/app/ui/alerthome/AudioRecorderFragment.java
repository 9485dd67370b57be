/*
 * Hosts the audio recording screen: the custom recorder button reports state changes, and each
 * change drives an AudioPresenter. On a recording state, the fragment builds a fresh audio
 * PeoplePost at the current GPS point, passes it to the presenter and toggles recording. Pause and
 * stop both end the recorder; stop also hides the date and finish row and resets the button. The
 * finish button stops, hands the post to SOSAudioManager and asks the host activity to show
 * playback. The presenter is created in onCreateView, so onResume and onPause rely on the view
 * existing.
 */
package com.torradex.mibarrio.app.ui.alerthome;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torradex.android.utils.date.UtilsDate;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.views.Chronometer;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.SOSDrawerLayout;
import com.torradex.mibarrio.app.common.customviews.audio.SOSAudioRecorderButton;
import com.torradex.mibarrio.app.common.managers.gps.GPSManager;
import com.torradex.mibarrio.app.data.factories.SOSPostFactory;
import com.torradex.mibarrio.app.data.managers.SOSAudioManager;
import com.torradex.mibarrio.app.data.model.AudioData;
import com.torradex.mibarrio.app.data.model.PeoplePost;
import com.torradex.mibarrio.app.ui.sos.AlertSOSHomeActivity;

import java.util.Calendar;

public class AudioRecorderFragment extends Fragment implements
        SOSAudioRecorderButton.OnAudioRecorderButtonPressedListener, AudioView {

    /**
     * Set by newInstance and cleared in onDestroy only while it still points to this fragment, so
     * an older fragment's destroy leaves a newer instance in place.
     */
    private static AudioRecorderFragment instance;

    private static final String TAG = AudioRecorderFragment.class.getSimpleName();

    /**
     * Filled in onAttach, which runs before onCreateView, only for AlertHomeActivity hosts;
     * otherwise null goes to the button.
     */
    private SOSDrawerLayout drawer;

    private AudioPresenter audioPresenter;

    private PeoplePost audioExpress;

    @Nullable @Bind(R.id.btn_audio_recorder) SOSAudioRecorderButton mBtnAudioRecorder;
    @Nullable @Bind(R.id.chronometer) Chronometer mChronometer;
    @Nullable @Bind(R.id.textview_time_date) TextView mTextviewTimeDate;
    @Nullable @Bind(R.id.conteiner_textviews_date_and_btn) LinearLayout mConteinerTextviewsDateAndBtn;

    public static AudioRecorderFragment newInstance(){
        instance = new AudioRecorderFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogD.d(TAG, "onCreateView ");
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_sos_home_audio_recorder,container, false);
        ButterKnife.bind(this,view);
        // A new presenter for each view creation, bound to this fragment as its AudioView.
        audioPresenter = new AudioPresenter(getActivity(), this);
        initViews();
        return view;
    }

    private void initViews() {
        // The date and finish row stays hidden until the first recording state arrives.
        mConteinerTextviewsDateAndBtn.setVisibility(View.GONE);
        mBtnAudioRecorder.initViews();
        mBtnAudioRecorder.setOnButtonAudioRecorderPressed(this);
        mBtnAudioRecorder.setDrawer(drawer);

        mTextviewTimeDate.setText(UtilsDate.getStringDate("dd/MM/yyyy", Calendar.getInstance().getTime()));
    }

    @Override
    public void onResume() {
        super.onResume();
        LogD.d(TAG, "onResume ");
        audioPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogD.d(TAG, "onPause");
        audioPresenter.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof AlertHomeActivity) {
            drawer = ((AlertHomeActivity) activity).getMenuDrawer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogD.d(TAG, "onDestroy");
        if (instance == this) instance = null;
    }


    /**
     * State codes: STATE_RECORDING starts recording, STATE_PAUSE pauses, STATE_STOP stops.
     */
    @Override
    public void onChangeState(int state) {

        // STATE_RECORDING = start recording, STATE_PAUSE = pause, STATE_STOP = stop
        if(state == SOSAudioRecorderButton.STATE_RECORDING ){
            // After a pause, recordStop has set the presenter's flag to true, so record() starts
            // again, writing to the newly created post's path.
            LogD.d(TAG, "Recording... ");
            mConteinerTextviewsDateAndBtn.setVisibility(View.VISIBLE);

            audioExpress = SOSPostFactory.getInstance().createPostAudio(GPSManager.getInstance(
                    getActivity()).getGeoPoint());
            audioPresenter.setAudioExpress(audioExpress);
            audioPresenter.record();
        }else if(state == SOSAudioRecorderButton.STATE_PAUSE ){
            // Stopping rather than pausing the recorder means resuming writes a new post and file,
            // not more of the old one.
            LogD.d(TAG, "Pause... ");
            mChronometer.pause();
            audioPresenter.recordStop();
        }else if(state == SOSAudioRecorderButton.STATE_STOP ){
            // Full stop also hides the row and returns the button to its stopped look.
            LogD.d(TAG, "Stop... ");
            stop();
        }
    }

    private void stop() {
        // Stops the presenter before touching the views, so the file is closed even if a view call
        // fails.
        audioPresenter.recordStop();
        mConteinerTextviewsDateAndBtn.setVisibility(View.GONE);
        mBtnAudioRecorder.stopAudioButtonRecorder();
    }

    @Override
    public void onAudioRecordFinished() {
        LogD.d(TAG, "onAudioRecordFinished");
    }

    @Override
    public void onPlayAudio() {
        LogD.d(TAG, "onPlayAudio");
    }

    @Override
    public void onStopAudio() {
        LogD.d(TAG, "onStopAudio");
    }

    @Override
    public void onSentAudio() {
        LogD.d(TAG, "onSentAudio");
    }

    @Override
    public void onRecordStart() {
        LogD.d(TAG, "onRecordStart");
        // The presenter calls this only after the recorder has started, so the chronometer runs
        // only while audio is captured.
        mChronometer.start();
    }

    @Override
    public void onRecordStop(AudioData audioData) {
        LogD.d(TAG, "OnRecordStop");
    }

    private void resetTimer() {
        mChronometer.stop();
    }

    @Override
    public void onRecordingError() {

    }

    @Override
    public void onRecordSaveError() {

    }


    /**
     * Stops first so the file is finalized before the post goes to SOSAudioManager. Either host
     * shows the player.
     */
    @OnClick(R.id.btn_finish)
    public void onClickOkRecorder(){
        stop();
        // audioExpress is the post from the latest recording state, or null if recording never
        // started.
        SOSAudioManager.getInstance().setAudio(audioExpress);
        // Any host other than AlertHomeActivity is cast to AlertSOSHomeActivity; a different host
        // would throw ClassCastException.
        if (getActivity() instanceof AlertHomeActivity) {
            ((AlertHomeActivity) getActivity()).showPlayScreenAudioFragment();
        } else {
            ((AlertSOSHomeActivity) getActivity()).showPlayScreenAudioFragment();
        }
    }

    /**
     * Reinitializes only the button; the chronometer, the row's visibility and the presenter are
     * left as they are.
     */
    public void resetValues(){
        mBtnAudioRecorder.initViews();
    }

}
