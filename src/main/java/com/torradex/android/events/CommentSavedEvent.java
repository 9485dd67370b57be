/*
 * Reports an outcome through ParseEvent and attaches a UserPost, which is null until setPost is
 * called.
 */
package com.torradex.android.events;

import com.torradex.android.data.model.parse.UserPost;

public class CommentSavedEvent extends ParseEvent {
    UserPost post;

    public UserPost getPost() {
        return post;
    }

    public void setPost(UserPost post) {
        this.post = post;
    }


    public CommentSavedEvent(boolean result) {
        super(result);
    }
}
