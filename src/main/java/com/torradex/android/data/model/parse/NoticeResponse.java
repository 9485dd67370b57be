/*
 * Stores one user's yes/no answer to a Notice as a row of the Parse class named in the annotation,
 * linking the answering ParseUser, their Userinfo and the Notice through keyed fields that paired
 * getters and setters read and write.
 */
package com.torradex.android.data.model.parse;

import com.torradex.android.data.model.Userinfo;
import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.Serializable;

@ParseClassName(value = "Notice_responses")
public class NoticeResponse extends ParseObject implements Serializable {

    public static final String USER = "user";
    public static final String USER_INFO = "userinfo";
    public static final String RESPONSE = "response";
    public static final String NOTICE = "notice";

    /**
     * Parse builds subclass instances through this public no-argument constructor when it turns
     * query results into objects.
     */
    public NoticeResponse() {

    }

    public ParseUser getUser() {
        return getParseUser(USER);
    }

    public void setUser(ParseUser user) {
        put(USER, user);
    }

    public Userinfo getUserinfo() {
        return (Userinfo) getParseObject(USER_INFO);
    }

    public void setUserinfo(Userinfo userinfo) {
        put(USER_INFO, userinfo);
    }

    public Notice getNotice() {
        return (Notice) getParseObject(NOTICE);
    }

    public void setNotice(Notice notice) {
        put(NOTICE, notice);
    }

    /**
     * getBoolean yields false when the key is absent, so a row saved without an answer reads the
     * same as a "no".
     */
    public boolean getResponseValue() {
        return getBoolean(RESPONSE);
    }

    public void setResponse(boolean response) {
        put(RESPONSE, response);
    }
}
