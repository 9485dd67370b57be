package com.torradex.android.utils.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout whose content, background included, is revealed or hidden by a growing or
 * shrinking circle centred on a point in this layout's coordinates. While the content is not
 * shown and no animation runs, nothing is drawn.
 */
public class RevealLayout extends FrameLayout {

    private static final int DEFAULT_DURATION = 600;

    private final Path clipPath = new Path();
    private boolean contentShown = true;
    private ValueAnimator animator;
    private float centerX;
    private float centerY;
    private float radius;

    public RevealLayout(Context context) {
        this(context, null);
    }

    public RevealLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // draw() must run even without a background, because it does the clipping
        setWillNotDraw(false);
    }

    public boolean isContentShown() {
        return contentShown;
    }

    /**
     * Shows or hides the content at once. An animation already running still ends in its own
     * state.
     */
    public void setContentShown(boolean contentShown) {
        this.contentShown = contentShown;
        invalidate();
    }

    /**
     * Reveals from the centre.
     */
    public void show() {
        show(getWidth() / 2, getHeight() / 2, DEFAULT_DURATION);
    }

    public void show(int x, int y, int duration) {
        animateRadius(x, y, 0, maxRadius(x, y), duration, true);
    }

    /**
     * Hides towards the centre.
     */
    public void hide(int duration) {
        hide(getWidth() / 2, getHeight() / 2, duration);
    }

    public void hide(int x, int y, int duration) {
        animateRadius(x, y, maxRadius(x, y), 0, duration, false);
    }

    private float maxRadius(int x, int y) {
        return (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
    }

    private void animateRadius(int x, int y, float from, float to, int duration, final boolean shown) {
        if (animator != null) {
            animator.cancel();
        }
        centerX = x;
        centerY = y;
        radius = from;
        contentShown = shown;
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == animation) {
                    animator = null;
                    contentShown = shown;
                    invalidate();
                }
            }
        });
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        if (animator != null) {
            clipPath.reset();
            clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clipPath);
            super.draw(canvas);
            canvas.restore();
        } else if (contentShown) {
            super.draw(canvas);
        }
    }
}
