package com.torradex.android.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Text view that counts down, as minutes:seconds, to a base time given in
 * System.currentTimeMillis() terms. It shows 00:00 once the base has passed.
 */
public class CountdownChronometer extends TextView {

    private static final long TICK_MILLIS = 100;

    private long base;
    private boolean running;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            updateText();
            if (running) {
                postDelayed(this, TICK_MILLIS);
            }
        }
    };

    public CountdownChronometer(Context context) {
        super(context);
    }

    public CountdownChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownChronometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The wall-clock time, in milliseconds, at which the countdown reaches zero.
     */
    public void setBase(long base) {
        this.base = base;
        updateText();
    }

    public void start() {
        running = true;
        removeCallbacks(ticker);
        ticker.run();
    }

    public void stop() {
        running = false;
        removeCallbacks(ticker);
    }

    private void updateText() {
        // Whole seconds rounded up, so a 30000 ms countdown starts at 00:30.
        long seconds = (Math.max(0, base - System.currentTimeMillis()) + 999) / 1000;
        setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
