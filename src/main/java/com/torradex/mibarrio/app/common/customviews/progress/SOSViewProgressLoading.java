/*
 * Shows a row of dot images with an optional text label, drawing one dot red and the rest white
 * and stepping to the next dot on a timer. showLoading makes the view visible, reveals the dots,
 * applies any stored text and starts a Handler loop through mRunnable. showStop and dismissLoading
 * clear continueToRun and remove the pending callback to end that loop. The index i and the
 * continueToRun flag are shared between the public methods and the runnable.
 */
package com.torradex.mibarrio.app.common.customviews.progress;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class SOSViewProgressLoading extends LinearLayout {

    @Nullable
    @Bind(R.id.text_loading)
    TextView mTextLoading;
    @Nullable
    @Bind(R.id.conteiner_icons_loading)
    LinearLayout mConteinerIconsLoading;

    Handler mHandler;

    /**
     * Index of the dot to paint red next; it wraps back to 0 once it reaches the number of dots in
     * the container.
     */
    int i = 0;
    private String message;
    /**
     * Delay between dot steps, in milliseconds.
     */
    private int mSampleDurationTime = 600;
    private boolean continueToRun = true;
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            changeIcon(i);
            i++;
            if (continueToRun) {
                // Reposting happens before the wraparound check. With three dots, i goes 0, 1, 2;
                // after painting dot 2 it becomes 3 and is reset to 0, so the next run paints dot
                // 0.
                mHandler.postDelayed(mRunnable, mSampleDurationTime);
            }
            if (i == mConteinerIconsLoading.getChildCount()) {
                i = 0;
            }

        }
    };

    public SOSViewProgressLoading(Context context) {
        super(context);
        init();
    }

    public SOSViewProgressLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SOSViewProgressLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_progress, this);
        ButterKnife.bind(this);
    }

    public void showLoading() {

       setVisibility(VISIBLE);

        showIcons();

        if (message != null) {
            mTextLoading.setText(message);
        }
        // A new Handler is created on each call, bound to the looper of the calling thread.
        mHandler = new Handler();
        continueToRun = true;

        mHandler.post(mRunnable);
    }




    public void showStop(String message) {
        setVisibility(VISIBLE);
        // The dots are made INVISIBLE rather than GONE, so they still take up their space in the
        // layout.
        hideIcons();
        continueToRun = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        if (message != null) {
            mTextLoading.setText(message);
        }
    }

    private void showIcons() {
        mConteinerIconsLoading.setVisibility(VISIBLE);
    }

    private void hideIcons() {
        mConteinerIconsLoading.setVisibility(View.INVISIBLE);
    }

    public void dismissLoading() {
        setVisibility(View.INVISIBLE);
        continueToRun = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    private void changeIcon(int position) {
        for (int j = 0; j < mConteinerIconsLoading.getChildCount(); j++) {
            if (j == position) {
                ((ImageView) mConteinerIconsLoading.getChildAt(position)).setImageResource(R.drawable.oval_red);
            } else {
                ((ImageView) mConteinerIconsLoading.getChildAt(j)).setImageResource(R.drawable.oval_white);
            }
        }
    }

    public void setText(String message) {
        this.message = message;
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void showLoading(String message) {
        setVisibility(VISIBLE);
        mTextLoading.setText(message);
        showLoading();
    }
}
