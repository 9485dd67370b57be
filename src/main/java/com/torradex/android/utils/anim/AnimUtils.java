/*
 * Plays animation resources to reveal or remove a view: show makes it visible before animating,
 * and hide makes it GONE only once its animation ends.
 */
package com.torradex.android.utils.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.torradex.android.utils.state.ContextManager;

public class AnimUtils {


    public static void show(final View view, int anim){
        // Views that are already visible are skipped, so repeated calls don't restart the entrance
        // animation.
        if (view.getVisibility() != View.VISIBLE){
            view.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(ContextManager.get(), anim);
            view.startAnimation(animation);
        }
    }

    public static void hide(final View view, int anim) {
        // The view stays VISIBLE while the exit animation plays, so a call during that time starts
        // the animation over.
        if (view.getVisibility() == View.VISIBLE){
            Animation animation = AnimationUtils.loadAnimation(ContextManager.get(), anim);
            animation.setAnimationListener(new SimpleAnimationListener(){
                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }
            });
            view.startAnimation(animation);
        }
    }
}
