/*
 * A progress-style dialog fragment whose content opens and closes with a circular reveal.
 * onCreateView inflates the layout, shows any message given to setText, and schedules the reveal
 * from the window centre after the first layout pass. setText must therefore be called before the
 * view is created. dismissWithAnimation and a back press both run hide's closing animation first,
 * then dismiss after TIME_REVEAL. This lets the animation finish before the window goes. Only the
 * back-press path also reports a cancel to the callback from setDismissCallback.
 */
package com.torradex.mibarrio.app.common.customviews.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.utils.views.RevealLayout;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;

public class MiBarrioDialogFragment extends DialogFragment {

    private static final String TAG = MiBarrioDialogFragment.class.getSimpleName();
    private CancelDialogCallback callback;
    @Nullable
    @Bind(R.id.reveal_layout)
    RevealLayout mRevealLayout;

    /**
     * Used both as the reveal and hide animation length and as the delay before dismissing, so the
     * dismissal waits for the animation.
     */
    private static final int TIME_REVEAL = 300;
    private int centerY;
    private int centerX;
    private String message;
    private TextView textview;

    public void setDismissCallback(CancelDialogCallback callback) {
        this.callback = callback;

    }

    /**
     * The isAdded check skips dismiss if the fragment is no longer attached when the delayed
     * runnable fires.
     */
    public void dismissWithAnimation() {
        hide();
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    dismiss();
                }
            }
        }, TIME_REVEAL);
    }

    static public MiBarrioDialogFragment newInstance() {
        return new MiBarrioDialogFragment();
    }

    public void setText(String message) {
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MiBarrioProgressDialogTheme);
    }

    /**
     * Hiding the content first lets the reveal grow from nothing. The layout listener removes
     * itself on its first call, so the reveal is scheduled once. The zero-delay post runs after
     * the current layout pass, when the decor view has its size. A 720 by 1280 decor gives a
     * reveal centre of (360, 640). Without a window it falls back to a plain show, and without a
     * reveal layout it dismisses. Any exception also falls back to a plain show.
     */
    private void openReveal() {

        mRevealLayout.setContentShown(false);
        // Reveal from the centre of the dialog once it has been laid out
        mRevealLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mRevealLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mRevealLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (getDialog() != null && getDialog().getWindow() != null) {
                                centerY = getDialog().getWindow().getDecorView().getHeight() / 2;
                                centerX = getDialog().getWindow().getDecorView().getWidth() / 2;

                                if (mRevealLayout != null)
                                    mRevealLayout.show(centerX, centerY, TIME_REVEAL);
                            } else if (mRevealLayout != null) {
                                mRevealLayout.show();
                            } else {
                                dismiss();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mRevealLayout != null) mRevealLayout.show();

                        }
                    }
                }, 0);
            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.new_progress_dialog, viewGroup, false);
        ButterKnife.bind(this, view);
        // Looked up directly rather than through ButterKnife; the message is applied only if
        // setText was called first.
        textview = (TextView) view.findViewById(R.id.textView);
        if (this.message != null) {
            textview.setText(message);
        }
        openReveal();

        return view;
    }

    /**
     * Null-safe because the reveal layout binding is optional.
     */
    public void hide() {
        if (mRevealLayout != null) {
            mRevealLayout.hide(TIME_REVEAL);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Forwards the cancel to the registered callback, if there is one.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * Re-installs the key listener on each resume. Back events are consumed: non-UP actions return
     * true at once, so only the key release starts the animated close. After TIME_REVEAL that
     * close calls onCancel and then dismiss. Returning true also stops the dialog's default back
     * handling, which would close it without the animation. Other keys return false and pass
     * through.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }
                    try {
                        hide();
                        ThreadUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                onCancel(dialog);
                                dismiss();
                            }

                        }, TIME_REVEAL);
                        event.getAction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Notified when the dialog is cancelled through the back key or the system cancel path.
     */
    public interface CancelDialogCallback {
        void onCancel();
    }
}
