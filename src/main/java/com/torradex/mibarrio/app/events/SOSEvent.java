package com.torradex.mibarrio.app.events;

/**
 * Outcome of sending an SOS alert: "OK" or "KO".
 */
public class SOSEvent {
    private final String result;

    public SOSEvent(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
