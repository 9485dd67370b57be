/*
 * Implements a press-and-hold audio record button. Holding it fills a circular ring over
 * timeToUnlock milliseconds, and after that it switches to recording. Later taps toggle between
 * pause and recording. Touches drive a state machine over currentState, and each reported change
 * goes through setStateOnPressedListener, which notifies the listener and then swaps the visible
 * child views. A background thread computes the hold progress and posts ring updates and state
 * changes to the updater Handler, so those view changes run on the view's thread. While recording,
 * mRunnable cycles a highlight through five dot images.
 */
package com.torradex.mibarrio.app.common.customviews.audio;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.views.HoloCircularProgressBar;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.SOSDrawerLayout;

public class SOSAudioRecorderButton extends RelativeLayout {
    private static final String TAG = SOSAudioRecorderButton.class.getSimpleName();
    /**
     * State codes passed to the listener's onChangeState and kept in currentState. STATE_STOP is
     * the starting value.
     */
    public static final int STATE_RECORDING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_STOP = 3;
    /**
     * Ring progress is a fraction from 0 to 1, and MAX_PROGRESS marks a completed hold.
     */
    private static final float MAX_PROGRESS = 1f;
    private static final float INITIAL_PROGRESS = 0f;


    /**
     * The binding is optional, but showInitialState and the other view helpers use these fields
     * without null checks, so the inflated layout must supply all nine ids.
     */
    @Nullable
    @Bind(R.id.image_radio_btn_audio_04)
    ImageView mImageRadioBtnAudio04;
    @Nullable
    @Bind(R.id.image_radio_btn_audio_03)
    ImageView mImageRadioBtnAudio03;
    @Nullable
    @Bind(R.id.image_radio_btn_audio_02)
    ImageView mImageRadioBtnAudio02;
    @Nullable
    @Bind(R.id.image_radio_btn_audio_01)
    ImageView mImageRadioBtnAudio01;
    @Nullable
    @Bind(R.id.image_radio_btn_audio_border_stand_by)
    ImageView mImageRadioBtnAudioBorderStandBy;
    @Nullable
    @Bind(R.id.image_center_sos_red_audio)
    ImageView mImageCenterSosRedAudio;
    @Nullable
    @Bind(R.id.holoCircularProgressBarWhiteAudio)
    HoloCircularProgressBar holoCircularProgressBar;
    @Nullable
    @Bind(R.id.image_square_red_audio)
    ImageView mImageSquareRedAudio;
    @Nullable
    @Bind(R.id.conteiner_button_audio_recorder)
    RelativeLayout conteinerAudioButtons;

    /**
     * Written by showInitialState and the show*Views methods. onTouchEvent reads it to choose what
     * a touch-down does.
     */
    private int currentState = STATE_STOP;
    private OnAudioRecorderButtonPressedListener onPressListener;
    /**
     * Wall-clock time of the touch-down that began the current hold. The progress thread measures
     * elapsed time from here.
     */
    long initDown;
    long lastDuration;
    /**
     * Whenever a hold ends or the state changes, this is cleared to null, so the next hold builds
     * a fresh Thread; a Thread can be started only once.
     */
    Thread threadIncrement;
    /**
     * Loop flag for the progress thread. Setting it false ends the loop after the current pass.
     */
    boolean incremented = true;
    Handler mHandler;
    /**
     * Built when the view is constructed, so it posts to that thread's looper. The progress thread
     * routes its view work through it.
     */
    Handler updater = new Handler();
    /**
     * Hold time in milliseconds needed to start recording. setTimeNeedToUnlock overrides this
     * default.
     */
    private long timeToUnlock = 1500;
    private SOSDrawerLayout drawer;
    /**
     * Delay in milliseconds between steps of the dot animation.
     */
    private int mSampleDurationTime = 1000;
    // flag to pause handler
    private boolean continueToRun = true;
    /**
     * Index 0 to 4 of the dot that changeResources highlights.
     */
    private int counter  = 0;
    public SOSAudioRecorderButton(Context context) {
        super(context);
        init();
    }

    /**
     * Every constructor calls init(), so the children are inflated and bound however the view is
     * built.
     */
    public SOSAudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public SOSAudioRecorderButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * The layout is inflated into this view before binding because ButterKnife finds the children
     * by id inside it. The view ends in the stopped look.
     */
    private void init() {
        inflate(getContext(), R.layout.view_rec_audio, this);
        ButterKnife.bind(this);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        p.setDither(true);
        this.setLayerType(View.LAYER_TYPE_HARDWARE, p);
        showInitialState();
    }

