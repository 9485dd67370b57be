/*
 * Reports an outcome about one UserPost through ParseEvent; the post stays null until setPost is
 * called.
 */
package com.torradex.android.events;

import com.torradex.android.data.model.parse.UserPost;

public class UserPostEvent extends ParseEvent {
    UserPost post;

    public UserPost getPost() {
        return post;
    }

    public void setPost(UserPost post) {
        this.post = post;
    }


    public UserPostEvent(boolean result) {
        super(result);
    }
}
