/*
 * Renders a hold-to-confirm button. Pressing hides the label and shows a circular ring that fills
 * over timeToUnlock milliseconds, and releasing early cancels the hold. A background thread
 * computes the elapsed time and posts progress to the UI through a Handler. When the time runs
 * out, it posts the completion that reports "start" to the OnPressListener. The touch handler, the
 * worker and the posted runnables share initDown, the volatile incremented flag and
 * threadIncrement, and each step cancels the hold while the attached SOSDrawerLayout is sliding.
 */
package com.torradex.mibarrio.app.common.customviews;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.views.HoloCircularProgressBar;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.listener.OnPressListener;

public class SOSButtonGreen extends RelativeLayout{
	
	
	private static final String TAG = SOSButtonGreen.class.getSimpleName();
	private TextView sosText;
	private ImageView imageCenter;
	private ImageView imageRatio;
	
	private HoloCircularProgressBar holoCircularProgressBar;
	private ObjectAnimator mProgressBarAnimator;
	private static final float INITIAL_PROGRESS = 0f;
	private static final float MAX_PROGRESS = 1f;
	private OnPressListener onPressListener;
	private SOSDrawerLayout drawer;
	/**
	 * Wall-clock time of the last ACTION_DOWN; the worker measures the elapsed hold from it.
	 */
	long initDown;
	long lastDuration;
	Thread threadIncrement;
	/**
	 * Keeps the worker loop running. It is cleared on release, on drawer movement or on
	 * completion, and is volatile so the worker sees writes made on the UI thread.
	 */
	volatile boolean incremented = true;;
	/**
	 * Bound to the thread that builds the view, so every posted runnable runs there and may touch
	 * child views.
	 */
	Handler updater = new Handler();
	/**
	 * Hold time in milliseconds. The worker reads it on every step, so setTimeNeedToUnlock also
	 * affects a hold already in progress.
	 */
	private long timeToUnlock = 1500;
	
	public SOSButtonGreen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Every constructor calls init(), so the child views are bound whether the view is inflated
	 * from XML or built in code.
	 */
	public SOSButtonGreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SOSButtonGreen(Context context) {
		super(context);
		init();
	}