    /**
     * Shows the stopped look: the centre image and the ring are visible, and the square and all
     * dots are hidden. It sets currentState but does not notify the listener.
     */
    private void showInitialState() {
        mImageCenterSosRedAudio.setVisibility(View.VISIBLE);
        holoCircularProgressBar.setVisibility(View.VISIBLE);
        mImageSquareRedAudio.setVisibility(View.INVISIBLE);
        mImageRadioBtnAudio01.setVisibility(View.INVISIBLE);
        mImageRadioBtnAudio02.setVisibility(View.INVISIBLE);
        mImageRadioBtnAudio03.setVisibility(View.INVISIBLE);
        mImageRadioBtnAudio04.setVisibility(View.INVISIBLE);
        mImageRadioBtnAudioBorderStandBy.setVisibility(View.INVISIBLE);
        currentState = STATE_STOP;
    }

    /**
     * Shows the recording look: the ring is hidden, the square and all five dots are shown, and
     * the border dot is reset to its small image before the animation cycles the highlight.
     */
    private void showRecordingViews() {
        mImageCenterSosRedAudio.setVisibility(View.VISIBLE);
        holoCircularProgressBar.setVisibility(View.INVISIBLE);
        mImageSquareRedAudio.setVisibility(View.VISIBLE);
        mImageRadioBtnAudio01.setVisibility(View.VISIBLE);
        mImageRadioBtnAudio02.setVisibility(View.VISIBLE);
        mImageRadioBtnAudio03.setVisibility(View.VISIBLE);
        mImageRadioBtnAudio04.setVisibility(View.VISIBLE);
        mImageRadioBtnAudioBorderStandBy.setVisibility(View.VISIBLE);
        mImageRadioBtnAudioBorderStandBy.setImageResource(R.drawable.oval_with_border_white_xxsmall);
        currentState = STATE_RECORDING;

        animateRecordingViews();
    }



    /**
     * Posts mRunnable at once. From then on it reposts itself every mSampleDurationTime ms for as
     * long as continueToRun stays true.
     */
    private void animateRecordingViews() {
        LogD.e(TAG,"Animating recording views...");
        mHandler = new Handler();
        continueToRun = true;
        mHandler.post(mRunnable);
    }

