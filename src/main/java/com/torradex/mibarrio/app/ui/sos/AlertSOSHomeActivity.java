/*
 * Hosts one SOS screen, chosen by the "section" intent extra. "sos_text" shows the alert fragment
 * and "sos_audio" the audio recorder, each with a matching toolbar title; any other value gives an
 * empty title and an error toast. Fragments are created on first use, cached in fields and swapped
 * into content_frame, and showPlayScreenAudioFragment replaces the current fragment with a cached
 * player in the same way. GPS positioning starts in onStart and is paused and resumed along with
 * the activity.
 */
package com.torradex.mibarrio.app.ui.sos;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.utils.fragment.AtomicFragmentController;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.gps.GPSManager;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;
import com.torradex.mibarrio.app.ui.alerthome.AlertFragment;
import com.torradex.mibarrio.app.ui.alerthome.AudioPlayerFragment;
import com.torradex.mibarrio.app.ui.alerthome.AudioRecorderFragment;

public class AlertSOSHomeActivity extends BaseAppCompatActivity {

    private static final String TAG = AlertSOSHomeActivity.class.getSimpleName();
    private AlertFragment alertFragment;
    private AudioRecorderFragment audioFragment;
    private AudioPlayerFragment audioPlayerFragment;
    private int currentAudioState = 1;

    @Nullable
    @Bind(R.id.sos_toolbar)
    Toolbar mSosToolbar;

    @Override
    protected void onStart() {
        super.onStart();
        // The same GPSManager singleton receives onResume and onPause below.
        GPSManager.getInstance(this).initGeoPosition(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_sos);
        ButterKnife.bind(this);
        // The launching intent must carry extras with a "section" string; without them this line,
        // or the key.equals calls that follow, throws.
        String key = getIntent().getExtras().getString("section");

        LogD.d(TAG, "SECTION:" + key);

        initToolbar(key);
        initFragmentSection(key);
    }


    private void initFragmentSection(String key) {
        if (key.equals("sos_text")) {
            initAlertFragment();
        } else if (key.equals("sos_audio")) {
            initAudioFragment();
        } else {
            Toast.makeText(this, "Error init section by intent", Toast.LENGTH_SHORT).show();
        }
    }

    private void initToolbar(String key) {

        if (key.equals("sos_text")) {
            mSosToolbar.setTitle(getString(R.string.text_alert));
        } else if (key.equals("sos_audio")) {
            mSosToolbar.setTitle(getString(R.string.text_audio_express));
        } else {
            mSosToolbar.setTitle("");
        }

        setSupportActionBar(mSosToolbar);
        mSosToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the whole activity, whichever fragment is showing.
                AlertSOSHomeActivity.this.finish();
            }
        });

        mSosToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
    }


    public void initAlertFragment() {
        // An instance from an earlier call is reused instead of being created again.
        if (alertFragment == null) {
            alertFragment = AlertFragment.newInstance();
        }
        // Unlike the two audio screens, this replacement passes the fade_in enter animation.
        AtomicFragmentController.replace(getSupportFragmentManager(), R.id.content_frame, alertFragment, R.anim.fade_in, 0);
    }


    public void initAudioFragment() {

        if (audioFragment == null) {
            audioFragment =  AudioRecorderFragment.newInstance();
        }
        AtomicFragmentController.replace(getSupportFragmentManager(), R.id.content_frame, audioFragment, false);
    }

    public void showPlayScreenAudioFragment() {
        if(audioPlayerFragment == null) {
            // The player is cached like the other fragments and takes the place of whatever
            // currently fills content_frame.
            audioPlayerFragment = AudioPlayerFragment.newInstance();
        }
        AtomicFragmentController.replace(getSupportFragmentManager(), R.id.content_frame, audioPlayerFragment, false);
    }





    @Override
    protected void onResume() {
        super.onResume();
        GPSManager.getInstance(this).onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GPSManager.getInstance(this).onPause();
    }


}
