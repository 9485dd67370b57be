package com.torradex.mibarrio.app.events;

import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.events.ParseEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of loading the user's sent SOS posts. The list starts empty, so getPost is non-null
 * unless setPost passes null.
 */
public class SOSSentEvent extends ParseEvent {
    private List<UserPost> post = new ArrayList<>();

    public SOSSentEvent(boolean result) {
        super(result);
    }

    public List<UserPost> getPost() {
        return post;
    }

    public void setPost(List<UserPost> post) {
        this.post = post;
    }
}
