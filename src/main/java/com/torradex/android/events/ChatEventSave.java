/*
 * Reports the outcome of saving a chat, with the chat attached by setter; it stays null until set.
 */
package com.torradex.android.events;

import com.torradex.android.data.model.parse.Chat;

public class ChatEventSave extends ParseEvent {

    private Chat chat;

    public ChatEventSave(boolean result) {
        super(result);
    }

    public Chat getChat() {
        return chat;
    }

    public void setChat(Chat chat) {
        this.chat = chat;
    }

}
