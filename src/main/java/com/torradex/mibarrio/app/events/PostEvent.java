package com.torradex.mibarrio.app.events;

import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.events.ParseEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of loading posts. The list starts empty and is filled only by the loaders that pass
 * their result on the event.
 */
public class PostEvent extends ParseEvent {
    private List<UserPost> post = new ArrayList<>();

    public PostEvent(boolean result) {
        super(result);
    }

    public List<UserPost> getPost() {
        return post;
    }

    public void setPost(List<UserPost> post) {
        this.post = post;
    }
}
