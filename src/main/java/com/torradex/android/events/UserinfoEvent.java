/*
 * Carries an outcome with a Userinfo payload, a success flag from the constructor and an optional
 * ParseException. It repeats ParseEvent's fields instead of extending it, so it cannot be handled
 * as a ParseEvent.
 */
package com.torradex.android.events;

import com.torradex.android.data.model.Userinfo;
import com.parse.ParseException;

public class UserinfoEvent {
    boolean result;
    private Userinfo userInfo;
    private ParseException exception;

    public UserinfoEvent(boolean result) {
        this.result = result;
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

    public void setUserInfo(Userinfo userInfo) {
        this.userInfo = userInfo;
    }

    public Userinfo getUserInfo() {
        return userInfo;
    }
}
