/*
 * Stores one report against a UserPost in Parse: free text, an int report type, the reported post,
 * and the sender held as a ParseUser plus a Userinfo.
 */
package com.torradex.android.data.model.parse;

import com.torradex.android.data.model.Userinfo;
import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.Serializable;

@ParseClassName(value = "Report")
public class ReportPost extends ParseObject implements Serializable {

    public static final String REPORT_TEXT = "report_text";
    public static final String REPORT_TYPE = "report_type";
    public static final String REPORTED_POST = "reported_post";

    /**
     * The sender keys are private, so code outside this class reaches them only through the
     * accessors below and cannot name them when building a query.
     */
    private static final String SENDER_USER = "sender_user";
    private static final String SENDER_USERINFO = "sender_userinfo";

    public String getReportText() {
        return getString(REPORT_TEXT);
    }

    public void setReportText(String text) {
        put(REPORT_TEXT, text);
    }

    /**
     * getInt returns 0 for an unset type, so a report saved without a type reads as type 0.
     */
    public int getReportType() {
        return getInt(REPORT_TYPE);
    }

    public void setReportType(int type) {
        put(REPORT_TYPE, type);
    }

    public UserPost getReportedPost() {
        return (UserPost) getParseObject(REPORTED_POST);
    }

    public void setReportedPost(UserPost post) {
        put(REPORTED_POST, post);
    }

    public ParseUser getSenderUser() {
        return getParseUser(SENDER_USER);
    }

    public void setSenderUser(ParseUser senderUser) {
        put(SENDER_USER, senderUser);
    }

    public Userinfo getSenderUserinfo() {
        return (Userinfo) getParseObject(SENDER_USERINFO);
    }

    public void setSenderUserinfo(Userinfo senderUserinfo) {
        put(SENDER_USERINFO, senderUserinfo);
    }
}
