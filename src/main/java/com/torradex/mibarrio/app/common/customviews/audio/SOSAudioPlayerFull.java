/*
 * A layout-backed audio player for the audio of a PeoplePost, with a play/stop button, a dashed
 * circular progress bar, a countdown chronometer and reset images. setAudio prepares a MediaPlayer
 * synchronously, and the prepared callback sets the countdown's end time and zeroes the progress.
 * The play button toggles on the playing flag. Starting recreates and prepares the player, starts
 * it, and launches a MediaObserver thread that posts the progress fraction to a main-looper
 * handler. Stopping, completion and detaching from the window each stop that observer, and
 * detaching also releases the player. Reset clicks are handed to an OnResetListener.
 */
package com.torradex.mibarrio.app.common.customviews.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.views.CountdownChronometer;
import com.torradex.android.utils.views.HoloDashCircularProgressBar;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.SOSDrawerLayout;
import com.torradex.mibarrio.app.data.model.PeoplePost;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class SOSAudioPlayerFull extends RelativeLayout implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener{

    private static final String TAG = SOSAudioPlayerFull.class.getSimpleName();

    /**
     * Progress values are fractions of the track played, from 0 for the start to 1 for the end.
     */
    private static final float MAX_PROGRESS = 1f;
    private static final float INITIAL_PROGRESS = 0.0f;
    private static final float MIN_PROGRESS = 0.0f;

    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_STOP = 3;

    @Nullable
    @Bind(R.id.image_square_red_audio)
    ImageView mImageSquareRedAudio;
    @Nullable
    @Bind(R.id.image_radio_btn_audio_border_stand_by_player)
    ImageView mImageRadioBtnAudioBorderStandByPlayer;
    @Nullable
    @Bind(R.id.image_center_sos_red_audio_player)
    ImageView mImageCenterSosRedAudioPlayer;
    @Nullable
    @Bind(R.id.conteiner_btn_standby_player)
    RelativeLayout mConteinerBtnStandbyPlayer;
    @Nullable
    @Bind(R.id.progressBarDashCircle)
    HoloDashCircularProgressBar mProgressBarDashCircle;


    private PeoplePost audio;
    /**
     * Recreated on every play and nulled after a failed prepare or on detach, which is why the
     * progress runnable checks it for null.
     */
    private MediaPlayer mediaPlayer;
    private int currentState = STATE_STOP;

    long initDown;
    long lastDuration;
    Thread threadIncrement;
    boolean incremented = true;
    Handler updater = new Handler();

    private long timeToUnlock = 1500;
    private int mSampleDurationTime = 1000;
    private boolean continueToRun = true;
    Handler mHandler;

    private int counter =0;
    /**
     * Drives the onClickPlay toggle independently of currentState.
     */
    private boolean playing=false;
    private SOSDrawerLayout drawer;
    @Nullable
    @Bind(R.id.chronometer_countdown_player)
    CountdownChronometer mChronometerPlayer;

    private OnResetListener onResetListener;
    /**
     * Created with no looper argument, so it binds to the thread that constructs the view; posted
     * progress updates run on that thread.
     */
    private Handler handlerProgress = new Handler();
    /**
     * The poller of the current playback; a new one is created on each play.
     */
    private MediaObserver observer;

    public SOSAudioPlayerFull(Context context) {
        super(context);
        init();
    }

    /**
     * Every constructor inflates and binds the views.
     */
    public SOSAudioPlayerFull(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SOSAudioPlayerFull(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates, binds, and then shows the stopped look, which requires the bound views.
     */
    private void init() {
        inflate(getContext(), R.layout.view_conteiner_player_audio, this);
        ButterKnife.bind(this);
        showStop();
    }

    private void showStop(){
        setStartViews();
        currentState= STATE_STOP;
    }

    /**
     * The play icon and zero progress form the idle look.
     */
    private void setStartViews(){
        mImageSquareRedAudio.setImageResource(R.drawable.ic_play_arrow_white_48dp);
        mProgressBarDashCircle.setProgress(MIN_PROGRESS);
    }

    /**
     * While audio plays, the main button shows a stop icon, because a click then stops playback.
     */
    private void setStopViews(){
        mImageSquareRedAudio.setImageResource(R.drawable.ic_stop_white_48dp);
    }

    private void setPauseViews(){
       mImageSquareRedAudio.setImageResource(R.drawable.ic_pause_white_48dp);
    }

    private void showPlaying(){
        setStopViews();
        currentState= STATE_PLAYING;
    }
    private void showPause(){
        setPauseViews();
        currentState= STATE_PAUSE;
    }

    private void initData(){
        initMediaPlayer();
    }

    /**
     * prepare() blocks until the file is ready. On an IOException the player is released and set
     * to null, so callers detect failure by checking for null. When audio is null, any existing
     * player is left as it was.
     */
    private void initMediaPlayer(){
        if(audio!=null) {
            String pathAudio = audio.getPath();
            // free the previous player before creating a new one
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(pathAudio);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
                return;
            }
            LogD.d(TAG, "Init media player DURATION: " + mediaPlayer.getDuration());
        }else{
            LogD.d(TAG, "Init media player error audio null!! ");
        }
    }

    public PeoplePost getAudio() {
        return audio;
    }

    /**
     * Prepares a player immediately, so an unreadable path leaves mediaPlayer null until the next
     * attempt.
     */
    public void setAudio(PeoplePost audio) {
        this.audio = audio;
        initData();
    }

    public interface OnResetListener{
        void onReset();
    }

    @OnClick({R.id.image_radio_btn_audio_border_stand_by_player, R.id.image_center_sos_red_audio_player})
    public void onClickReset(){
        if (onResetListener!=null) {
            onResetListener.onReset();
        }
    }

    /**
     * Toggles on the playing flag rather than on the MediaPlayer state.
     */
    @OnClick(R.id.image_square_red_audio)
    public void onClickPlay() {
       if(!playing){
           playAudio();
       }else{
           stopAudio();
       }
    }

    /**
     * Stops the chronometer, restores the idle views, and stops the observer before the player, so
     * polling ends along with playback.
     */
    private void stopAudio(){
        mChronometerPlayer.stop();
        showStop();
        playing=false;
        if(observer!=null){
            observer.stop();
        }
        if(mediaPlayer!=null){
            mediaPlayer.stop();
        }
    }

    /**
     * The views and the flag change before preparing so that the failure path through stopAudio
     * can undo them. A new player is built on each play, and the one left stopped by stopAudio is
     * released in initMediaPlayer.
     */
    private void playAudio(){
        mChronometerPlayer.start();
        showPlaying();
        playing=true;
        initMediaPlayer();
        if (mediaPlayer == null) {
            stopAudio();
            return;
        }
        mediaPlayer.start();
        observer = new MediaObserver();
        mediaPlayer.start();
        // Polling runs on its own thread so the sleeps do not block the UI.
        new Thread(observer).start();
    }



    public void setOnResetListener(OnResetListener onResetListener) {
        this.onResetListener = onResetListener;
    }

    /**
     * The end of the track stops the chronometer, the observer and the player, and sets the
     * progress circle back to its start.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        LogD.d(TAG,"OnCompletion");
        stopAudio();
        resetProgress();
    }

    /**
     * The countdown base is the current wall-clock time plus the track duration in milliseconds.
     * For example, a 5000 ms track prepared at time T gives a base of T + 5000.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        LogD.d(TAG,"OnPrepared DURATION: "+mp.getDuration());
        mChronometerPlayer.setBase(System.currentTimeMillis()+mp.getDuration());
        resetProgress();
    }

    private void resetProgress() {
        mProgressBarDashCircle.setProgress(INITIAL_PROGRESS);
    }

    /**
     * Stops the polling thread and releases the player so neither outlives the view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (observer != null) {
            observer.stop();
        }
        if (mediaPlayer!=null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Polls playback every 100 ms until stop is called, posting one progress update per pass.
     */
    private class MediaObserver implements Runnable {

        /**
         * Atomic so that a stop set on the UI thread is seen by the polling thread.
         */
        private AtomicBoolean stop = new AtomicBoolean(false);

        public void stop() {
            stop.set(true);
        }

        @Override
        public void run() {
            while (!stop.get()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The progress bar is touched only inside the posted runnable, so it runs on the
                // handler's thread rather than the polling thread.
                handlerProgress.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mediaPlayer == null) {
                            return;
                        }
                        // The cast to float avoids integer division, which would give 0 for any
                        // position short of the end. For example, 1500 ms of a 6000 ms track gives
                        // a progress of 0.25.
                        float progress = (float)mediaPlayer.getCurrentPosition()/mediaPlayer.getDuration();
                        mProgressBarDashCircle.setProgress(progress);
                    }
                });
            }
        }
    }


}
