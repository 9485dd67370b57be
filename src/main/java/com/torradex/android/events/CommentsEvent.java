/*
 * Reports the outcome of loading comments as a result flag, an optional ParseException and the
 * comment list; it stands alone rather than extending ParseEvent.
 */
package com.torradex.android.events;

import com.torradex.android.data.model.entities.UserComment;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.List;

public class CommentsEvent {
    /**
     * Starts as an empty list so readers can iterate without a null check, though setComments can
     * replace it with null.
     */
    List<UserComment> comments = new ArrayList<>();
    boolean result;
    private ParseException exception;

    public List<UserComment> getComments() {
        return comments;
    }

    public void setComments(List<UserComment> comments) {
        this.comments = comments;
    }

    public CommentsEvent(boolean result) {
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
