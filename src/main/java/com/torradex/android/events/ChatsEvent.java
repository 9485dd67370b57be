/*
 * Reports the outcome of loading a list of chats. Unlike most events here it does not extend
 * ParseEvent, so it declares the result flag and exception itself.
 */
package com.torradex.android.events;

import com.torradex.android.data.model.parse.Chat;
import com.parse.ParseException;

import java.util.List;

public class ChatsEvent {

    boolean result;
    /**
     * Null until setChats is called; no empty list is created by default.
     */
    List<Chat> chats;
    private ParseException exception;


    public ChatsEvent(boolean result) {
        this.result = result;
    }

    public List<Chat> getChats() {
        return chats;
    }

    public void setChats(List<Chat> chats) {
        this.chats = chats;
    }

    public ParseException getException() {
        return exception;
    }

    public void setException(ParseException exception) {
        this.exception = exception;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

}
