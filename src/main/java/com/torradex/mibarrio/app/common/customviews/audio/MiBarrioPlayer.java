/*
 * A layout-backed audio player that plays the file path of an AudioData through a MediaPlayer and
 * switches its views between an idle look and a playing look. After setAudio registers the click
 * listeners, a click on the play-and-stop button while stopped creates and asynchronously prepares
 * a new MediaPlayer, and its prepared callback calls start. start shows the playing views, starts
 * the chronometer and notifies the listener. A second click, or the end of playback, goes through
 * stop to restore the idle views. The bottom button pauses and resumes the existing MediaPlayer,
 * so it expects a player to have been prepared first.
 */
package com.torradex.mibarrio.app.common.customviews.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.views.Chronometer;
import com.torradex.android.utils.views.RevealLayout;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.exceptions.PlayerException;
import com.torradex.mibarrio.app.data.model.AudioData;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import java.io.IOException;

public class MiBarrioPlayer extends RelativeLayout implements View.OnClickListener{

    private static final String TAG = MiBarrioPlayer.class.getSimpleName();
    /**
     * Passed to RevealLayout show and hide as the duration of the reveal animation.
     */
    private static final int REVEAL_TIME = 600;

    /**
     * Values of currentState; only STATE_STOP makes the play-and-stop button start a new
     * preparation.
     */
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_STOP = 3;

    private int currentState = STATE_STOP;

    @Nullable
    @Bind(R.id.conteinerPlayer)
    LinearLayout mConteinerPlayer;

    @Nullable
    @Bind(R.id.imagePlayerPlayAndStop)
    ImageButton mImagePlayerPlayAndStop;
    @Nullable
    @Bind(R.id.textview_title_recording)
    TextView mTextviewTitleRecording;
    @Nullable
    @Bind(R.id.chronometer)
    Chronometer mChronometer;
    @Nullable
    @Bind(R.id.imagePlayerBotton)
    ImageButton mImagePlayerBotton;

    @Nullable
    @Bind(R.id.revealLayoutPlayer)
    RevealLayout mRevealLayoutPlayer;
    @Nullable
    @Bind(R.id.progressBar)
    ProgressBarCircularIndeterminate mProgressBar;

    /**
     * Supplies the path read in prepareAudio; when null, a null path is handed to the MediaPlayer.
     */
    private AudioData audioData;

    private OnPlayerListener listener;

    /**
     * Playback position saved when pausing, and sought back to before resuming.
     */
    private int currentPosition = 0;
    /**
     * Replaced on each prepareAudio, which releases the previous instance first.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Chronometer time captured on pause and logged on resume.
     */
    private long timeElapsed = 0;

    public MiBarrioPlayer(Context context) {
        super(context);
        init();
    }

