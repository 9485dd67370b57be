/*
 * Signals a chat deletion outcome using only ParseEvent's result flag and exception.
 */
package com.torradex.android.events;

public class ChatEventDeleteChat extends ParseEvent {

    public ChatEventDeleteChat(boolean result) {
        super(result);
    }

}
