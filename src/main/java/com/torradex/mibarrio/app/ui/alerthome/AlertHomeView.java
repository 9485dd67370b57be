/*
 * Callbacks a presenter uses to move the alert screen through sending, siren, stand-by, stop and
 * message-sent states.
 */
package com.torradex.mibarrio.app.ui.alerthome;

import com.torradex.mibarrio.app.events.SOSEvent;

public interface AlertHomeView {

    void onAlarmSent(SOSEvent sosEvent);

    void stopSoundAlarm();

    void sendingMessage();

    void sendingAlarm();

    void playSoundAlarm();

    void onStanbyAlarm();

    void onStopAlarm(boolean goMessage);

    void onMessageSent();
}
