package com.torradex.android.events;

import com.torradex.android.data.model.parse.UserPost;

import java.util.ArrayList;
import java.util.List;

public class UserpostGroupEvent extends ParseEvent {
    /**
     * The posts of a group. It starts empty rather than null.
     */
    List<UserPost> posts = new ArrayList<>();

    public UserpostGroupEvent(boolean result) {
        super(result);
    }

    public List<UserPost> getPosts() {
        return posts;
    }

    public void setPosts(List<UserPost> posts) {
        this.posts = posts;
    }
}
