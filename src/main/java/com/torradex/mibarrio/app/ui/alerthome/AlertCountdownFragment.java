/*
 * Runs a four-second on-screen countdown and then starts an SOS alarm by itself, as if the user
 * had pressed start. Button actions and the countdown's end both go through onFinishTouch. For
 * "start", it builds an alert post from the current GPS point and hands it to the presenter. The
 * presenter answers through the AlertHomeView callbacks. These switch between the green button,
 * the red or stand-by button and the progress view, lock or unlock the host's drawer, play or stop
 * the siren, and show the sent dialog. The alarmActive flag and the alert post are the state
 * shared between these steps.
 */
package com.torradex.mibarrio.app.ui.alerthome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.utils.views.RevealLayout;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.SOSButtonGreen;
import com.torradex.mibarrio.app.common.customviews.SOSButtonRed;
import com.torradex.mibarrio.app.common.customviews.SOSDrawerLayout;
import com.torradex.mibarrio.app.common.customviews.dialogs.MiBarrioDialogFragment;
import com.torradex.mibarrio.app.common.customviews.progress.SOSViewProgressLoading;
import com.torradex.mibarrio.app.common.listener.OnPressListener;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.managers.gps.GPSManager;
import com.torradex.mibarrio.app.data.constants.Constants;
import com.torradex.mibarrio.app.data.factories.SOSUserPostFactory;
import com.torradex.mibarrio.app.data.managers.PostManager;
import com.torradex.mibarrio.app.data.tone.SOSMediaAlarm;
import com.torradex.mibarrio.app.events.SOSEvent;
import com.torradex.mibarrio.app.ui.home.HomeActivity;

public class AlertCountdownFragment extends Fragment implements AlertHomeView, OnPressListener {

  /**
   * Holds the fragment last made by newInstance; onDestroy clears it only while it still points at
   * that same fragment.
   */
  private static AlertCountdownFragment instance;

  private static final String TAG = AlertCountdownFragment.class.getSimpleName();
  /**
   * Countdown length in milliseconds, ticking every INTERVAL: 4000 / 1000 gives a first display of
   * "00:04".
   */
  private final long START_TIME = 4000;
  private final long INTERVAL = 1000;
  /**
   * True from the handled "start" action until stand-by, stop or destroy; isActive exposes it.
   */
  private boolean alarmActive = false;
  public static AlertCountdownFragment newInstance() {
    instance = new AlertCountdownFragment();
    return instance;
  }

  private AlertHomePresenter sosHomePresenter;
  private SOSMediaAlarm mp;
  private Context context;
  /**
   * Replaced each time initCountDownview runs; onStopAlarm and onDestroy cancel whichever timer is
   * current.
   */
  CountDownTextview countDown;

  @Nullable @Bind(R.id.btn_sos_green) SOSButtonGreen mBtnSosGreen;
  @Nullable @Bind(R.id.btn_sos_red) SOSButtonRed mBtnSosRed;
  @Nullable @Bind(R.id.sos_progress_view) SOSViewProgressLoading mSosProgressView;
  @Nullable @Bind(R.id.revealLayout) RevealLayout mRevealLayout;
  @Nullable @Bind(R.id.textview_countdown) TextView textViewCountDown;
  @Nullable @Bind(R.id.text_title_alert_text) TextView textViewTitle;
  private SOSDrawerLayout drawer;


