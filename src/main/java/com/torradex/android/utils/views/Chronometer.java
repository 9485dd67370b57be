package com.torradex.android.utils.views;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Text view that counts up from zero as hours:minutes:seconds:hundredths. start() restarts from
 * zero, pause() freezes the count and resume() resumes it; stop() only stops the ticking and
 * leaves the last value on screen.
 */
public class Chronometer extends TextView {

    private static final long TICK_MILLIS = 10;

    private long base;
    private long timeElapsed;
    private boolean running;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (running) {
                updateText(getTimeElapsed());
                postDelayed(this, TICK_MILLIS);
            }
        }
    };

    public Chronometer(Context context) {
        super(context);
        updateText(0);
    }

    public Chronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateText(0);
    }

    public Chronometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateText(0);
    }

    public void start() {
        timeElapsed = 0;
        base = SystemClock.elapsedRealtime();
        run();
    }

    public void stop() {
        if (running) {
            timeElapsed = SystemClock.elapsedRealtime() - base;
        }
        running = false;
        removeCallbacks(ticker);
    }

    public void pause() {
        stop();
        updateText(timeElapsed);
    }

    /**
     * Resumes counting from the time saved by pause().
     */
    public void resume() {
        base = SystemClock.elapsedRealtime() - timeElapsed;
        run();
    }

    /**
     * Milliseconds counted so far; while paused or stopped, the value at that moment.
     */
    public long getTimeElapsed() {
        return running ? SystemClock.elapsedRealtime() - base : timeElapsed;
    }

    private void run() {
        running = true;
        removeCallbacks(ticker);
        ticker.run();
    }

    private void updateText(long millis) {
        setText(String.format(Locale.US, "%02d:%02d:%02d:%02d", millis / 3600000, millis / 60000 % 60,
                millis / 1000 % 60, millis / 10 % 100));
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
