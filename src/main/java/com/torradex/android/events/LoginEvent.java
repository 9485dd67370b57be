/*
 * Carries an outcome as a success flag fixed at construction, changeable through setResult, plus
 * an optional ParseException; it does not extend ParseEvent.
 */
package com.torradex.android.events;

import com.parse.ParseException;

public class LoginEvent {
    boolean result;
    private ParseException exception;

    public LoginEvent(boolean result) {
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
}