  MiBarrioDialogFragment dialog;
  private UserPost alert;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The presenter exists before onCreateView starts the countdown, whose end calls into it.
    sosHomePresenter = new AlertHomePresenter(this);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle bundle) {
    LogD.d(TAG, "onCreateView ");
    View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_sos_home_countdown, container, false);
    // Binding must come before initReveal and initViews, which use the bound fields directly.
    ButterKnife.bind(this, rootView);
    initReveal();
    // Set before initViews starts the countdown, because the countdown's end passes context to
    // GPSManager.
    context = getActivity();
    initViews();
    return rootView;
  }

  private void initReveal() {
    // Hide the content. After layout do a circular reveal.
    mRevealLayout.setContentShown(false);
    mRevealLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Removing the listener makes the reveal run once, after the first layout pass only.
        mRevealLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        mRevealLayout.postDelayed(new Runnable() {
          @Override
          public void run() {
            // Reveal is centred horizontally at a quarter of the height over 600 ms; a 1080x1920
            // layout reveals from (540, 480).
            mRevealLayout.show(mRevealLayout.getWidth() / 2, mRevealLayout.getHeight() / 4, 600);
          }
          },10);
      }
    });
    // Fade in the RevealLayout so it won't suddenly appear.
    mRevealLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
  }

  private void initViews(){
    initCountDownview();
    // Only this call starts a timer; timers rebuilt later by showGreenButton show "00:04" but stay
    // idle.
    countDown.start();
    mBtnSosGreen.setOnPressListener(this);
    // drawer comes from onAttach, which runs before onCreateView; it stays null when the host is
    // not an AlertHomeActivity.
    mBtnSosGreen.setDrawer(drawer);
    mBtnSosGreen.setImageResource(R.drawable.oval_red);
    mBtnSosRed.setOnPressListener(this);
    mBtnSosRed.setDrawer(drawer);
    // The unlock time falls back to an integer resource when the preference is absent; onResume
    // reads it again so a changed value applies on return.
    SharedPreferences prefs = getActivity().getSharedPreferences("preferences_alert_button", Context.MODE_PRIVATE);
    int timeStop =  prefs.getInt("value_alert_button_time_stop",getResources().getInteger(R.integer.value_time_unlock_sos_btn_default_value));
    mBtnSosRed.setTimeNeedToUnlock(timeStop);
  }

  private void initCountDownview(){
    countDown = new CountDownTextview(textViewCountDown,START_TIME,INTERVAL);
    textViewCountDown.setVisibility(View.VISIBLE);
    textViewTitle.setVisibility(View.VISIBLE);
    textViewTitle.setText(getString(R.string.text_title_alarm_textcountdown));
  }

  public void showMessageScreen() {
    MiBarrioActivityManager.startMessageScreenActivity(getActivity());
  }

  /**
   * Unrecognised action strings do nothing. A "start" keeps the new post in alert so
   * showMessageView can hand it on later.
   */
  @Override public void onFinishTouch(String action) {
    if(action.equals("start")){
      alarmActive = true;
      if(textViewTitle!=null) textViewTitle.setText(getString(R.string.text_alarm_active));
      alert = SOSUserPostFactory.getInstance().createNewAlertPostWithLocation(GPSManager.getInstance(context).getGeoPoint());
      sosHomePresenter.sendingSOSAlarm(alert);
    }else if(action.equals("stop")){
      sosHomePresenter.stopAlarm();
    }else if(action.equals("stand_by")){
      sosHomePresenter.standByAlarm();
    }
  }

  @Override public void onResume() {
    super.onResume();
    sosHomePresenter.onResume();
    SharedPreferences prefs = getActivity().getSharedPreferences("preferences_alert_button", Context.MODE_PRIVATE);
    int timeStop =  prefs.getInt("value_alert_button_time_stop",getResources().getInteger(R.integer.value_time_unlock_sos_btn_default_value));
    mBtnSosRed.setTimeNeedToUnlock(timeStop);
  }

  @Override public void onPause() {
    super.onPause();
    sosHomePresenter.onPause();
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    // With any other host the drawer stays null, and every lock-mode change below is skipped.
    if(activity instanceof AlertHomeActivity){
      drawer =  ((AlertHomeActivity)activity).getMenuDrawer();
    }
  }

  @Override public void onAlarmSent(SOSEvent event) {
    // The result is compared with "ok" ignoring case, and any other value shows the short error
    // toast.
    if (event.getResult().equalsIgnoreCase("ok")) {
      Toast.makeText(context, getString(R.string.text_alarm_sent), Toast.LENGTH_LONG).show();
    } else {
      ToastD.showText("Error when alert sent", Toast.LENGTH_SHORT);
    }
  }

  private void showMessageView(boolean showMessageScreen) {
    // The post is stored in PostManager before the message screen is opened.
    PostManager.getInstance().setCurrentAlertPost(alert);
    if(showMessageScreen) showMessageScreen();
    mBtnSosRed.hide();
    mSosProgressView.dismissLoading();
    mSosProgressView.hide();
    showGreenButton();
  }

  /**
   * Clears the active flag and unlocks the drawer, then shows the stand-by button with the stop
   * prompt.
   */
  @Override public void onStanbyAlarm() {
    alarmActive = false;
    if (drawer != null) drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    showStandByButton();
  }

  /**
   * With back true, the host's back handling runs only when it is a HomeActivity, and otherwise
   * nothing more happens. With back false, the message screen opens and the green button returns.
   */
  @Override public void onStopAlarm(boolean back) {
    alarmActive = false;
    countDown.cancel();
    stopSoundAlarm();
    if (drawer != null) drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    if(back) {
      if(getActivity() instanceof HomeActivity)
        ((HomeActivity)getActivity()).onBackPressed();
    }
    else  showMessageView(true);
  }

  private void showGreenButton() {
    // Restores the countdown text and title along with swapping the buttons.
    initCountDownview();
    mBtnSosRed.hide();
    mBtnSosGreen.show();
    mSosProgressView.dismissLoading();
  }

  private void showStandByButton() {
    mBtnSosRed.showStandBy();
    mBtnSosGreen.hide();
    mSosProgressView.dismissLoading();
    mSosProgressView.showStop(context.getString(R.string.text_stop_alert));
  }

  @Override public void sendingAlarm() {
    // The drawer stays locked closed while sending, until stand-by, stop or destroy unlock it.
    if (drawer != null) drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    mBtnSosGreen.hide();
    mBtnSosRed.show();
    mSosProgressView.showLoading(context.getString(R.string.text_alerting_to_your_contacts));
  }

  @Override public void onMessageSent() {
    if (dialog != null) dialog.dismiss();
    showGreenButton();
  }

  @Override public void playSoundAlarm() {
    // The player is created once and reused, but init runs before every play.
    if (mp == null) {
      mp = new SOSMediaAlarm();
    }
    mp.init(context, R.raw.bomb_siren);
    mp.playAlarm();
  }

  @Override public void stopSoundAlarm() {
    if (mp != null) {
      mp.stopAlarm();
    }
  }

  @Override public void sendingMessage() {
    // One dialog is reused across calls, and onMessageSent dismisses it.
    if (dialog == null) {
      dialog = MiBarrioDialogFragment.newInstance();
    }
    dialog.show(getFragmentManager(), "dialog");
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (mRevealLayout != null) {
      // Hides toward the bottom-right corner over 2000 ms.
      mRevealLayout.hide(mRevealLayout.getWidth(), mRevealLayout.getHeight(), 2000);
    }
    // Stops the alarm without asking the host to go back or opening the message screen.
    alarmActive = false;
    countDown.cancel();
    stopSoundAlarm();
    if (drawer != null) drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    if (instance == this) instance = null;
  }

  public boolean isActive(){
    return alarmActive;
  }

  /**
   * Shows the remaining seconds in the given text view and starts the alarm when time runs out.
   */
  public class CountDownTextview extends CountDownTimer {

    private final TextView textview;

    /**
     * @param millisInFuture           The number of millis in the future from the call to {@link #start()}
     *                                 until the countdown is done and {@link #onFinish()} is called.
     * @param countDownInterval        The interval along the way to receive
     *                                 {@link #onTick(long)} callbacks.
     */
    public CountDownTextview(TextView textview, long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
      this.textview = textview;
      // The "00:0" prefix fits single-digit seconds: 4000 ms shows "00:04", but 12000 ms would
      // show "00:012".
      this.textview.setText("00:0"+millisInFuture/1000);
    }

    @Override public void onFinish() {
      LogD.d(TAG, "onFinishTouch");
      // Shows the alarm-active text in the countdown view, then takes the same path as a pressed
      // start.
      textview.setText(getString(R.string.text_alarm_active));
      startAlarm();

    }

    @Override public void onTick(long millisUntilFinished) {
      LogD.d(TAG, "onTick:"+millisUntilFinished);
      // Integer division truncates, so 2990 ms left shows "00:02". A tick of exactly zero finishes
      // at once.
      if(millisUntilFinished ==0) onFinish();
      else this.textview.setText("00:0"+millisUntilFinished/1000);
    }
  }

  private void startAlarm(){
    // Hides the countdown digits, then hands off to the "start" action like a button press.
    textViewCountDown.setVisibility(View.INVISIBLE);
    textViewTitle.setText(getString(R.string.text_alarm_active));
    onFinishTouch("start");
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result for request code REQUEST_MESSAGE_SCREEN goes back, but only while hosted in HomeActivity.
    if (requestCode == Constants.REQUEST_MESSAGE_SCREEN && getActivity() instanceof HomeActivity) {
      ((HomeActivity)getActivity()).onBackPressed();
    }
  }
}
