/*
 * Renders the alarm button, a hold-to-confirm control whose mode is one of the strings "stop",
 * "start" or "stand_by". Outside stand-by, holding fills a circular bar driven by a background
 * thread that posts progress through a Handler. When the hold time runs out, the button switches
 * to "stand_by" and reports that to the OnPressListener; a touch in "stand_by" instead reports
 * "stop" and ends the stand-by pulse. show() and playAnimationStart() set "start" and run the
 * ripple, while showStandBy() swaps the ripple for a pulse on the ring image. As with the green
 * button, a sliding SOSDrawerLayout cancels a hold.
 */
package com.torradex.mibarrio.app.common.customviews;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.views.HoloCircularProgressBar;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.listener.OnPressListener;
import com.skyfishjy.library.RippleBackground;

public class SOSButtonRed extends RelativeLayout {

	private static final String TAG = SOSButtonRed.class.getSimpleName();
	private ImageView imageSquare;
	private ImageView imageRatio1;

	private HoloCircularProgressBar holoCircularProgressBar;
	private ObjectAnimator mProgressBarAnimator;
	private static final float INITIAL_PROGRESS = 0f;
	private static final float MAX_PROGRESS = 1f;
	private OnClickListener onClickListener;
	private OnPressListener onPressListener;
	private SOSDrawerLayout drawer;
	private RippleBackground content_background;
	private ImageView imageRatio1Back;
	long initDown;
	long lastDuration;
	Thread threadIncrement;
	/**
	 * Keeps the worker loop running; volatile because the UI thread clears it while the worker
	 * reads it.
	 */
	volatile boolean incremented = true;;
	Handler updater = new Handler();
	int i = 0;
	private long timeToUnlock = 1500;

	private boolean initialPulse = true;
	private boolean sendingAlarm = false;
	/**
	 * Holds "stop", "start" or "stand_by"; in "stand_by", presses go to stopStandBy instead of
	 * starting a hold.
	 */
	private String state = "stop";

