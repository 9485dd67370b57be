package com.torradex.android.utils.anim;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener that does nothing, so callers override only the callbacks they
 * need.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
