/*
 * Models a Parse User_comment row that ties a comment's text to the post it answers and to its
 * author. The author is stored twice, as a Userinfo pointer and as that record's ParseUser. The
 * post is also stored twice, as a raw id string and as a pointer built from that id. The
 * three-argument constructor fills all of these links in one step.
 */
package com.torradex.android.data.model.entities;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.UserPost;
import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.Serializable;

@ParseClassName("User_comment")
public class UserComment extends ParseObject implements Serializable {

    public static final String COMMENT = "comment";
    public static final String USER_INFO = "userInfo";
    private static final String ADMIN_COMMENT = "admin_comment";
    public static final String USER_POST_ID = "userPostId";
    private static final String CREATED_AT = "createdAt";
    private static final String USER = "user";
    private static final String POST = "post";

    public UserComment() {
    }

    /**
     * userinfo must not be null, because its getUser is called here.
     */
    public UserComment(String postId, Userinfo userinfo, String comment) {
        setUserPostId(postId);
        setUserInfo(userinfo);
        setComment(comment);
        setPostPointer(postId);
        setUser(userinfo.getUser());
    }

    public void setUser(ParseUser user) {
        put(USER, user);
    }

    public ParseUser getUser() {
        return getParseUser(USER);
    }

    /**
     * createWithoutData builds an unfetched UserPost carrying only the id, which is enough for
     * Parse to save the reference. If it throws, the trace is printed and the post column stays
     * unset, while userPostId has already been written.
     */
    private void setPostPointer(String postId) {
        UserPost userPost;
        try {

            userPost = ParseObject.createWithoutData(UserPost.class, postId);
            put(POST, userPost);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setPost( UserPost userPost) {
        put(POST, userPost);
    }
    public UserPost getPost() {
        return (UserPost) getParseObject(POST);
    }

    public String getUserPostId() {
        return getString(USER_POST_ID);
    }

    public void setUserPostId(String userPostId) {
        put(USER_POST_ID, userPostId);
    }

    public String getComment() {
        return getString(COMMENT);
    }

    public void setComment(String comment) {
        put(COMMENT, comment);
    }

    public Userinfo getUserinfo() {
        return (Userinfo) getParseObject(USER_INFO);
    }

    public void setUserInfo(Userinfo userInfo) {
        put(USER_INFO, userInfo);
    }

    /**
     * Returns false when admin_comment is unset, since getBoolean defaults to false.
     */
    public boolean isAdminComment() {
        return getBoolean(ADMIN_COMMENT);
    }

    public void setAdminComment(boolean adminComment) {
        put(ADMIN_COMMENT, adminComment);
    }

}
