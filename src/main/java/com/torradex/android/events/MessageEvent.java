/*
 * Signals a message outcome using only ParseEvent's result flag and exception.
 */
package com.torradex.android.events;

public class MessageEvent extends ParseEvent {

    public MessageEvent(boolean result) {
        super(result);
    }

}