	private void init(){
		inflate(getContext(), R.layout.view_sos_green, this);
		
		sosText = (TextView) this.findViewById(R.id.textview_sos);
		imageCenter = (ImageView) this.findViewById(R.id.image_center_sos);
		imageRatio = (ImageView) this.findViewById(R.id.image_radio_sos);
		
		holoCircularProgressBar =(HoloCircularProgressBar) this.findViewById(R.id.holoCircularProgressBar);
		
		resetProgress();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true below on ACTION_DOWN makes the view receive the rest of the gesture,
		// including the UP or CANCEL that stops the hold.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			initDown = System.currentTimeMillis();
			hideText();
			resetProgress();
			showProgressBar();
			incremented = true;
			
			// A Thread can be started only once, so a finished worker is dropped and a new one is
			// built. A worker that is still alive is kept and picks up the new initDown.
			if(threadIncrement != null && threadIncrement.getState() == Thread.State.TERMINATED){
				threadIncrement = null;
			}
			if(threadIncrement == null){
				threadIncrement = new Thread(new Runnable() {
					@Override
					public void run() {
						while(incremented && !Thread.currentThread().isInterrupted()){
							// The ring follows the elapsed share of timeToUnlock.
							final float progress = (float) (System.currentTimeMillis() - initDown) / timeToUnlock;
							lastDuration = System.currentTimeMillis() - initDown;
							// With a 1500 ms hold and 750 ms elapsed, progress is 0.5 and
							// timeToFinish is 750.
							final long timeToFinish = timeToUnlock - lastDuration;
							
							// While the bar still reads 0, a tiny nonzero value is posted ahead of
							// the regular update.
							if(holoCircularProgressBar.getProgress() == 0){
								updateProgress(0.0000001f);
							}
							
							try {
								// roughly one hundredth of the unlock time per step
								long timeToSleep = (long) ((timeToUnlock/100) * 0.99999999);
								Thread.sleep(timeToSleep);
							} catch (InterruptedException e) {
								e.printStackTrace();
								return;
							}
							// Ends when the ring is nearly full or the hold time is up.
							if(holoCircularProgressBar.getProgress() >= 0.98 || timeToFinish <= 0){
								// The finish path fills the ring, stops the loop and posts the
								// listener call to the UI thread.
								updateProgress(1f);
								incremented = false;
								updater.post(new Runnable() {
									@Override
									public void run() {
										progressToStartAlarmFinished();										
									}
								});
							}else{
								updateProgress(progress);
							}

							// Posted on every step so the drawer state is read on the UI thread; a
							// sliding drawer cancels the hold.
							updater.post(new Runnable() {
								
								@Override
								public void run() {
									if(drawer != null && drawer.isOpeningOrClosing()){
										resetStateProgress();
									}
								}
							});
						}
					}
				});
			}
			
			if (threadIncrement.getState() == Thread.State.NEW || threadIncrement.getState() == Thread.State.TERMINATED) {
				threadIncrement.start();
			}
			
		}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
			resetStateProgress();
		}
		
		return true;
	}
	
	/**
	 * Shared by release and by drawer movement: it stops and discards the worker, then restores
	 * the label and hides the ring.
	 */
	private void resetStateProgress() {
		incremented = false;
        if(threadIncrement != null){
        	threadIncrement.interrupt();
        }
        // Clearing the reference makes the next ACTION_DOWN build a fresh worker.
        threadIncrement = null;
        showText();
		resetProgress();
        hideProgressBar();
        
	}

	public void setTimeNeedToUnlock(long timeNeedToUnlockMilis){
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
		// The null check lets this run with a layout that lacks the bar.
		if (holoCircularProgressBar != null) {
			holoCircularProgressBar.setProgress(INITIAL_PROGRESS);
		}
	}

	private void hideProgressBar() {
		holoCircularProgressBar.setVisibility(View.GONE);
	}

	private void showProgressBar() {

		holoCircularProgressBar.setVisibility(View.VISIBLE);
	}

	private void hideText() {
		sosText.setVisibility(View.GONE);
	}

	private void showText() {
		sosText.setVisibility(View.VISIBLE);
	}

	private void progressToStartAlarmFinished() {
		// Runs on the UI thread once the worker posts it. Clearing the reference lets the next
		// press start a new worker, and the listener receives "start".
		threadIncrement = null;
		if(onPressListener!= null){
			onPressListener.onFinishTouch("start");
		}
	}
	public void setOnPressListener(OnPressListener onPressListener) {
		this.onPressListener = onPressListener;
	}
	
	public void show(){
		// Restores the idle look with the label shown and the ring emptied; the ring's visibility
		// is left as it was.
		showText();
		setVisibility(VISIBLE);
		resetProgress();
	}
	public void hide(){
		// GONE removes the button from the layout as well as hiding it.
		setVisibility(GONE);
	}
	

	public SOSDrawerLayout getDrawer() {
		return drawer;
	}
	public void setDrawer(SOSDrawerLayout drawer) {
		this.drawer = drawer;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		LogD.e(TAG, "onDetachedFromWindow");
		resetProgress();
		super.onDetachedFromWindow();
	}
	@Override
	protected void onAttachedToWindow() {
		LogD.e(TAG, "onAttachedToWindow");
		resetProgress();
		super.onAttachedToWindow();
	}

	public void resetValues() {
		// Empties the ring but leaves it visible, unlike resetStateProgress, which hides it.
		resetProgress();
		showProgressBar();
		
	}

	public void setColor(int color) {
		// Both images get the same color so the center and the ring stay matched.
		imageCenter.setBackgroundColor(color);
		imageRatio.setBackgroundColor(color);
	}

	public void setImageResource(int resource){
		imageCenter.setImageResource(resource);
		imageRatio.setImageResource(resource);
	}
}
