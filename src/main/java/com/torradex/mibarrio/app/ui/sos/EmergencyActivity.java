/*
 * Shows an emergency screen for a push notification. In onCreate it acquires a full wake lock, and
 * once attached to a window it sets flags that show it over the lock screen, dismiss the keyguard
 * and turn the screen on. The notification in the "data" extra goes to an EmergencyFragment placed
 * in R.id.container only on first creation; on recreation the fragment manager restores the
 * fragment itself. The wake lock is released in onStop if it is still held.
 */
package com.torradex.mibarrio.app.ui.sos;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.WindowManager;

import com.torradex.android.data.model.push.AtomicNotification;
import com.torradex.android.utils.fragment.AtomicFragmentController;
import com.torradex.mibarrio.app.R;

public class EmergencyActivity extends ActionBarActivity {

    private PowerManager.WakeLock wakeLock;
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency);
        unlockScreen();
        if (savedInstanceState == null) {
            if (fragment == null) {
                if(getIntent() != null) {
                    AtomicNotification data = (AtomicNotification) getIntent().getSerializableExtra("data");
                    fragment = EmergencyFragment.getInstance(data);
                }
            }
            // When getIntent() is null, fragment stays null and is passed to replace as it is.
            AtomicFragmentController.replace(getSupportFragmentManager(), R.id.container, fragment, false);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The value and the mask are identical, so only these three bits are set and the other
        // window flags are left unchanged.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The lock is acquired once, in onCreate, so a later onStop after a restart finds it
        // already released; the isHeld check skips release in that case.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    private void unlockScreen() {
        PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is acquired with no timeout and is held from creation until onStop.
        wakeLock = manager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "EmergencyTag");
        wakeLock.acquire();
    }
}
