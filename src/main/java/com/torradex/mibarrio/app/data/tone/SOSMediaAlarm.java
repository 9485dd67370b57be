/*
 * Plays a looping alarm tone at the music stream's maximum volume together with a repeating
 * vibration. init creates the MediaPlayer, raises the alarm stream volume and starts the vibration
 * at once, playAlarm starts the sound, and stopAlarm releases the player and cancels the
 * vibration.
 */
package com.torradex.mibarrio.app.data.tone;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.data.constants.Constants;

public class SOSMediaAlarm {

    private final static String TAG = SOSMediaAlarm.class.getSimpleName();
    private Context mContext;
    private MediaPlayer mp;
    private Vibrator vibrator;

    public void playAlarm() {
        // playAlarm needs a player from init; because stopAlarm sets the player to null, init must
        // be called again before each replay.
        if (mp == null) {
            throw new NullPointerException("Mediaplayer null . Please init " + SOSMediaAlarm.class.getSimpleName() + " please.");
        }
        mp.start();
    }

    public void stopAlarm() {
        if (mp != null) {
            mp.stop();
            mp.release();
            // Nulling after release lets init and stopAlarm tell later that no player is live.
            mp = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    public void init(Context context, int tone) {
        this.mContext = context;
        // Calling init again releases the previous player before a new one is created, so repeated
        // calls do not leave players open.
        if (mp != null) {
            mp.release();
        }
        mp = MediaPlayer.create(mContext, tone);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolumen = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        LogD.e(TAG, "maxVolumen: " + maxVolumen);

        mp.setVolume(maxVolumen, maxVolumen);
        try {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, maxVolumen, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mp.setLooping(true);

        if(vibrator==null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator.hasVibrator()) {
            // A repeat index of 1 makes the pattern loop from its second entry until cancel is
            // called in stopAlarm.
            vibrator.vibrate(Constants.AlarmConfig.PATTERN_VIBRATE_SOS, 1);
        }
    }
}
