/*
 * Circular audio player whose centre button toggles playback of a path taken from a PeoplePost or,
 * failing that, an AudioData. A tap builds a fresh MediaPlayer and prepares it asynchronously, and
 * the onPrepared callback then starts playback, a countdown chronometer and a background
 * MediaObserver that posts ring progress to the view's thread. A second tap or onCompletion stops
 * the chronometer, observer and player and restores the play icon. The owner must call onDestroy
 * to release the player.
 */
package com.torradex.mibarrio.app.common.customviews.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.views.CountdownChronometer;
import com.torradex.android.utils.views.HoloDashCircularProgressBar;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.model.AudioData;
import com.torradex.mibarrio.app.data.model.PeoplePost;
import com.parse.ParseFile;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioPlayerDasher extends RelativeLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private static final String TAG = AudioPlayerDasher.class.getSimpleName();
    /**
     * These states are written to currentState, but onClickPlay decides by the playing flag.
     */
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_STOP = 3;

    /**
     * Ratios of 0.95 or more are drawn as this value, so the ring looks full near the end without
     * reaching exactly 1.
     */
    private static final float MAX_PROGRESS = 0.999f;



    private static final float MIN_PROGRESS = 0f;
    private int currentState = STATE_STOP;

    @Nullable @Bind(R.id.progressBar) ProgressBar mProgressBar;
    @Nullable @Bind(R.id.progressBarDashCircle) HoloDashCircularProgressBar mProgressBarDashCircle;
    @Nullable @Bind(R.id.image_square_red_audio) ImageView mImageSquareRedAudio;
    @Nullable @Bind(R.id.chronometer_countdown_player) CountdownChronometer mChronometerPlayer;

    private PeoplePost audio;
    private AudioData audioData;
    private ParseFile audioFile;
    private int colorBackground;
    private Object centerIcon;
    long initDown;
    boolean incremented = true;
    long lastDuration;
    Thread  threadIncrement;
    Handler updater = new Handler();
    Handler mHandler;

    private static final float INITIAL_PROGRESS = 0f;
    private long timeToUnlock = 1500;
    private int mSampleDurationTime = 1000;
    private boolean continueToRun = true;
    private int counter = 0 ;
    private MediaObserver observer;
    private MediaPlayer mediaPlayer;
    private boolean playing = false;
    /**
     * Created without a looper argument, so it posts to the thread that built the view;
     * MediaObserver depends on this to touch views from its background loop.
     */
    private Handler handlerProgress = new Handler();


    public AudioPlayerDasher(Context context) {
        super(context);
        init();
    }

    public AudioPlayerDasher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioPlayerDasher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(
                R.layout.player_audio_dasher,
                this);

        ButterKnife.bind(this);

        setStartViews();
    }


    private void showStopViews() {
        setStartViews();
        playing = false;
        currentState = STATE_STOP;
    }

    private void setColorBackground(int color) {
        colorBackground = color;
        if(mProgressBarDashCircle != null)
            mProgressBarDashCircle.setProgressBackgroundColor(color);
    }

    /**
     * Idle look: spinner hidden, play icon, empty ring. It runs from init, so these three views
     * must exist in the layout.
     */
    private void setStartViews() {
        mProgressBar.setVisibility(GONE);
        mImageSquareRedAudio.setImageResource(R.drawable.ic_play_arrow_white_48dp);
        mProgressBarDashCircle.setProgress(INITIAL_PROGRESS);
    }

    private void setStopViews() {
        mImageSquareRedAudio.setImageResource(R.drawable.ic_stop_white_48dp);
    }

    private void setPauseViews() {
        mImageSquareRedAudio.setImageResource(R.drawable.ic_pause_white_48dp);
    }

    private void showPlayingViews() {
        playing = true;
        setStopViews();
        currentState = STATE_PLAYING;
    }

    private void showPause() {
        playing = false;
        setPauseViews();
        currentState = STATE_PAUSE;
    }


    /**
     * The PeoplePost path wins; the AudioData path is used only when there is no post or its path
     * is null. Any previous player is released first, so each tap starts from a new instance.
     */
    private void initMediaPlayer(){
        mProgressBar.setVisibility(VISIBLE);
        String path = null;
        if(audio != null)
                path = audio.getPath();

        if(path == null && audioData != null)
            path = audioData.getPath();

        LogD.d(TAG, "AUDIO PATH: " + path );

        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            // Returns at once and playback continues in onPrepared. Because playing only turns
            // true after preparation, a tap during preparation re-enters this method and replaces
            // the player being prepared.
            mediaPlayer.prepareAsync();
            mProgressBar.setVisibility(View.VISIBLE);

        } catch (IOException e) {
            e.printStackTrace();
            // The stop views also hide the spinner that was shown above.
            showStopViews();
        }
    }



    public PeoplePost getAudio() {
        return audio;
    }

    public void setAudio(PeoplePost audio) {
        this.audio = audio;
    }



    @OnClick(R.id.image_square_red_audio)
    public void onClickPlay(){
        if(!playing)
            playAudioPlayer();
        else
            stopAudioPlayer();
    }

    /**
     * The player is stopped but not released; the next initMediaPlayer call releases it.
     */
    private void stopAudioPlayer(){
        mChronometerPlayer.stop();
        showStopViews();
        if(observer!=null)
            observer.stop();
        if(mediaPlayer != null && mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
    }

    private void playAudioPlayer(){
        initMediaPlayer();
    }

    /**
     * Hides the spinner, starts the countdown and shows the stop icon, then starts playback and a
     * new observer thread. Each call creates its own MediaObserver, which stops only through
     * stopAudioPlayer or onDestroy.
     */
    private void onPreparedFinished() {
        mProgressBar.setVisibility(View.GONE);
        startingChronometer();
        showPlayingViews();

        if (!mediaPlayer.isPlaying())
            mediaPlayer.start();

        observer = new  MediaObserver();
        mediaPlayer.start();
        new Thread(observer).start();
    }

    private void startingChronometer() {
        LogD.d(TAG,"startingChronometer DURATION: " + mediaPlayer.getDuration());
        // The base is the wall-clock end time: at time T with a 30000 ms clip it becomes T +
        // 30000.
        mChronometerPlayer.setBase(System.currentTimeMillis() + mediaPlayer.getDuration());
        mChronometerPlayer.start();
    }

    /**
     * At the natural end it stops everything through stopAudioPlayer and then empties the ring.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        LogD.d(TAG, "OnCompletion");
        stopAudioPlayer();
        resetProgress();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer = mp;
        onPreparedFinished();
    }

    private void resetProgress() {
        mProgressBarDashCircle.setProgress(0f);
    }



    /**
     * Stops the observer loop, then stops and releases the player and nulls it, so updates still
     * queued skip the ring.
     */
    public void onDestroy() {
        if(handlerProgress != null)
            handlerProgress.removeCallbacks(observer);
        if(observer != null)
            observer.stop();
        if (mediaPlayer != null  ) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    public View getCenterView() {
        return mImageSquareRedAudio;
    }


    public AudioData getAudioData() {
        return audioData;
    }

    public void setAudioData(AudioData audioData) {
        this.audioData = audioData;
    }

    public void setAudioFile(ParseFile audio) {
        this.audioFile = audio;
    }

    public ParseFile getAudioParseFile() {
        return this.audioFile;
    }

    /**
     * Loops until stop is called, posting a progress update to handlerProgress about every 2 ms.
     * The flag is atomic because stop is called from the UI thread while this loop reads it on its
     * own thread.
     */
    private class MediaObserver implements Runnable {
        private AtomicBoolean stop = new AtomicBoolean(false);

        public void stop() {
            stop.set(true);
        }

        @Override
        public void run() {
            while (!stop.get()) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handlerProgress.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer != null) {

                            // Position over duration: 15000 of 30000 ms gives 0.5, and 28500 of
                            // 30000 gives 0.95, which is drawn as MAX_PROGRESS.
                            float per = (float)mediaPlayer.getCurrentPosition() / (float) mediaPlayer.getDuration();
                            if(per >= 0.95){
                                mProgressBarDashCircle.setProgress(MAX_PROGRESS);
                            }else{
                                mProgressBarDashCircle.setProgress(per);
                            }
                        }
                        else
                            handlerProgress.removeCallbacks(observer);
                    }
                });
            }
        }

    }


}
