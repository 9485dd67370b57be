/*
 * Bus event carrying the result of a favorite-users request: a success flag, the users returned
 * and any Parse exception.
 */
package com.torradex.mibarrio.app.events;

import com.torradex.android.data.model.Userinfo;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.List;

public class UsersFavoriteEvent {
    boolean result;
    /**
     * Starts as an empty list, so readers get no null unless setUsers passes one.
     */
    private List<Userinfo> users = new ArrayList<>();
    private ParseException exception;

    public UsersFavoriteEvent(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public List<Userinfo> getUsers() {
        return this.users;
    }

    public void setUsers(List<Userinfo> users) {
        this.users = users;
    }

    public ParseException getException(){
        return this.exception;
    }

    public void setException(ParseException exception){
        this.exception=exception;
    }
}
