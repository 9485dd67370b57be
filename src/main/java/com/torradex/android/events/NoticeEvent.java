/*
 * Signals a notice outcome using only ParseEvent's result flag and exception.
 */
package com.torradex.android.events;

public class NoticeEvent extends ParseEvent {
    public NoticeEvent(boolean result) {
        super(result);
    }
}
