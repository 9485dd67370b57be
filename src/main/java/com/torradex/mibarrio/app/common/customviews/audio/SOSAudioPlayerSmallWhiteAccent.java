/*
 * An accent-colored compact play/stop control. A tap loads the clip path into a new MediaPlayer,
 * taking it from the PeoplePost first and then from the AudioData. The prepared callback hides the
 * spinner, starts the countdown chronometer and starts a MediaObserver thread that posts ring
 * updates to the view's handler. The completed flag is cleared before each preparation and set on
 * completion, and every posted update checks it before drawing. A stop tap or completion restores
 * the play icon and an empty accent ring, and onDestroy releases the player.
 */
package com.torradex.mibarrio.app.common.customviews.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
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

/**
 * Same player as SOSAudioPlayerSmall, with accent-colored icons and ring. A completed flag
 * stops late progress updates from redrawing the ring.
 */
public class SOSAudioPlayerSmallWhiteAccent extends RelativeLayout implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private static final String TAG = SOSAudioPlayerSmallWhiteAccent.class.getSimpleName();

    /**
     * These are the values that showPlayingViews, showPause and showStopViews assign to
     * currentState.
     */
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_STOP = 3;

    private int currentState = STATE_STOP;
    @Nullable
    @Bind(R.id.progressBarDashCircle)
    HoloDashCircularProgressBar mProgressBarDashCircle;
    private int colorBackground;
    @Nullable
    @Bind(R.id.progressBar)
    ProgressBar mProgressBar;
    @Bind(R.id.chronometer_countdown_player)
    @Nullable
    CountdownChronometer mChronometerPlayer;
    @Nullable
    @Bind(R.id.image_square_red_audio)
    ImageView mImageSquareRedAudio;
    /**
     * Replaced on every play and overwritten by onPrepared with the prepared instance. onDestroy
     * releases it and sets it to null.
     */
    private MediaPlayer mediaPlayer;
    long initDown;
    Handler mHandler;
    Thread threadIncrement;
    boolean incremented = true;
    Handler updater = new Handler();
    private Object centerIcon;
    private long timeToUnlock = 1500;
    private int mSampleDurationTime = 1000;
    private static final float INITIAL_PROGRESS = 0.f;
    private static final float MAX_PROGRESS = 1f;
    private static final float MIN_PROGRESS = 0f;
    long lastDuration;
    private boolean continueToRun = true;
    private int counter = 0;
    /**
     * Set to true when preparation completes and back to false on stop. onClickPlay reads it, so
     * tapping during preparation begins another load.
     */
    private boolean playing = false;
    /**
     * Bound to the thread that builds the view, so the observer's posted runnables run there.
     */
    private Handler handlerProgress = new Handler();
    private MediaObserver observer;
    private PeoplePost audio;
    /**
     * Stays false from just before each preparation until onCompletion. Posted progress runnables
     * read it and draw only while it is false.
     */
    private boolean completed = false;
    private AudioData audioData;
    private ParseFile audioFile;

    /**
     * Every constructor inflates the layout and binds the views.
     */
    public SOSAudioPlayerSmallWhiteAccent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SOSAudioPlayerSmallWhiteAccent(Context context) {
        super(context);
        init();
    }

    public SOSAudioPlayerSmallWhiteAccent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * ButterKnife.bind has to run before setStartViews, which uses the bound views.
     */
    private void init() {
        // Inflate layout
        inflate(getContext(), R.layout.view_conteiner_player_audio_small_white_accent, this);

        ButterKnife.bind(this);
        setStartViews();
    }

    private void showStopViews() {
        playing = false;
        setStartViews();
        currentState = STATE_STOP;
    }

    /**
     * Stores the color and, when the ring is bound, applies it as the ring background.
     */
    private void setColorBackground(int color) {
        colorBackground = color;
        if (mProgressBarDashCircle != null) {
            mProgressBarDashCircle.setProgressBackgroundColor(color);
        }
    }

    /**
     * Repaints the ring background in the accent color on every reset, so a color applied through
     * setColorBackground is replaced at the next stop.
     */
    private void setStartViews() {
        mProgressBar.setVisibility(View.GONE);
        mImageSquareRedAudio.setImageResource(R.drawable.ic_play_accent_24dp);
        mProgressBarDashCircle.setProgress(0);
        mProgressBarDashCircle.setProgressBackgroundColor(getContext().getResources().getColor(R.color.accent));
    }

    private void setStopViews() {
        mImageSquareRedAudio.setImageResource(R.drawable.ic_stop_accent_24dp);
    }

    private void setPauseViews() {
        mImageSquareRedAudio.setImageResource(R.drawable.ic_pause_accent_24dp);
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
     * Shows the spinner, chooses the path and begins asynchronous preparation that onPrepared
     * completes. An IOException from setDataSource resets the views to stop.
     */
    private void initMediaPlayer() {

        mProgressBar.setVisibility(View.VISIBLE);

        String pathAudio = null;
        if (audio != null) {
            pathAudio = audio.getPath();
        }

        if (pathAudio == null && audioData != null) {
            pathAudio = audioData.getPath();
        }
        LogD.d(TAG, "AUDIO PATH: " + pathAudio);

        // Each play releases the previous player, then creates a new one and replaces the field.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(pathAudio);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Cleared only after the data source is accepted, so replaying a finished clip lets
            // progress draw again.
            completed = false;
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.prepareAsync(); // prepare async to not block main
            // thread
            mProgressBar.setVisibility(VISIBLE);
        } catch (IOException e) {
            e.printStackTrace();
            showStopViews();
        }

    }

    public PeoplePost getAudio() {
        return audio;
    }

    public void setAudio(PeoplePost audio) {
        this.audio = audio;
    }

    /**
     * Reached through the debounced binder listener. It chooses play or stop from playing, not
     * from currentState.
     */
    @OnClick(R.id.image_square_red_audio)
    public void onClickPlay() {
        if (!playing) {
            playAudioPlayer();
        } else {
            stopAudioPlayer();
        }


    }

    /**
     * Resets the UI, then stops the poller, and stops the player only while it is playing. Release
     * is left to the next play or to onDestroy.
     */
    private void stopAudioPlayer() {
        mChronometerPlayer.stop();
        showStopViews();
        if (observer != null) {
            observer.stop();
        }


        if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.stop();

    }

    private void playAudioPlayer() {
        initMediaPlayer();
    }

    /**
     * Starts the chronometer from the duration of the prepared player, switches the icon to stop,
     * then starts a new observer thread for this playback.
     */
    private void onPreparedFinished() {
        mProgressBar.setVisibility(View.GONE);
        startingChronometer();

        showPlayingViews();
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }

        observer = new MediaObserver();
        mediaPlayer.start();
        new Thread(observer).start();
    }

    /**
     * Sets the base as wall-clock ms plus duration. For example, a 45000 ms clip gives a base of
     * now + 45000.
     */
    private void startingChronometer() {
        LogD.d(TAG, "startingChronometer DURATION: " + mediaPlayer.getDuration());
        mChronometerPlayer.setBase(System.currentTimeMillis() + mediaPlayer.getDuration());
        mChronometerPlayer.start();
    }

    /**
     * Sets completed and stops the poller before the shared teardown. That way, runnables still
     * queued skip drawing and the ring keeps the reset state from stopAudioPlayer.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        LogD.d(TAG, "OnCompletion");
        completed = true;
        if (observer != null) {
            observer.stop();
        }

        stopAudioPlayer();
        resetProgress();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Save media player mediaPlayer
        this.mediaPlayer = mp;
        // Perform on prepared stuff
        onPreparedFinished();
    }

    private void resetProgress() {
    }

    /**
     * Background poller that sleeps about 2 ms per pass and posts a progress runnable to
     * handlerProgress. The runnable computes position over duration on the handler's thread; for
     * example, 1500/3000 draws 0.5, unless completed is set. The AtomicBoolean lets stop() end the
     * loop after its current sleep, and posts already queued still run.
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
                        // After onDestroy the field is null, so late updates do not touch a
                        // released player.
                        if (mediaPlayer != null) {
                            float progressNumber = (float) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
                            LogD.d(TAG, "CURRENT Progress: " + progressNumber);

                            if (!completed) {
                                mProgressBarDashCircle.setProgress(progressNumber);
                            } else {
                                handlerProgress.removeCallbacks(observer);
                            }

                        } else {
                            handlerProgress.removeCallbacks(observer);
                        }
                    }
                });
            }
        }
    }

    /**
     * Signals the poller first, then removes queued callbacks, then stops the player if it is
     * playing, releases it and sets the field to null.
     */
    public void onDestroy() {
        if (observer != null) {
            observer.stop();
        }
        if (handlerProgress != null){
            handlerProgress.removeCallbacks(observer);
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Returns the icon view that both shows the play/stop state and receives taps.
     */
    public View getCenterView() {
        return mImageSquareRedAudio;
    }

    public AudioData getAudioData() {
        return audioData;
    }

    /**
     * Playback falls back to this path only when the PeoplePost gives none.
     */
    public void setAudioData(AudioData audioData) {
        this.audioData = audioData;
    }

    public void setAudioFile(ParseFile audioFile) {
        this.audioFile = audioFile;
    }

    /**
     * Returns the value stored by setAudioFile; playback reads paths from audio and audioData
     * only.
     */
    public ParseFile getAudioParseFile() {
        return this.audioFile;
    }
}