    /**
     * Both steps are needed because the runnable reposts itself. Clearing the flag stops a run
     * already in progress from reposting, and removeCallbacks drops a post that is already queued.
     */
    private void stopAnimation(){
        continueToRun = false;
        if(mHandler != null){
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Shows the paused look: the animation is stopped, the square and the four dots are hidden,
     * and the border dot alone shows the large image.
     */
    private void showPauseViews() {
        stopAnimation();

        mImageCenterSosRedAudio.setVisibility(View.VISIBLE);
        holoCircularProgressBar.setVisibility(View.INVISIBLE);
        mImageSquareRedAudio.setVisibility(View.INVISIBLE);
        mImageRadioBtnAudio01.setVisibility(View.INVISIBLE);
        mImageRadioBtnAudio02.setVisibility(View.INVISIBLE);
        mImageRadioBtnAudio03.setVisibility(View.INVISIBLE);
        mImageRadioBtnAudio04.setVisibility(View.INVISIBLE);
        mImageRadioBtnAudioBorderStandBy.setImageResource(R.drawable.oval_with_border_white);
        mImageRadioBtnAudioBorderStandBy.setVisibility(View.VISIBLE);
        currentState = STATE_PAUSE;
    }

    /**
     * Returns true for every event so the view keeps receiving the rest of the gesture after
     * ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // When stopped, a touch-down starts a hold. It records the time, resets the ring to 0,
            // shows it, and starts the progress thread.
            if (currentState == STATE_STOP) {
                initDown = System.currentTimeMillis();

                showInitialState();
                resetProgress();
                showProgressBar();

                incremented = true;
                // Each pass sets the ring to the elapsed share of timeToUnlock, then sleeps. It stops
                // at progress 0.98 or when timeToUnlock has elapsed, whichever comes first.
                if (threadIncrement == null) {
                    threadIncrement = new Thread(new Runnable() {
                        public void run() {
                            while (incremented) {
                                // Worked example: with timeToUnlock 1500 and 750 ms since
                                // initDown, progressFinal is 750 / 1500 = 0.5.
                                final float progressFinal = (float) (System.currentTimeMillis() - initDown) / timeToUnlock;
                                lastDuration = System.currentTimeMillis() - initDown;
                                final long timeToFinish = timeToUnlock - lastDuration;

                                if (holoCircularProgressBar.getProgress() == 0) {
                                    updateProgress((float) 0.0000001E0);
                                }

                                try {
                                    // The sleep uses long division first. With 1500 ms, 1500 / 100
                                    // = 15, and 15 times the factor just under 1 casts down to 14
                                    // ms per pass.
                                    long sleepTime = (long) ((timeToUnlock / 100) * 0.99999999E0);
                                    Thread.sleep(sleepTime);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    return;
                                }

                                // timeToFinish was measured before the sleep, so time running out
                                // ends the hold on the following pass. The state change is posted
                                // so that the listener and the view swap run on the view's thread.
                                if (holoCircularProgressBar.getProgress() >= 0.98 || timeToFinish <= 0) {
                                    SOSAudioRecorderButton.this.updateProgress(MAX_PROGRESS);
                                    incremented = false;
                                    updater.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            setStateOnPressedListener(STATE_RECORDING);
                                        }
                                    });
                                } else {
                                    SOSAudioRecorderButton.this.updateProgress(progressFinal);
                                }

                                // On every pass, if the drawer is opening or closing, the hold is
                                // abandoned and STATE_STOP is reported.
                                updater.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(drawer != null && drawer.isOpeningOrClosing()){
                                            resetStateProgress();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
                // This relies on threadIncrement having been cleared to null since the last hold,
                // because start may be called only once per Thread.
                threadIncrement.start();

            } else if (currentState == STATE_RECORDING) {
                // Once recording has begun, each touch-down toggles between pause and recording.
                // Touch-up does nothing in these states.
                setStateOnPressedListener(STATE_PAUSE);
            } else if (currentState == STATE_PAUSE) {
                setStateOnPressedListener(STATE_RECORDING);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Lifting the finger, or a cancelled gesture, before unlock cancels the hold and
            // reports STATE_STOP.
            if (currentState == STATE_STOP) {
                resetStateProgress();
            }
        }
        return true;
    }

    /**
     * Reports STATE_STOP, ends the hold thread, and restores the stopped look. It then sets the
     * ring to GONE, whereas showInitialState leaves the ring visible.
     */
    private void resetStateProgress() {
        setStateOnPressedListener(STATE_STOP);
        incremented = false;
        if (threadIncrement != null) {
            threadIncrement.interrupt();
        }
        threadIncrement = null;
        showInitialState();
        resetProgress();

        hideProgressBar();
    }

    /**
     * The thread reads this on every pass, so a change made during a hold takes effect at once.
     * Values below 100 make the per-pass sleep 0 ms.
     */
    public void setTimeNeedToUnlock(long timeNeedToUnlockMilis){
        timeToUnlock = timeNeedToUnlockMilis;
    }

    /**
     * Safe to call from the progress thread because it posts the change to updater. Values are
     * applied in the order they were posted.
     */
    private void updateProgress(final float progress) {
        updater.post(new Runnable() {
            @Override
            public void run() {
                holoCircularProgressBar.setProgress(progress);
            }
        });

    }

    /**
     * Sets the ring directly, so it must be called on the view's thread.
     */
    private void resetProgress() {
        if (holoCircularProgressBar != null) {
            holoCircularProgressBar.setProgress(INITIAL_PROGRESS);
        }
    }

    private void hideProgressBar() {
        holoCircularProgressBar.setVisibility(GONE);
    }
    private void showProgressBar() {
        holoCircularProgressBar.setVisibility(VISIBLE);
    }

    /**
     * Every reported state passes through here. It first stops any hold thread, and then, only if
     * a listener is set, reports the state and switches the views. With no listener, neither the
     * views nor currentState change.
     */
    private void setStateOnPressedListener(int state) {
        if (threadIncrement != null) {
            threadIncrement.interrupt();
        }
        threadIncrement = null;

        if (onPressListener != null) {
            onPressListener.onChangeState(state);
            switch (state) {
                case STATE_PAUSE:
                    showPauseViews();
                    break;
                case STATE_RECORDING:
                    showRecordingViews();
                    break;
                case STATE_STOP:
                    // STATE_STOP also halts the dot animation, which showInitialState alone would
                    // leave running.
                    stopAnimation();
                    showInitialState();
                    break;
            }
        } else {
            new Exception("You must implement OnAudioPressedListener");
        }
    }


    public void setOnButtonAudioRecorderPressed(OnAudioRecorderButtonPressedListener pressListener) {
        this.onPressListener = pressListener;
    }

    /**
     * Show
     */
    public void show() {
        // Restores the stopped look with the ring at 0 without notifying the listener.
        setVisibility(VISIBLE);
        showInitialState();
        resetProgress();
    }

    /**
     * Hide
     */
    public void hide() {
        // Changes only visibility. The state, the hold thread and the animation are left as they
        // are.
        setVisibility(GONE);
    }


    /**
     * Called with STATE_RECORDING, STATE_PAUSE or STATE_STOP before the views are switched.
     */
    public interface OnAudioRecorderButtonPressedListener {

        void onChangeState(int state);

    }

    public SOSDrawerLayout getDrawer() {
        return drawer;
    }

    /**
     * While a hold is running, a drawer that is opening or closing cancels it. If no drawer is
     * set, that check is skipped.
     */
    public void setDrawer(SOSDrawerLayout drawer) {
        this.drawer = drawer;
    }


    /**
     * Gives one dot the large image and the other four the small one. Position 0 is the border
     * dot, and 1 to 4 are dots 01 to 04; any other value changes nothing.
     */
    private void changeResources(int position){
        if(position == 0){
            mImageRadioBtnAudioBorderStandBy.setImageResource(R.drawable.oval_with_border_white);

            mImageRadioBtnAudio01.setImageResource(R.drawable.oval_with_border_white_xxsmall);
            mImageRadioBtnAudio02.setImageResource(R.drawable.oval_with_border_white_xxsmall);
            mImageRadioBtnAudio03.setImageResource(R.drawable.oval_with_border_white_xxsmall);
            mImageRadioBtnAudio04.setImageResource(R.drawable.oval_with_border_white_xxsmall);
        } else
        if(position == 1){
            mImageRadioBtnAudioBorderStandBy.setImageResource(R.drawable.oval_with_border_white_xxsmall);

            mImageRadioBtnAudio01.setImageResource(R.drawable.oval_with_border_white);
            mImageRadioBtnAudio02.setImageResource(R.drawable.oval_with_border_white_xxsmall);
            mImageRadioBtnAudio03.setImageResource(R.drawable.oval_with_border_white_xxsmall);
            mImageRadioBtnAudio04.setImageResource(R.drawable.oval_with_border_white_xxsmall);
        } else
        if(position == 2){
            mImageRadioBtnAudioBorderStandBy.setImageResource(R.drawable.oval_with_border_white_xxsmall);

            mImageRadioBtnAudio01.setImageResource(R.drawable.oval_with_border_white_xxsmall);
            mImageRadioBtnAudio02.setImageResource(R.drawable.oval_with_border_white);
            mImageRadioBtnAudio03.setImageResource(R.drawable.oval_with_border_white_xxsmall);
            mImageRadioBtnAudio04.setImageResource(R.drawable.oval_with_border_white_xxsmall);
        }else
        if(position == 3){
            mImageRadioBtnAudioBorderStandBy.setImageResource(R.drawable.oval_with_border_white_xxsmall);

            mImageRadioBtnAudio01.setImageResource(R.drawable.oval_with_border_white_xxsmall);
            mImageRadioBtnAudio02.setImageResource(R.drawable.oval_with_border_white_xxsmall);
            mImageRadioBtnAudio03.setImageResource(R.drawable.oval_with_border_white);
            mImageRadioBtnAudio04.setImageResource(R.drawable.oval_with_border_white_xxsmall);
        }else
        if(position == 4){
            mImageRadioBtnAudioBorderStandBy.setImageResource(R.drawable.oval_with_border_white_xxsmall);

            mImageRadioBtnAudio01.setImageResource(R.drawable.oval_with_border_white_xxsmall);
            mImageRadioBtnAudio02.setImageResource(R.drawable.oval_with_border_white_xxsmall);
            mImageRadioBtnAudio03.setImageResource(R.drawable.oval_with_border_white_xxsmall);
            mImageRadioBtnAudio04.setImageResource(R.drawable.oval_with_border_white);
        }


    }

    /**
     * Stops the animation and ends any hold thread so that nothing keeps posting to a detached
     * view. currentState is kept, which lets onAttachedToWindow resume recording visuals.
     */
    @Override
    protected void onDetachedFromWindow() {
        LogD.e(TAG,"onDetachedFromWindow");
        stopAnimation();
        incremented = false;
        if (threadIncrement != null) {
            threadIncrement.interrupt();
        }
        threadIncrement = null;
        super.onDetachedFromWindow();
    }

    private final Runnable mRunnable = new Runnable() {
        public void run() {
            // The counter steps through 0, 1, 2, 3, 4. After handling 4 it becomes 5 and is reset
            // to 0, so the highlight loops through five positions.
            changeResources(counter);
            counter++;
            // mHandler is read when this runs, so the repost goes to the handler created most
            // recently.
            if (continueToRun)
                mHandler.postDelayed(mRunnable, mSampleDurationTime);

            if(counter == 5){
                counter =0;
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        LogD.e(TAG,"onAttachedToWindow");
        resetProgress();
        // Only the recording state resumes the animation. Paused and stopped buttons stay still.
        if (currentState == STATE_RECORDING) {
            animateRecordingViews();
        }
        super.onAttachedToWindow();
    }

    /**
     * Reports STATE_PAUSE and shows the paused look, through the same path as a tap during
     * recording.
     */
    public void stopAudioButtonRecorder() {
        setStateOnPressedListener(STATE_PAUSE);
    }

    /**
     * Resets to the stopped look with the ring at 0 and visible, without notifying the listener or
     * stopping a hold thread.
     */
    public void initViews() {
        showInitialState();
        resetProgress();
        showProgressBar();
    }
}
