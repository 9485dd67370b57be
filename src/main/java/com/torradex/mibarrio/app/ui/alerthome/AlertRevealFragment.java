/*
 * Shows the SOS alert screen, revealed from a point on screen, where the user arms, stands by and
 * stops an alarm with press-and-hold buttons. newInstance stores the reveal point in the
 * arguments. onCreate reads it back, and initReveal and hide both use it. A finished press reaches
 * onFinishTouch, which forwards the result to an AlertHomePresenter built with this fragment. The
 * AlertHomeView methods then swap the red and green buttons, lock or unlock the drawer, run the
 * siren and show the sending dialog. The alarmActive flag holds the armed state that isActive
 * reports.
 */
package com.torradex.mibarrio.app.ui.alerthome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.managers.ContactsRelationsManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.utils.views.RevealLayout;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.SOSButtonGreen;
import com.torradex.mibarrio.app.common.customviews.SOSButtonRed;
import com.torradex.mibarrio.app.common.customviews.SOSDrawerLayout;
import com.torradex.mibarrio.app.common.customviews.dialogs.MiBarrioDialogFragment;
import com.torradex.mibarrio.app.common.listener.OnPressListener;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.managers.gps.GPSManager;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.data.factories.SOSUserPostFactory;
import com.torradex.mibarrio.app.data.managers.PostManager;
import com.torradex.mibarrio.app.data.tone.SOSMediaAlarm;
import com.torradex.mibarrio.app.events.SOSEvent;
import com.torradex.mibarrio.app.ui.home.HomeActivity;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class AlertRevealFragment extends Fragment implements AlertHomeView, OnPressListener, View.OnClickListener {

    private static final String TAG = AlertRevealFragment.class.getSimpleName();

    /**
     * Created in onCreate with this fragment as its view. It is driven from onResume, onPause and
     * onFinishTouch.
     */
    private AlertHomePresenter sosHomePresenter;

    /**
     * Bundle keys that newInstance writes and onCreate reads.
     */
    private static final String EXTRA_DRAWING_START_LOCATION_X = "arg_drawing_start_location_x";
    private static final String EXTRA_DRAWING_START_LOCATION_Y = "arg_drawing_start_location_y";
    /**
     * Set in onAttach only when the host is an AlertHomeActivity and otherwise left null. Every
     * lock-mode change checks it for null first.
     */
    private SOSDrawerLayout drawer;

    @Nullable @Bind(R.id.btn_sos_green)
    SOSButtonGreen mBtnSosGreen;

    @Nullable @Bind(R.id.btn_sos_red)
    SOSButtonRed mBtnSosRed;

    @Nullable @Bind(R.id.revealLayout)
    RevealLayout mRevealLayout;

    @Nullable
    @Bind(R.id.text_title_alert_text)
    TextView textViewTitle;

    @Nullable
    @Bind(R.id.iBtnClose)
    ImageButton mBtImageButtonClose;

    /**
     * Created on the first sendingMessage call and reused after that. onMessageSent dismisses it.
     */
    MiBarrioDialogFragment dialog;

    /**
     * The alert post built when the alarm starts. showMessageView later hands it to PostManager.
     */
    private UserPost alert;
    /**
     * Origin of the reveal and hide animations. Both stay 0 when the fragment has no arguments.
     */
    private int locationScreenX;
    private int locationScreenY;

    private final long START_TIME = 4000;
    private final long INTERVAL = 1000;


    /**
     * The host activity, assigned in onCreateView. Toasts, the GPS lookup and the siren use it, so
     * callbacks that arrive before the view exists would see null.
     */
    private Context context;

    /**
     * startingLocation must hold at least two values, x at index 0 and y at index 1. A shorter
     * array throws ArrayIndexOutOfBoundsException.
     */
    public static AlertRevealFragment newInstance(int[] startingLocation) {
        AlertRevealFragment instance = new AlertRevealFragment();
        Bundle b = new Bundle();
        b.putInt(EXTRA_DRAWING_START_LOCATION_X, startingLocation[0]);
        b.putInt(EXTRA_DRAWING_START_LOCATION_Y, startingLocation[1]);
        instance.setArguments(b);
        return instance;
    }
    /**
     * Siren player. It is created on the first playSoundAlarm call and reused for later alarms.
     */
    private SOSMediaAlarm mp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sosHomePresenter = new AlertHomePresenter(this);
        Bundle b = getArguments();
        if (b != null) {
            locationScreenX = b.getInt(EXTRA_DRAWING_START_LOCATION_X, 0);
            locationScreenY = b.getInt(EXTRA_DRAWING_START_LOCATION_Y, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogD.d(TAG, "onCreateView SOS");
        LayoutInflater localInflater = getActivity().getLayoutInflater();
        View view =  localInflater.inflate(R.layout.fragment_home_alert_reveal, container, false);
        // Binding has to come before initReveal and initViews, because both dereference the bound
        // fields straight away.
        ButterKnife.bind(this, view);
        initReveal();
        context = getActivity();
        initViews();
        return view;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogD.d(TAG, "onViewCreated SOS");

        // Hides the home screen's floating post button while this screen is up. onDestroyView
        // shows it again.
        if (context instanceof HomeActivity) {
            ((HomeActivity)context).hideFABPostButton();
        }
    }

    /**
     * Hides the content first, then waits for the first global layout, when the view has its size.
     * On that pass it removes the listener, so later relayouts don't replay the reveal. It then
     * posts a 600 ms reveal from the stored point, delayed by 10 ms.
     */
    private void initReveal() {
        // A click listener makes the layout clickable, so touches on it are consumed here. onClick
        // does nothing for this id.
        mRevealLayout.setOnClickListener(this);

        mRevealLayout.setContentShown(false);
        // Recupero x e y de la iniciación del reveal
        mRevealLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRevealLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mRevealLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRevealLayout.show(locationScreenX, locationScreenY, 600);
                    }
                }, 10);
            }
        });
    }

    /**
     * Wires both buttons to this fragment's press callbacks and to the drawer. It also sets their
     * hold times from two preference files. The red (stop) button reads "preferences_alert_button"
     * and the green (start) button reads "preferences_alert_button_activate". Both fall back to
     * the same integer resource.
     */
    private void initViews() {
        mBtImageButtonClose.setOnClickListener(this);
        mBtnSosGreen.setOnPressListener(this);
        mBtnSosGreen.setDrawer(drawer);
        mBtnSosGreen.setImageResource(R.drawable.oval_red);
        mBtnSosRed.setOnPressListener(this);
        mBtnSosRed.setDrawer(drawer);
        SharedPreferences sharedPref = getActivity().getSharedPreferences(
                "preferences_alert_button", Context.MODE_PRIVATE);
        int defaultValue = getResources().getInteger(R.integer.value_time_unlock_sos_btn_default_value);
        int timeStop = sharedPref.getInt("value_alert_button_time_stop", defaultValue);

        SharedPreferences sharedActivatePref = getActivity().getSharedPreferences(
                "preferences_alert_button_activate", Context.MODE_PRIVATE);
        int timeStart = sharedActivatePref.getInt("value_alert_button_time_start", defaultValue);


        mBtnSosRed.setTimeNeedToUnlock(timeStop);
        mBtnSosGreen.setTimeNeedToUnlock(timeStart);



        // The 600 ms delay matches the reveal's duration, so the red button bounces in once the
        // screen is open.
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                YoYo.with(Techniques.BounceIn).playOn(mBtnSosRed);
            }
        }, 600);
    }

    /**
     * Puts the countdown title back. It runs each time the green button is shown again.
     */
    private void initCountDownview() {


        textViewTitle.setVisibility(View.VISIBLE);
        textViewTitle.setText(getString(R.string.text_title_alarm_textcountdown));

    }

    public void showMessageScreen() {
        MiBarrioActivityManager.startMessageScreenActivity(getActivity());
    }


    /**
     * Handles three states: "start", "stop" and "stand_by". Any other string does nothing. "start"
     * only arms the alarm if at least one relation contact exists. With none, it shows the
     * contacts dialog and tells the presenter to stop. With contacts, it marks the alarm active,
     * builds an alert post at the current GPS point and sends it through the presenter.
     */
    @Override
    public void onFinishTouch(String state) {
        final String START_STATE = "start";
        final String STOP_STATE = "stop";
        final String STANDBY_STATE = "stand_by";
        if (state.equals(START_STATE)) {
            if (ContactsRelationsManager.getInstance().getRelationsContacts().size() > 0) {
                alarmActive = true;
                if (textViewTitle != null) {
                    textViewTitle.setText(getString(R.string.text_alarm_active));
                }
                alert = SOSUserPostFactory.getInstance().createNewAlertPostWithLocation(GPSManager.getInstance(context).getGeoPoint());
                sosHomePresenter.sendingSOSAlarm(alert);
            } else {
                showAlertContacts();
                sosHomePresenter.stopAlarm();
            }
        } else if (state.equals(STOP_STATE)) {
            sosHomePresenter.stopAlarm();
        } else if (state.equals(STANDBY_STATE)) {
            sosHomePresenter.standByAlarm();
        }
    }

    private void showAlertContacts() {
        // Only a HomeActivity host shows the contacts dialog. Under any other host the
        // missing-contacts case just stops.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).showContactsAlertDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogD.d(TAG, "onResume SOS");

        sosHomePresenter.onResume();
        // Re-reads only the stop hold time on each resume, so a changed preference takes effect on
        // return. The start time is read only in initViews.
        initPreferencesButton();

    }

    private void initPreferencesButton() {
        SharedPreferences sharedPref = getActivity().getSharedPreferences(
                "preferences_alert_button", Context.MODE_PRIVATE);
        int defaultValue = getResources().getInteger(R.integer.value_time_unlock_sos_btn_default_value);
        int timeStop = sharedPref.getInt("value_alert_button_time_stop", defaultValue);
        mBtnSosRed.setTimeNeedToUnlock(timeStop);
    }

    @Override
    public void onPause() {
        super.onPause();

        sosHomePresenter.onPause();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The drawer reference is only available from an AlertHomeActivity host.
        if (activity instanceof AlertHomeActivity) {
            drawer = ((AlertHomeActivity) activity).getMenuDrawer();
        }
    }


    @Override
    public void onAlarmSent(SOSEvent event) {
        // The alarm counts as sent only when the result equals "ok", ignoring case. Any other
        // result shows the error toast.
        if (event.getResult().equalsIgnoreCase("ok")) {
            Toast.makeText(context, getString(R.string.text_alarm_sent), Toast.LENGTH_LONG).show();
        }
        else {
            ToastD.showText("Error when alert sent", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Registers the alert as PostManager's current post before the message screen opens, then
     * returns the buttons to the green state.
     */
    private void showMessageView(boolean showMessage) {
        PostManager.getInstance().setCurrentAlertPost(alert);
        if (showMessage) {
            showMessageScreen();
        }
        mBtnSosRed.hide();
        showGreenButton();
    }

    /**
     * Set true only in onFinishTouch's start branch when contacts exist. Stand-by and stop both
     * clear it.
     */
    private boolean alarmActive = false;

    /**
     * Unlocks the drawer and shows the red button in stand-by, with the green one hidden. The
     * siren is not stopped here.
     */
    @Override
    public void onStanbyAlarm() {
        alarmActive = false;
        if (drawer != null) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        showStandByButton();
    }

    /**
     * Clears the armed state, silences the siren and unlocks the drawer. With showMessage true it
     * also opens the message screen. Both branches end showing the green button.
     */
    @Override
    public void onStopAlarm(boolean showMessage) {
        alarmActive = false;
        stopSoundAlarm();
        if (drawer != null) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        if (showMessage) {
            showMessageView(true);
        }
        else {
            showGreenButton();
        }
    }

    private void showGreenButton() {
        initCountDownview();
        mBtnSosRed.hide();
        mBtnSosGreen.show();
    }

    private void showStandByButton() {
        textViewTitle.setText(getString(R.string.text_alarm_stopped));
        mBtnSosRed.showStandBy();
        mBtnSosGreen.hide();
    }


    /**
     * Locks the drawer closed so the menu can't be opened while the alarm is being sent. The green
     * button is swapped for the red one.
     */
    @Override
    public void sendingAlarm() {
        if (drawer != null) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        mBtnSosGreen.hide();
        mBtnSosRed.show();
    }


    @Override
    public void onMessageSent() {
        if (dialog != null) {
            dialog.dismiss();
        }
        showGreenButton();
    }


    /**
     * The player is initialised with the siren resource on every call, including when it is
     * reused.
     */
    @Override
    public void playSoundAlarm() {
        if (mp == null) {
            mp = new SOSMediaAlarm();
        }
        mp.init(context, R.raw.bomb_siren);
        mp.playAlarm();
    }

    @Override
    public void stopSoundAlarm() {
        if (mp != null) {
            mp.stopAlarm();
        }
    }

    /**
     * The single dialog instance is shown under the tag "dialog".
     */
    @Override
    public void sendingMessage() {
        if (dialog == null) {
            dialog = MiBarrioDialogFragment.newInstance();
        }
        dialog.show(getFragmentManager(), "dialog");

    }

    /**
     * Resets the alarm and the siren when the fragment leaves its activity, so no sound outlives
     * it.
     */
    @Override
    public void onDetach() {
        onStopAlarm(false);
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        LogD.d(TAG, "onDestroyView");
        // Returns the screen to its idle state before the view goes away. It then restores the
        // floating post button hidden in onViewCreated.
        onStopAlarm(false);
        if (context instanceof HomeActivity) {
            ((HomeActivity)context).showFABPostButton();
        }
        super.onDestroyView();

    }

    /**
     * Plays the reveal in reverse toward the origin, over the same 600 ms. It does nothing if the
     * layout was not bound.
     */
    public void hide() {
        if (mRevealLayout != null) {
            mRevealLayout.hide(locationScreenX, locationScreenY, 600);
        }


    }

    public boolean isActive() {
        return alarmActive;
    }

    /**
     * Sets the active title, then takes the same path as a finished press in the "start" state.
     */
    private void startAlarm() {
        textViewTitle.setText(getString(R.string.text_alarm_active));
        onFinishTouch("start");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled. Clicks on the reveal layout fall through.
        switch (v.getId()) {
            case R.id.iBtnClose:
                onBack();
                break;
        }
    }

    private void onBack() {
        hide();

        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Runs 600 ms later, so the hide animation finishes before the fragment is popped.
                // By then a second close or a back press may have removed it already.
                if (isAdded())
                    getActivity().getSupportFragmentManager().popBackStack();
            }
        }, 600);
    }
}
