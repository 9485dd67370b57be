/*
 * A compact audio play/stop control. A tap on the center icon loads the clip path into a fresh
 * MediaPlayer that prepares asynchronously, taking the path from the PeoplePost first and from the
 * AudioData when that is null. When preparation finishes, the spinner hides, a countdown
 * chronometer starts from the clip length, the icon switches to stop, and a MediaObserver thread
 * posts ring-progress updates to the view's handler. Completion or a second tap stops the
 * chronometer, the observer and the player, then restores the start views. The owner calls
 * onDestroy to release the player.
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
 * Acts as the completion and prepared listener for every MediaPlayer it creates, so those
 * callbacks drive its state.
 */
public class SOSAudioPlayerSmall extends RelativeLayout implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private static final String TAG = SOSAudioPlayerSmall.class.getSimpleName();

    /**
     * These are the values that showPlayingViews, showPause and showStopViews write to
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
     * A new player is created on each play, and onPrepared stores the prepared instance here.
     * onDestroy releases it and sets it to null, and the posted progress runnables test for that
     * null.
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
    /**
     * This is the ring value drawn once playback reaches 95% of the clip.
     */
    private static final float MAX_PROGRESS = 0.999f;
    private static final float MIN_PROGRESS = 0f;
    long lastDuration;
    private boolean continueToRun = true;
    private int counter = 0;
    /**
     * Becomes true only when preparation finishes and false again on stop. onClickPlay reads it to
     * choose play or stop, so a tap while a clip is still preparing starts another load.
     */
    private boolean playing = false;
    /**
     * Created on the thread that constructs the view, so runnables posted from the observer thread
     * run on that thread.
     */
    private Handler handlerProgress = new Handler();
    private MediaObserver observer;
    private PeoplePost audio;
    private AudioData audioData;
    private ParseFile audioFile;

    /**
     * Every constructor inflates the layout and binds the views.
     */
    public SOSAudioPlayerSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SOSAudioPlayerSmall(Context context) {
        super(context);
        init();
    }

    public SOSAudioPlayerSmall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Binding has to come before setStartViews, because that method dereferences the bound views.
     */
    private void init() {
        // Inflate layout
        inflate(getContext(), R.layout.view_conteiner_player_audio_small, this);

        ButterKnife.bind(this);
        setStartViews();
    }

    private void showStopViews() {
        playing = false;
        setStartViews();
        currentState = STATE_STOP;
    }

    private void setColorBackground(int color) {
        colorBackground = color;
        if (mProgressBarDashCircle != null) {
            mProgressBarDashCircle.setProgressBackgroundColor(color);
        }
    }

    /**
     * Hides the loading spinner, shows the play icon and empties the ring.
     */
    private void setStartViews() {
        mProgressBar.setVisibility(View.GONE);
        mImageSquareRedAudio.setImageResource(R.drawable.ic_play_arrow_white_48dp);
        mProgressBarDashCircle.setProgress(0);
    }

    /**
     * While playing, the icon shows stop, so the next tap stops playback.
     */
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
     * Shows the spinner, chooses the path and starts asynchronous preparation; onPrepared
     * continues from there. An IOException from setDataSource returns the views to the stop state.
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

        // Each play releases the previous player and creates a new one in the field.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(pathAudio);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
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
     * Invoked through the binder's debounced listener. It toggles on the playing flag, not on
     * currentState.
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
     * Resets the UI first, then signals the poller, and stops the player only if it is playing, so
     * it can follow a natural completion. The player is not released here; the next play or
     * onDestroy releases it.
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
     * The chronometer reads the duration of the prepared player before playback starts. Each
     * prepared callback creates and starts its own observer thread.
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
     * The base is wall-clock milliseconds plus the clip duration. For example, a 12000 ms clip
     * sets the base to now + 12000.
     */
    private void startingChronometer() {
        LogD.d(TAG, "startingChronometer DURATION: " + mediaPlayer.getDuration());
        mChronometerPlayer.setBase(System.currentTimeMillis() + mediaPlayer.getDuration());
        mChronometerPlayer.start();
    }

    /**
     * Runs the same teardown as a stop tap, then empties the ring.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        LogD.d(TAG, "OnCompletion");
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
        mProgressBarDashCircle.setProgress(0);
    }

    /**
     * A background poller. About every 2 ms it posts a runnable to handlerProgress, and that
     * runnable reads position over duration on the handler's thread. For example, 3000/6000 draws
     * 0.5, while 4800/5000 = 0.96 draws MAX_PROGRESS. The AtomicBoolean makes stop() visible to
     * this loop, which exits after its current sleep; runnables already posted still run.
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
                        // onDestroy sets mediaPlayer to null, so updates queued before that skip
                        // the player.
                        if (mediaPlayer != null) {
                            float progressNumber = (float) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();

                            if (progressNumber >= 0.95) {
                                mProgressBarDashCircle.setProgress(MAX_PROGRESS);
                            } else {
                                mProgressBarDashCircle.setProgress(progressNumber);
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
     * Drops queued callbacks, stops the poller, then stops the player if it is playing, releases
     * it and sets the field to null.
     */
    public void onDestroy() {
        if (handlerProgress != null){
            handlerProgress.removeCallbacks(observer);
        }
        if (observer != null) {
            observer.stop();
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Returns the play/stop icon, the same view that receives taps.
     */
    public View getCenterView() {
        return mImageSquareRedAudio;
    }

    /**
     * Playback uses this path only when the PeoplePost is absent or has no path.
     */
    public AudioData getAudioData() {
        return audioData;
    }

    public void setAudioData(AudioData audioData) {
        this.audioData = audioData;
    }

    public void setAudioFile(ParseFile audioFile) {
        this.audioFile = audioFile;
    }

    /**
     * Returns the file stored by setAudioFile; playback itself reads paths only from audio and
     * audioData.
     */
    public ParseFile getAudioParseFile() {
        return this.audioFile;
    }
}
