package com.torradex.mibarrio.app.events;

/**
 * Outcome of sending the SOS message: "OK" or "KO".
 */
public class SOSMessageEvent {
    private final String result;

    public SOSMessageEvent(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
