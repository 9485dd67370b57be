/*
 * Base for most events here: a success flag plus an optional ParseException, which subclasses
 * extend with their own payload fields.
 */
package com.torradex.android.events;

import com.parse.ParseException;

public abstract class ParseEvent {
    boolean result;
    private ParseException exception;

    public ParseEvent(boolean result) {
        this.result = result;
    }
    
    /**
     * Leaves result false; a subclass such as PromotionEvent must derive it from the exception
     * itself.
     */
    public ParseEvent(ParseException exception) {
        this.exception = exception;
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
