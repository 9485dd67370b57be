/*
 * Holds an outcome as a success flag set at construction and an optional ParseException, mirroring
 * ParseEvent without extending it.
 */
package com.torradex.android.events;

import com.parse.ParseException;

public class CommentEvent {
    boolean result;
    private ParseException exception;

    public CommentEvent(boolean result) {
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
