/*
 * Extends the support DrawerLayout so that an indicator image and an arrow drawable follow the
 * left drawer, and reports whether the drawer is sliding. initDrawerLayout must be called before
 * use. It installs a listener that drives the arrow from the slide offset and tracks movement in
 * inMove. When fadeInOut is true, the same listener fades the indicator out when the drawer opens
 * and back in when it closes. A click on the indicator toggles the START drawer, and the SOS
 * buttons poll isOpeningOrClosing() to cancel a hold during a slide.
 */
package com.torradex.mibarrio.app.common.customviews;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.torradex.mibarrio.app.R;

public class SOSDrawerLayout extends DrawerLayout {

    private static final String TAG = SOSDrawerLayout.class.getSimpleName();
    private DrawerArrowDrawable drawerArrowDrawable;
    /**
     * Last slide offset, from 0 when closed to 1 when open.
     */
    private float offset;
    /**
     * Arrow orientation, which changes only near the ends of a slide.
     */
    private boolean flipped;
    private ImageView drawerIndicator;
    private boolean inMove = false;
    private Animation fadeOut;
    private Animation fadeIn;
    private boolean fadeInOut = false;
    private DrawerListener drawerListener;

    public ImageView getDrawerIndicator() {
        return drawerIndicator;
    }

    public SOSDrawerLayout(Context context) {
        super(context);
    }

    public SOSDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SOSDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The indicator and the arrow drawable must both be non-null, because they are used without
     * checks. setDrawerListener replaces any listener set earlier through it.
     */
    public void initDrawerLayout(ImageView imageIndicator, DrawerArrowDrawable arrowDrawable,final boolean fadeInOut) {
        this.drawerIndicator = imageIndicator;
        this.drawerArrowDrawable = arrowDrawable;
        this.fadeInOut = fadeInOut;

        this.setDrawerListener(new SimpleDrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                offset = slideOffset;
                // Stays true until the drawer settles, open or closed. The SOS buttons read it to
                // cancel a hold in progress.
                inMove = true;

                // The flip is set only near the ends: 0.996 flips and 0.004 unflips, while any
                // value in between keeps the last setting, so the arrow does not switch back and
                // forth mid-slide.
                if (slideOffset >= .995) {
                    flipped = true;
                    drawerArrowDrawable.setFlip(flipped);
                } else if (slideOffset <= .005) {
                    flipped = false;
                    drawerArrowDrawable.setFlip(flipped);
                }
                // The arrow shape follows the offset on every slide event.
                drawerArrowDrawable.setParameter(offset);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // Settling without a full open or close, such as after a released drag, also
                // clears the moving state.
                if (newState == STATE_IDLE) {
                    inMove = false;
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                inMove = false;
                if (fadeInOut) {
                    // Each animation is loaded once, on first use, and then reused.
                    if (fadeIn == null) {
                        fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
                        fadeIn.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Kept visible after the fade-in. The fade-out hides it with
                                // GONE, so it cannot be tapped while the drawer is open.
                                drawerIndicator.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    // The view is made visible before the animation starts, because a GONE view
                    // would not draw the fade-in.
                    drawerIndicator.setVisibility(View.VISIBLE);
                    drawerIndicator.startAnimation(fadeIn);
                }
            }

            ;

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                inMove = false;
                if (fadeInOut) {
                    if (fadeOut == null) {
                        fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);

                        fadeOut.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                drawerIndicator.setVisibility(View.GONE);
                            }
                        });
                    }
                    // The indicator stays visible during the fade and becomes GONE when it ends.
                    drawerIndicator.startAnimation(fadeOut);
                }
            }

            ;
        });

        this.drawerIndicator.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickDrawerIndicator();
            }

        });
    }

    private void onClickDrawerIndicator() {
        // isDrawerVisible is also true for a partly open drawer, so a click mid-slide closes it.
        if (this.isDrawerVisible(Gravity.START)) {
            this.closeDrawer(Gravity.START);
        } else {
            this.openDrawer(Gravity.START);
        }
    }

    public boolean isOpeningOrClosing() {
        // Read by the SOS buttons on the UI thread, where the drawer listener also writes it.
        return inMove;
    }
}
