/*
 * Keeps one UserPost in a lazily created singleton, so one part of the app can set it and another
 * read it back; it is null until set.
 */
package com.torradex.mibarrio.app.common.managers;

import com.torradex.android.data.model.parse.UserPost;

public class VideoCacheManager {

	private static VideoCacheManager INSTANCE;
	private UserPost post;

	public UserPost getPost() {
		return post;
	}

	public static VideoCacheManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new VideoCacheManager();
		}
		return INSTANCE;
	}

	public void setPost(UserPost post) {
		this.post = post;
	}

}
