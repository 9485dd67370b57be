/*
 * Extends the platform MediaController so a toolbar can slide in and out together with the
 * playback controls. Every show also plays slide_down on the toolbar, and every hide plays
 * slide_up. Both animations are loaded only in setToolbar, which must run to attach the toolbar;
 * before that the toolbar steps are skipped.
 */
package com.torradex.android.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.MediaController;

import com.torradex.android.R;

public class AtomicMediaController extends MediaController {

    private Animation mSlideUp, mSlideDown;
    private Toolbar mToolbar;

    public AtomicMediaController(Context context) {
        super(context);
    }

    public AtomicMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AtomicMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    /**
     * Loads both animations on every call, so whenever mToolbar is non-null its animations are
     * ready for show and hide.
     */
    public void setToolbar(Toolbar toolbar) {
        mToolbar = toolbar;
        mSlideUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        mSlideDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
    }

    @Override
    public void show() {
        super.show();
        showToolbar();
    }

    @Override
    public void hide() {
        super.hide();
        hideToolbar();
    }

    private void showToolbar() {
        if (mToolbar != null) mToolbar.startAnimation(mSlideDown);
    }

    private void hideToolbar() {
        if (mToolbar != null) mToolbar.startAnimation(mSlideUp);
    }
}
