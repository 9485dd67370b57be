/*
 * Press-and-hold button that fires an alarm callback only after it has been held for a set time. A
 * touch-down records the start time, hides the label and starts a background thread. On each tick
 * that thread computes elapsed time divided by timeToUnlock and posts it to the circular progress
 * bar through a main-thread Handler. When the ring nears full or time runs out, it posts the
 * "start" callback. Release, cancel, or the linked drawer moving all go through
 * resetStateProgress, which stops the loop and restores the label. The touch handler and the
 * thread share initDown, incremented and threadIncrement.
 */
package com.torradex.mibarrio.app.common.customviews;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.views.HoloCircularProgressBar;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.listener.OnPressListener;

public class SOSButton extends RelativeLayout {

    private static final String TAG = SOSButton.class.getSimpleName();

    private static final float INITIAL_PROGRESS = 0.f;

    private static final float MAX_PROGRESS = 1.f;

    private HoloCircularProgressBar holoCircularProgressBar;

    private ImageView imageRatio;

    private ImageView imageCenter;

    private TextView sosText;
    private SOSDrawerLayout drawer;

    private OnPressListener onPressListener;

    private ObjectAnimator mProgressBarAnimator;
    long initDown;
    long lastDuration;
    boolean incremented = true;
    Thread threadIncrement;
    Handler updater = new Handler();
    /**
     * Hold time in milliseconds: with 1500, a 750 ms hold shows the ring half full.
     */
    private long timeToUnlock = 1500;

    public SOSButton(Context context) {
        super(context);
        init();
    }

    public SOSButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public SOSButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates view_sos into this layout; the findViewById calls below depend on it.
        inflate(getContext(), R.layout.view_sos, this);

        sosText = (TextView) findViewById(R.id.textview_sos);

        imageCenter = (ImageView) findViewById(R.id.image_center_sos);

        imageRatio = (ImageView) findViewById(R.id.image_radio_sos);

        holoCircularProgressBar = (HoloCircularProgressBar) findViewById(R.id.holoCircularProgressBar);

        resetProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Every tick measures against this value, so a new touch-down restarts the timing even
            // if an older thread is still running.
            initDown = System.currentTimeMillis();
            hideText();
            resetProgress();
            showProgressBar();
            incremented = true;

            // Only one counting thread runs at a time; if one is still alive it keeps going and
            // uses the new initDown and incremented = true.
            if (threadIncrement == null || !threadIncrement.isAlive()) {
                // Fills the progress ring while pressed; fires the alarm once it is full or the time is up
                threadIncrement = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        while (incremented) {
                            // Each tick sets the ring to the elapsed share of timeToUnlock.
                            float progress = (float) (System.currentTimeMillis() - initDown) / timeToUnlock;
                            lastDuration = System.currentTimeMillis() - initDown;
                            long timeToFinish = timeToUnlock - lastDuration;
                            // While the ring reads exactly zero, a tiny nonzero value is posted
                            // first.
                            if (holoCircularProgressBar.getProgress() == 0) updateProgress(0.0000001f);

                            try {
                                // About one hundredth of the hold per tick: 1500 / 100 = 15 by
                                // integer division, times 0.99999999 truncates to 14 ms.
                                long sleepTime = (long) ((timeToUnlock / 100) * 0.99999999);
                                Thread.sleep(sleepTime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // timeToFinish was computed before the sleep. Finishing snaps the ring
                            // to full, ends the loop and posts the completion on the main thread.
                            if (holoCircularProgressBar.getProgress() >= 0.98 || timeToFinish <= 0) {
                                updateProgress(1f);
                                incremented = false;
                                updater.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressToStartAlarmFinished();
                                    }
                                });
                            } else {
                                updateProgress(progress);
                            }
                            // Each tick also checks the drawer on the main thread and cancels the
                            // hold if the drawer is opening or closing.
                            updater.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (drawer != null && drawer.isOpeningOrClosing()) {
                                        resetStateProgress();
                                    }
                                }
                            });
                        }
                    }
                });
                threadIncrement.start();
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            resetStateProgress();
        }

        // Returning true keeps this view receiving the rest of the gesture, including the up or
        // cancel that stops the hold.
        return true;
    }

    /**
     * Clearing incremented ends the thread's loop at its next check, and interrupt cuts its sleep
     * short. Nulling the reference lets the next touch-down start a fresh thread.
     */
    private void resetStateProgress() {
        incremented = false;
        if (threadIncrement != null) threadIncrement.interrupt();
        threadIncrement = null;
        showText();
        resetProgress();
        hideProgressBar();
    }

    public void setTimeNeedToUnlock(long timeNeedToUnlockMilis) {
        timeToUnlock = timeNeedToUnlockMilis;
    }

    /**
     * Called from the counting thread, so the progress change is posted to the Handler made when
     * this view was built.
     */
    private void updateProgress(final float progress) {
        updater.post(new Runnable() {
            @Override
            public void run() {
                holoCircularProgressBar.setProgress(progress);
            }
        });
    }

    private void resetProgress() {
        if (holoCircularProgressBar != null)
            holoCircularProgressBar.setProgress(INITIAL_PROGRESS);
    }

    private void hideProgressBar() {
        holoCircularProgressBar.setVisibility(GONE);
    }

    private void showProgressBar() {
        holoCircularProgressBar.setVisibility(VISIBLE);
    }

    private void hideText() {
        sosText.setVisibility(GONE);
    }

    private void showText() {
        sosText.setVisibility(VISIBLE);
    }

    /**
     * Clears the thread reference so the next touch-down starts a new thread; the listener
     * receives the "start" tag.
     */
    private void progressToStartAlarmFinished() {
        threadIncrement = null;

        if (onPressListener != null) {
            onPressListener.onFinishTouch("start");
        }
    }

    public void setOnPressListener(OnPressListener listener) {
        onPressListener = listener;
    }

    public void show() {
        showText();
        setVisibility(VISIBLE);
        resetProgress();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public SOSDrawerLayout getDrawer() {
        return drawer;
    }

    public void setDrawer(SOSDrawerLayout drawer) {
        this.drawer = drawer;
    }


    /**
     * The ring is set back to zero whenever the view leaves or rejoins a window.
     */
    @Override
    protected void onDetachedFromWindow() {
        LogD.e(TAG, "onDetachedFromWindow");
        resetProgress();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        LogD.e(TAG, "onAttachedToWindow");
        resetProgress();
        super.onAttachedToWindow();
    }

    /**
     * Shows the ring at zero but leaves the label as it is.
     */
    public void resetValues() {
        resetProgress();
        showProgressBar();

    }

    /**
     * Both the centre and the radius images get the same colour, and setImageResource below gives
     * them the same image.
     */
    public void setColor(int color) {
        imageCenter.setBackgroundColor(color);
        imageRatio.setBackgroundColor(color);

    }

    public void setImageResource(int image) {
        imageCenter.setImageResource(image);
        imageRatio.setImageResource(image);
    }
}
