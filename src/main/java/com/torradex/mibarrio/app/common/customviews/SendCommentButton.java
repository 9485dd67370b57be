/*
 * A ViewAnimator with two image children, a send icon at index 0 and a done icon at index 1; these
 * indexes equal STATE_SEND and STATE_DONE, so a state is shown by displaying the child at that
 * index. Showing STATE_DONE posts revertToSend on the view's queue, and every state change and
 * detaching from the window cancel a pending revert first, so at most one is ever waiting.
 * Children fade in and out on each switch.
 */
package com.torradex.mibarrio.app.common.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewAnimator;

/**
 * Send button of the comment and chat input. It shows a send icon (STATE_SEND) and, after
 * setCurrentState(STATE_DONE), a done icon for RESET_DELAY ms before going back to send. Taps go
 * to the OnSendClickListener; while disabled it is dimmed and takes no taps.
 */
public class SendCommentButton extends ViewAnimator implements View.OnClickListener {

    public static final int STATE_SEND = 0;
    public static final int STATE_DONE = 1;

    private static final long RESET_DELAY = 2000;

    private OnSendClickListener onSendClickListener;

    /**
     * Runs on the UI thread through postDelayed and goes back through setCurrentState, which also
     * clears any other pending revert.
     */
    private final Runnable revertToSend = new Runnable() {
        @Override
        public void run() {
            setCurrentState(STATE_SEND);
        }
    };

    public SendCommentButton(Context context) {
        this(context, null);
    }

    public SendCommentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Order matters: the first icon added becomes child 0 (STATE_SEND) and the second child 1
        // (STATE_DONE).
        addIcon(android.R.drawable.ic_menu_send);
        addIcon(android.R.drawable.checkbox_on_background);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
        setOnClickListener(this);
    }

    private void addIcon(int drawable) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(drawable);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCurrentState(int state) {
        // Clearing first means a second STATE_DONE within the delay restarts the full 2000 ms
        // countdown instead of reverting at the first one's deadline.
        removeCallbacks(revertToSend);
        // The state is used directly as a child index, and only indexes 0 and 1 exist.
        setDisplayedChild(state);
        if (state == STATE_DONE) {
            postDelayed(revertToSend, RESET_DELAY);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    public void setOnSendClickListener(OnSendClickListener onSendClickListener) {
        this.onSendClickListener = onSendClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onSendClickListener != null) {
            onSendClickListener.onSendClickListener(v);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, a pending revert could run after the view has left the window.
        removeCallbacks(revertToSend);
        super.onDetachedFromWindow();
    }

    public interface OnSendClickListener {
        void onSendClickListener(View v);
    }
}
