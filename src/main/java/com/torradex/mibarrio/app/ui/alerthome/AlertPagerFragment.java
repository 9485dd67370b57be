/*
 * Runs the SOS alarm screen. A completed hold on the green button reports "start". When the user
 * has relation contacts, this builds a located alert post and asks the presenter to send it. The
 * presenter then calls back into this fragment's AlertHomeView methods to swap buttons, lock or
 * unlock the host drawer, play or stop the siren and report results. The red button's "stop" and
 * "stand_by" reports go through the presenter the same way. Both buttons take their hold times
 * from shared preferences.
 */
package com.torradex.mibarrio.app.ui.alerthome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.managers.ContactsRelationsManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.SOSButtonGreen;
import com.torradex.mibarrio.app.common.customviews.SOSButtonRed;
import com.torradex.mibarrio.app.common.customviews.SOSDrawerLayout;
import com.torradex.mibarrio.app.common.customviews.dialogs.MiBarrioDialogFragment;
import com.torradex.mibarrio.app.common.listener.OnPressListener;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.managers.gps.GPSManager;
import com.torradex.mibarrio.app.data.factories.SOSUserPostFactory;
import com.torradex.mibarrio.app.data.managers.PostManager;
import com.torradex.mibarrio.app.data.tone.SOSMediaAlarm;
import com.torradex.mibarrio.app.events.SOSEvent;
import com.torradex.mibarrio.app.ui.home.HomeActivity;

public class AlertPagerFragment extends Fragment implements AlertHomeView, OnPressListener {

    private static final String TAG = AlertPagerFragment.class.getSimpleName();

    /**
     * Set by newInstance and cleared in onDetach only while it still points to this fragment, so
     * an older fragment detaching never clears a newer one.
     */
    private static AlertPagerFragment instance;

    /**
     * True from a successful start until stand-by or stop; exposed through isActive.
     */
    private boolean alarmActive;

    @Nullable
    @Bind(R.id.btn_sos_green)
    SOSButtonGreen mBtnSosGreen;

    @Nullable
    @Bind(R.id.btn_sos_red)
    SOSButtonRed mBtnSosRed;

    @Nullable
    @Bind(R.id.text_title_alert_text)
    TextView textViewTitle;

    private Context context;

    private SOSDrawerLayout drawer;

    private AlertHomePresenter sosHomePresenter;
    /**
     * Created on the first siren and then reused.
     */
    private SOSMediaAlarm mp;
    private UserPost alert;
    private final long START_TIME = 4000;
    private final long INTERVAL = 1000;


    public static AlertPagerFragment newInstance() {
        instance = new AlertPagerFragment();
        return instance;
    }

    public AlertPagerFragment() {
        alarmActive = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist here, before onResume registers it on the bus.
        sosHomePresenter = new AlertHomePresenter(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        LogD.d(TAG, "onCreateView SOS");
        final View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_home_alert_pager, container,
                false);
        // Binding must precede initViews, which uses the buttons without null checks.
        ButterKnife.bind(this, view);

        initReveal();
        context = getActivity();
        initViews();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogD.d(TAG, "onViewCreated SOS");
        if (context instanceof HomeActivity) {
            ((HomeActivity) context).hideFABPostButton();
        }
    }

    private void initReveal() {

    }

    private void initViews() {
        mBtnSosGreen.setOnPressListener(this);
        // drawer is set in onAttach, which runs before onCreateView, so it is known here. It stays
        // null unless the host is AlertHomeActivity.
        mBtnSosGreen.setDrawer(drawer);
        mBtnSosGreen.setImageResource(R.drawable.oval_red);

        mBtnSosRed.setOnPressListener(this);
        mBtnSosRed.setDrawer(drawer);

        // The red button takes the stored stop time and the green button the stored start time.
        // Each falls back to the same integer resource when its preference was never written.
        final int timeHoldSecondsStop = getActivity().getSharedPreferences("preferences_alert_button",
                Context.MODE_PRIVATE).getInt("value_alert_button_time_stop", getResources().getInteger(R.integer
                .value_time_unlock_sos_btn_default_value));

        final int timeHoldSecondsStart = getActivity().getSharedPreferences("preferences_alert_button_activate",
                Context.MODE_PRIVATE).getInt("value_alert_button_time_start", getResources().getInteger(R.integer.value_time_unlock_sos_btn_default_value));
        mBtnSosRed.setTimeNeedToUnlock(timeHoldSecondsStop);
        mBtnSosGreen.setTimeNeedToUnlock(timeHoldSecondsStart);
    }

    private void initCountDownview() {
        textViewTitle.setVisibility(View.VISIBLE);
        textViewTitle.setText(getString(R.string.text_title_alarm_textcountdown));
    }


    public void showMessageScreen() {
        MiBarrioActivityManager.startMessageScreenActivity(getActivity());
    }