    /**
     * Every constructor inflates the layout and binds the views.
     */
    public MiBarrioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MiBarrioPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflation must come before ButterKnife.bind so the ids exist to be found, and binding must
     * come before initViews, which touches the bound views.
     */
    private void init() {
        inflate(getContext(), R.layout.include_view_player, this);
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * Puts a freshly built player into the stopped state with the idle appearance.
     */
    private void initViews() {
        setState(STATE_STOP);
        showViewsToPlay();
    }

    private void setState(int statePlayer) {
        currentState = statePlayer;
    }

    public AudioData getAudio() {
        return audioData;
    }

    /**
     * Clicks reach onClick only after this call, since it is the only place the listeners are
     * registered.
     */
    public void setAudio(AudioData audio) {
        this.audioData = audio;
        mImagePlayerPlayAndStop.setOnClickListener(this);
        mImagePlayerBotton.setOnClickListener(this);
    }

    /**
     * Halts the MediaPlayer, if one exists, before resetting the views and state through stop.
     */
    public void stopPlayer() {
        if(mediaPlayer!=null){
            mediaPlayer.stop();
        }
        stop();
    }

    public interface OnPlayerListener{
        void playing();
        void onPause();
        void stopped();
    }

    /**
     * A null listener leaves any earlier listener in place.
     */
    public void setOnPlayerListener(OnPlayerListener listener) {
        if (listener == null) {
            new PlayerException("You must implement this OnPlayerListener");
        } else {
            this.listener = listener;
        }
    }

    /**
     * Reached from the prepared callback. It starts playback only if the player is not already
     * playing, then updates views, chronometer and state, and notifies the listener.
     */
    public synchronized void start() {
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
        showViewsToStop();
        mChronometer.start();
        setState(STATE_PLAYING);
        if(listener!=null){
            listener.playing();
        }
    }

    /**
     * Resets only the views, the chronometer text and the state, and does not touch the
     * MediaPlayer. That lets the completion callback call it on a player that has already
     * finished.
     */
    public void stop() {
        showViewsToPlay();
        mChronometer.stop();
        mChronometer.setText("00:00:00:00");
        setState(STATE_STOP);
        if(listener!=null){
            listener.stopped();
        }
    }

    /**
     * The progress bar stays visible until start or stop calls a show method that hides it again.
     */
    private void prepareAudio(){
        mProgressBar.setVisibility(VISIBLE);
        String pathAudio = null;
        if(audioData!=null) {
            pathAudio = audioData.getPath();
        }
        LogD.d(TAG, "AUDIO PATH: " + pathAudio);
        if(mediaPlayer!=null){
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(pathAudio);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // When playback ends on its own, the views return to idle without stopping the player
            // a second time.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogD.e(TAG, "onCompletion");
                    stop();
                }
            });
            // Starting is deferred to this callback because prepareAsync returns before the player
            // is ready.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    LogD.e(TAG, "onPrepared");
                    start();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            stop();
        }
    }

    public int getState() {
        return currentState;
    }

    public RevealLayout getRevealLayoutAudio(){
        return mRevealLayoutPlayer;
    }

    /**
     * Follows the view state rather than the MediaPlayer, so a paused player reports false here.
     */
    public boolean isPlaying() {
        return getState()==STATE_PLAYING;
    }

    /**
     * INVISIBLE keeps the bottom button's space in the layout. The reveal is collapsed only when
     * its content is currently shown, so an already hidden reveal is not animated again.
     */
    private void showViewsToPlay(){
        mProgressBar.setVisibility(GONE);
        mTextviewTitleRecording.setText(getContext().getString(R.string.text_title_play_to_listen));
        mTextviewTitleRecording.setTextColor(getResources().getColor(R.color.secondary_accent_default));
        mChronometer.setTextColor(getResources().getColor(R.color.secondary_accent_default));
        mImagePlayerBotton.setVisibility(INVISIBLE);
        mImagePlayerPlayAndStop.setVisibility(View.VISIBLE);
        mImagePlayerPlayAndStop.setImageResource(R.drawable.ic_play_arrow_green_24dp);
        if(mRevealLayoutPlayer.isContentShown()){
            hideRevealPlayAndStop();
            mRevealLayoutPlayer.setContentShown(false);
        }
    }
    /**
     * Opens the reveal and switches the text and chronometer to white, and the main button to a
     * stop icon, while audio plays.
     */
    private void showViewsToStop(){
        mProgressBar.setVisibility(GONE);
        showRevealPlayAndStop();
        mTextviewTitleRecording.setText(getContext().getString(R.string.playing));
        mTextviewTitleRecording.setTextColor(getResources().getColor(R.color.white));
        mChronometer.setTextColor(getResources().getColor(R.color.white));
        mImagePlayerBotton.setVisibility(View.VISIBLE);
        mImagePlayerPlayAndStop.setImageResource(R.drawable.ic_stop_white_48dp);
    }

    /**
     * The reveal is centred on the layout's middle in its parent. For example, with x 10 and width
     * 200 the centre is 10 + 200/2 = 110, where width/2 is integer division.
     */
    private void hideRevealPlayAndStop(){
        int centreX = (int) (mRevealLayoutPlayer.getX() + mRevealLayoutPlayer.getWidth() / 2);
        int centreY = (int) (mRevealLayoutPlayer.getY() + mRevealLayoutPlayer.getHeight() / 2);
        mRevealLayoutPlayer.hide(centreX, centreY, REVEAL_TIME);
    }
    private void showRevealPlayAndStop(){
        // get the center for the clipping circle
        int centreX = (int) (mRevealLayoutPlayer.getX() + mRevealLayoutPlayer.getWidth() / 2);
        int centreY = (int) (mRevealLayoutPlayer.getY() + mRevealLayoutPlayer.getHeight() / 2);
        mRevealLayoutPlayer.show(centreX, centreY, REVEAL_TIME);
    }

    /**
     * Dispatches on the clicked view's id. The play-and-stop button prepares audio only from
     * STATE_STOP, so from PLAYING or PAUSE it stops the player instead.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.imagePlayerPlayAndStop){
            if(currentState==MiBarrioPlayer.STATE_STOP){
                prepareAudio();
            }else{
                stopPlayer();
            }
        }else if(v.getId()==R.id.imagePlayerBotton){
            // Position and elapsed time are read before pause so that resume can seek back to the
            // same point.
            if(mediaPlayer.isPlaying()) {
                currentPosition = mediaPlayer.getCurrentPosition();
                timeElapsed = mChronometer.getTimeElapsed();
                LogD.d(TAG, "Base pause: " + timeElapsed);
                mediaPlayer.pause();
                showPauseViews();
            } else {
                // Seeks to the saved position before starting again, so playback continues where
                // it was paused.
                mediaPlayer.seekTo(currentPosition);
                mediaPlayer.start();
                showPlayingViews();
            }
        }
    }

    /**
     * Marks the player as playing again and resumes the chronometer; unlike start, it does not
     * notify the listener.
     */
    private void showPlayingViews(){
        currentState = STATE_PLAYING;
        LogD.d(TAG, "Elapsed time: " + timeElapsed);
        mChronometer.resume();
        mTextviewTitleRecording.setText(getContext().getString(R.string.playing));
    }

    /**
     * Marks the player as paused and freezes the chronometer. Because the state is no longer STOP,
     * a later play-and-stop click stops the player.
     */
    private void showPauseViews(){
        currentState = STATE_PAUSE;
        mChronometer.pause();
        mTextviewTitleRecording.setText(getContext().getString(R.string.text_title_play_to_listen));
    }


}