	public SOSButtonRed(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SOSButtonRed(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SOSButtonRed(Context context) {
		super(context);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.view_sos_red, this);

		imageSquare = (ImageView) this.findViewById(R.id.image_square_red);
		imageRatio1 = (ImageView) this.findViewById(R.id.image_radio_sos_red);
		content_background = (RippleBackground) this.findViewById(R.id.content_background);
		imageRatio1Back = (ImageView) this.findViewById(R.id.image_radio_sos_red_back);
		imageRatio1Back.setVisibility(View.VISIBLE);
		holoCircularProgressBar = (HoloCircularProgressBar) this.findViewById(R.id.holoCircularProgressBarRed);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LogD.d(TAG, "SECOND: " + timeToUnlock);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A hold starts only when sendingAlarm is false and the view is not in stand-by; any
			// other press is used to leave stand-by.
			if (!sendingAlarm && !state.equals("stand_by")) {
				initDown = System.currentTimeMillis();
				resetProgress();
				showProgressBar();
				incremented = true;

				// An existing worker is reused rather than replaced; resetStateProgress clears the
				// reference when it stops the worker, so the next press builds a new one.
				if (threadIncrement == null) {
					threadIncrement = new Thread(new Runnable() {
						@Override
						public void run() {
							while (incremented && !Thread.currentThread().isInterrupted()) {
								lastDuration = System.currentTimeMillis() - initDown;
								final long timeToFinish = timeToUnlock - lastDuration;

								if (holoCircularProgressBar.getProgress() == 0) {
									updateProgress(0.001f);
								}
								
								// The bar follows the elapsed share of the hold time and reaches
								// 0.9 when the hold time runs out.
								final float progress = 0.9f * lastDuration / timeToUnlock;
								// With a 1500 ms hold and 750 ms elapsed, progress is 0.9 * 750 /
								// 1500 = 0.45.
								LogD.i(TAG, "TIme to finish: " + timeToFinish);
								try {
									// Once the hold time has passed, the worker finishes before
									// sleeping; otherwise it sleeps 1 ms, so the bar is updated
									// about every millisecond.
									if(timeToFinish >= 0){
										LogD.e(TAG, "PROGRESS: " + progress);
										Thread.sleep(1);
									}else{
										finishUpdateButton();
										break;
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
									return;
								}
								
								// The 0.9 limit matches the scale above, where the bar reaches 0.9
								// at the hold time. Finishing sets incremented to false, so the
								// loop ends at its next check.
								if (holoCircularProgressBar.getProgress() >= 0.9 || timeToFinish <= 0) {
									finishUpdateButton();
								} else {
									updateProgress(progress);
								}

								// Posted on every step so the drawer state is read on the UI
								// thread; a sliding drawer cancels the hold.
								updater.post(new Runnable() {

									@Override
									public void run() {
										if (drawer != null && drawer.isOpeningOrClosing()) {
											resetStateProgress();
										}
									}

								});
							}
						}

						// Shared by both finish paths: it jumps the bar to full and posts the
						// state change to the UI thread.
						private void finishUpdateButton() {
							updateProgress(1f);
							incremented = false;
							updater.post(new Runnable() {
								@Override
								public void run() {
									progressStopAlarmFinished();
								}
							});
						}
					});
				}
				if (threadIncrement.getState() == Thread.State.NEW || threadIncrement.getState() == Thread.State.TERMINATED) {
					threadIncrement.start();
				}
			} else {
				stopStandBy();
			}

		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			resetStateProgress();
		}

		return true;
	}

	private void resetStateProgress() {
		lastDuration = System.currentTimeMillis();

		// While sendingAlarm is true, a release leaves the worker and the bar alone.
		if (!sendingAlarm) {
			incremented = false;
			if (threadIncrement != null) {
				// The interrupt wakes the worker from its sleep and ends it through the
				// InterruptedException path.
				threadIncrement.interrupt();
				threadIncrement = null;
			}
			hideProgressBar();
			resetProgress();
		}
	}

	private void stopStandBy() {
		// Acts only in stand-by, so a repeated press after stopping does nothing. The listener
		// must already be set, because it is called without a check.
		if (state.equals("stand_by")) {
			state = "stop";
			onPressListener.onFinishTouch("stop");
			imageRatio1.clearAnimation();
		}
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// Stores the listener in a field without calling super, so the base View does not register
		// it as its click listener.
		onClickListener = l;
	}

	private void showSquare() {
		imageSquare.setVisibility(VISIBLE);
	}

	private void hideSquare() {
		imageSquare.setVisibility(GONE);
	}

	public void start() {
		showSquare();
		animateButton();
	}

	private void animateButton() {
	}

	public void stop() {
		hideSquare();
	}

	public void setTimeNeedToUnlock(long timeNeedToUnlockMilis) {
		this.timeToUnlock = timeNeedToUnlockMilis;
	}

	private void updateProgress(final float progress) {
		updater.post(new Runnable() {
			@Override
			public void run() {
				holoCircularProgressBar.setProgress(progress);
			}
		});
	}

	private void resetProgress() {
		if (holoCircularProgressBar != null) {
			holoCircularProgressBar.setProgress(INITIAL_PROGRESS);
		}
	}

	private void animate(final HoloCircularProgressBar progressBar, final Animator.AnimatorListener listener,
			final float progress, final int duration) {
		// With a single value, ofFloat animates the bar's progress from its current value to the
		// target.
		mProgressBarAnimator = ObjectAnimator.ofFloat(progressBar, "progress", progress);
		mProgressBarAnimator.setDuration(duration);

		mProgressBarAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(final Animator animation) {
			}

			@Override
			public void onAnimationEnd(final Animator animation) {
				// Pins the exact target value once the animation ends.
				progressBar.setProgress(progress);
			}

			@Override
			public void onAnimationRepeat(final Animator animation) {
			}

			@Override
			public void onAnimationStart(final Animator animation) {
			}
		});
		if (listener != null) {
			mProgressBarAnimator.addListener(listener);
		}
		mProgressBarAnimator.reverse();
		mProgressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {

				Float progress = (Float) animation.getAnimatedValue();
				progressBar.setProgress(progress);
			}
		});
		progressBar.setMarkerProgress(progress);
		mProgressBarAnimator.start();
	}

	private void hideProgressBar() {
		holoCircularProgressBar.setVisibility(View.GONE);
	}

	private void showProgressBar() {
		// Emptying first means a bar that is shown never displays a value left over from an
		// earlier hold.
		resetProgress();
		holoCircularProgressBar.setVisibility(View.VISIBLE);
	}

	private void progressStopAlarmFinished() {
		// Runs on the UI thread after a completed hold; the listener must be set, because it is
		// called without a check.
		sendingAlarm = false;
		state = "stand_by";
		onPressListener.onFinishTouch("stand_by");
	}

	public void setOnPressListener(OnPressListener onPressListener) {
		this.onPressListener = onPressListener;
	}

	/**
	 * Start Animation
	 */
	public void startView() {
		playAnimationStart();

	}

	public void playAnimationStart() {
		state = "start";
		startAnimationPulse();
	}

	private void startAnimationPulse() {
		content_background.startRippleAnimation();
	}

	public void stopAnimationAlarm() {
		content_background.stopRippleAnimation();
	}

	public void show() {
		// Shows the button with an empty bar and the square, then enters "start" and runs the
		// ripple.
		setVisibility(VISIBLE);
		showProgressBar();
		imageSquare.setVisibility(View.VISIBLE);
		startView();
	}

	public void hide() {
		// INVISIBLE hides the button but keeps its space in the layout; the ripple is stopped as
		// well.
		setVisibility(View.INVISIBLE);
		stopAnimationAlarm();
	}

	private void startAnimationStandBy() {
		// In the stand-by look, the square is hidden and the ring image pulses with the
		// pulse_standby animation.
		imageSquare.setVisibility(View.GONE);
		final Animation pulse = AnimationUtils.loadAnimation(getContext(), R.anim.pulse_standby);
		pulse.setRepeatMode(Animation.INFINITE);
		pulse.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		imageRatio1.setAnimation(pulse);
		pulse.start();
	}

	public void showStandBy() {
		// Enters stand-by outside a hold: the bar is hidden, the ripple is replaced by the pulse,
		// and later presses go to stopStandBy.
		hideProgressBar();
		this.sendingAlarm = false;
		state = "stand_by";
		stopAnimationAlarm();
		startAnimationStandBy();
	}

	public SOSDrawerLayout getDrawer() {
		return drawer;
	}

	public void setDrawer(SOSDrawerLayout drawer) {
		this.drawer = drawer;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Both window transitions empty the bar, so a reattached view starts from zero.
		resetProgress();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		resetProgress();
		super.onAttachedToWindow();
	}
}