    @Override
    public void onFinishTouch(final String state) {

        // Only "start", "stop" and "stand_by" are handled; any other state is ignored.
        if (state.equals("start")) {

            // An alarm starts only when at least one relation contact exists. With zero contacts,
            // the contacts dialog is shown and the presenter returns the screen to the green
            // button.
            if (ContactsRelationsManager.getInstance().getRelationsContacts().size() > 0) {
                alarmActive = true;
                if (textViewTitle != null) {
                    textViewTitle.setText(getString(R.string.text_alarm_active));
                }
                // The alert carries the GPS manager's geo point at the moment the hold completes.
                alert = SOSUserPostFactory.getInstance()
                        .createNewAlertPostWithLocation(GPSManager.getInstance(context).getGeoPoint());

                sosHomePresenter.sendingSOSAlarm(alert);
            } else {
                showAlertContacts();
                sosHomePresenter.stopAlarm();
            }

        } else if (state.equals("stop")) {
            sosHomePresenter.stopAlarm();
        } else if (state.equals("stand_by")) {
            sosHomePresenter.standByAlarm();
        }
    }

    private void showAlertContacts() {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).showContactsAlertDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogD.d(TAG, "onResume SOS");
        sosHomePresenter.onResume();

        initPreferencesButton();
    }

    /**
     * Only the stop time is reread on resume, so a changed start time reaches the green button
     * only when the view is created again.
     */
    private void initPreferencesButton() {

        final int timeHoldSecondsStop = getActivity().getSharedPreferences("preferences_alert_button",
                Context.MODE_PRIVATE).getInt("value_alert_button_time_stop", getResources().getInteger(R.integer
                .value_time_unlock_sos_btn_default_value));

        mBtnSosRed.setTimeNeedToUnlock(timeHoldSecondsStop);
    }

    @Override
    public void onPause() {
        super.onPause();
        sosHomePresenter.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only AlertHomeActivity supplies the drawer, which is why every drawer use below checks
        // for null.
        if (activity instanceof AlertHomeActivity) {
            drawer = ((AlertHomeActivity) activity).getMenuDrawer();
        }
    }


    @Override
    public void onAlarmSent(SOSEvent event) {
        // "ok" in any letter case counts as success; any other result shows the error toast.
        if (event.getResult().equalsIgnoreCase("ok")) {
            Toast.makeText(context, getString(R.string.text_alarm_sent), Toast.LENGTH_LONG).show();
        } else {
            ToastD.showText("Error when alert sent", Toast.LENGTH_SHORT);
        }
    }


    private void showMessageView(final boolean showMessageView) {
        PostManager.getInstance().setCurrentAlertPost(alert);

        if (showMessageView) {
            showMessageScreen();
        }

        mBtnSosRed.hide();
        showGreenButton();

    }

    @Override
    public void onStanbyAlarm() {
        alarmActive = false;
        if (drawer != null) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        showStandByButton();

    }

    @Override
    public void onStopAlarm(boolean showMessageView) {
        // Shared end state for stop, detach and view destruction: it clears alarmActive, silences
        // any siren already created and unlocks the drawer. true also stores the alert and opens
        // the message screen; false only restores the green button and the countdown title.
        alarmActive = false;
        stopSoundAlarm();

        if (drawer != null) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        if (showMessageView) {
            showMessageView(true);
        } else {
            showGreenButton();
        }
    }

    private void showGreenButton() {
        initCountDownview();
        mBtnSosRed.hide();
        mBtnSosGreen.show();
    }

    /**
     * Shows the red button's stand-by state and hides the green one; the presenter has already
     * stopped the siren.
     */
    private void showStandByButton() {
        textViewTitle.setText(getString(R.string.text_alarm_stopped));
        mBtnSosRed.showStandBy();
        mBtnSosGreen.hide();

    }


    @Override
    public void sendingAlarm() {
        if (drawer != null) {
            // Locked closed while an alarm is sent; only stand-by or stop unlock it.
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


    @Override
    public void playSoundAlarm() {

        if (mp == null) {
            mp = new SOSMediaAlarm();
        }
        // init runs on every call, so the reused player is prepared with the siren again for each
        // alarm.
        mp.init(context, R.raw.bomb_siren);

        mp.playAlarm();
    }


    @Override
    public void stopSoundAlarm() {
        if (mp != null) {
            mp.stopAlarm();
        }
    }


    MiBarrioDialogFragment dialog;

    @Override
    public void sendingMessage() {
        // A single dialog instance is reused across sends and dismissed in onMessageSent.
        if (dialog == null) {
            dialog = MiBarrioDialogFragment.newInstance();
        }

        dialog.show(getFragmentManager(), "dialog");
    }

    @Override
    public void onDetach() {
        // Stops any siren and unlocks the drawer before the fragment leaves its host.
        onStopAlarm(false);
        if (instance == this) instance = null;
        super.onDetach();
    }


    @Override
    public void onDestroyView() {
        LogD.d(TAG, "onDestroyView");
        // Runs before super so the bound buttons and title are still usable when onStopAlarm
        // resets them.
        onStopAlarm(false);
        super.onDestroyView();
    }

    public boolean isActive() {
        return alarmActive;
    }

    private void startAlarm() {
        textViewTitle.setText(getString(R.string.text_alarm_active));
        onFinishTouch("start");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
