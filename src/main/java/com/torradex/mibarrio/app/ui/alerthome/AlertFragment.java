/*
 * Drives the SOS alarm screen from the green and red buttons, with no countdown: the alarm starts
 * only when a button reports "start". That action builds an alert post from the current GPS point
 * and hands it to the presenter. The presenter reports back through AlertHomeView callbacks that
 * swap buttons, lock or unlock the host's drawer, play or stop the siren and show a progress
 * dialog. When stopped with showMessage, the alert post goes to PostManager and the message screen
 * opens.
 */
package com.torradex.mibarrio.app.ui.alerthome;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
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
import com.torradex.mibarrio.app.common.customviews.dialogs.SOSProgressLinearPointsDialogFragment;
import com.torradex.mibarrio.app.common.customviews.progress.SOSViewProgressLoading;
import com.torradex.mibarrio.app.common.listener.OnPressListener;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.managers.gps.GPSManager;
import com.torradex.mibarrio.app.data.factories.SOSUserPostFactory;
import com.torradex.mibarrio.app.data.managers.PostManager;
import com.torradex.mibarrio.app.data.tone.SOSMediaAlarm;
import com.torradex.mibarrio.app.events.SOSEvent;

public class AlertFragment extends Fragment implements AlertHomeView, OnPressListener {

  /**
   * Holds the fragment last made by newInstance; it is cleared in onDestroy only if it still
   * refers to that fragment.
   */
  private static AlertFragment instance;

  private static final String TAG = AlertFragment.class.getSimpleName();

  public static AlertFragment newInstance() {
    instance = new AlertFragment();
    return instance;
  }

  private AlertHomePresenter sosHomePresenter;
  private SOSMediaAlarm mp;
  private Context context;

  @Nullable @Bind(R.id.btn_sos_green) SOSButtonGreen mBtnSosGreen;
  @Nullable @Bind(R.id.btn_sos_red) SOSButtonRed mBtnSosRed;
  @Nullable @Bind(R.id.sos_progress_view) SOSViewProgressLoading mSosProgressView;
  @Nullable @Bind(R.id.revealLayout) RevealLayout mRevealLayout;
  private SOSDrawerLayout drawer;


  SOSProgressLinearPointsDialogFragment dialog;
  private UserPost alert;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    sosHomePresenter = new AlertHomePresenter(this);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle bundle) {
    LogD.d(TAG, "onCreateView ");
    View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_sos_home, container, false);
    ButterKnife.bind(this, rootView);
    // initReveal needs the fields set by the bind call just above.
    initReveal();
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
        // Removing the listener limits the reveal to the first layout pass.
        mRevealLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        mRevealLayout.postDelayed(new Runnable() {
          @Override
          public void run() {
            // Reveals from the horizontal centre at a quarter of the height over 600 ms, for
            // example (540, 480) on a 1080x1920 layout.
            mRevealLayout.show(mRevealLayout.getWidth() / 2, mRevealLayout.getHeight() / 4, 600);
          }
          },10);
      }
    });
    // Fade in the RevealLayout so it won't suddenly appear.
    mRevealLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
  }

  private void initViews(){
    mBtnSosGreen.setOnPressListener(this);
    // drawer is set in onAttach and is null unless the host is an AlertHomeActivity.
    mBtnSosGreen.setDrawer(drawer);
    mBtnSosRed.setOnPressListener(this);
    mBtnSosRed.setDrawer(drawer);
  }

  public void showMessageScreen() {
    MiBarrioActivityManager.startMessageScreenActivity(getActivity());
  }

  /**
   * The buttons send "start", "stop" or "stand_by"; any other string is ignored.
   */
  @Override public void onFinishTouch(String action) {
    if(action.equals("start")) {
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
  }

  @Override public void onPause() {
    super.onPause();
    sosHomePresenter.onPause();
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    if(activity instanceof AlertHomeActivity){
      drawer =  ((AlertHomeActivity)activity).getMenuDrawer();
    }
  }

  @Override public void onAlarmSent(SOSEvent event) {
    if (event.getResult().equalsIgnoreCase("ok")) {
      Toast.makeText(context, getString(R.string.text_alarm_sent), Toast.LENGTH_LONG).show();
    } else {
      ToastD.showText("Error when alert sent", Toast.LENGTH_SHORT);
    }
  }

  /**
   * The green button is restored and the post stored before the message screen is opened.
   */
  private void showMessageView() {
    mBtnSosRed.hide();
    mSosProgressView.dismissLoading();
    mSosProgressView.hide();
    showGreenButton();
    PostManager.getInstance().setCurrentAlertPost(alert);
    showMessageScreen();
  }

  @Override public void onStanbyAlarm() {
    if (drawer != null) drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    showStandByButton();
  }

  /**
   * With showMessage false it only silences the siren and unlocks the drawer; onDestroy relies on
   * that.
   */
  @Override public void onStopAlarm(boolean showMessage) {
    stopSoundAlarm();
    if (drawer != null) drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    if(showMessage) showMessageView();
  }

  private void showGreenButton() {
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
    if (drawer != null) drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    mBtnSosGreen.hide();
    mBtnSosRed.show();
    mSosProgressView.showLoading(context.getString(R.string.text_alerting_to_your_contacts));
  }

  @Override public void onMessageSent() {
    if(dialog!=null) dialog.dismiss();
    showGreenButton();
  }

  @Override public void playSoundAlarm() {
    // The player is created lazily and reused, with init run before every play.
    if(mp == null) mp = new SOSMediaAlarm();
    mp.init(context, R.raw.bomb_siren);
    mp.playAlarm();
  }

  @Override public void stopSoundAlarm() {
    if(mp!=null) mp.stopAlarm();
  }

  @Override public void sendingMessage() {
    // One dialog instance is kept and shown again on each call, and onMessageSent dismisses it.
    if(dialog == null) dialog = SOSProgressLinearPointsDialogFragment.newInstance();
    dialog.show(getFragmentManager(), "dialog");
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if(mRevealLayout!= null) {
      // Hides toward the bottom-right corner over 2000 ms.
      mRevealLayout.hide(mRevealLayout.getWidth(), mRevealLayout.getHeight(), 2000);
    }
    // Passing false stops the siren and unlocks the drawer without opening the message screen.
    onStopAlarm(false);
    if (instance == this) instance = null;
  }

  public void resetValues() {
    // Delegates to the green button's own resetValues.
    mBtnSosGreen.resetValues();
  }
}
