package com.torradex.android.common;

import android.view.View;

import com.torradex.android.data.model.parse.Notice;
import com.torradex.android.data.model.parse.UserPost;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags a photo view with the photo's position and its post's objectId, and later reads that tag
 * back to find the post's photo URLs, for the full-screen photo pager.
 */
public class AtomicTag {

    private static final String SEPARATOR = "_";

    public interface TagCallback {
        void onTagFinished(int position, ArrayList<?> list);
    }

    /**
     * For example position 2 and objectId "aB3dE" give "2_aB3dE".
     */
    public static String generateTagByPositionAndPost(int position, String objectId) {
        return position + SEPARATOR + objectId;
    }

    /**
     * Calls back with the tagged position and the post's photo URLs when the tag names one of the
     * posts; otherwise nothing is called.
     */
    public static void onValueTag(View view, List<UserPost> posts, TagCallback callback) {
        String objectId = getObjectId(view);
        if (objectId != null && posts != null) {
            for (UserPost post : posts) {
                if (objectId.equals(post.getObjectId())) {
                    callback.onTagFinished(getPosition(view), post.getPhotosUrls());
                    return;
                }
            }
        }
    }

    /**
     * Calls back with the tagged position and the notice's photo URLs when the tag names the
     * notice; otherwise nothing is called.
     */
    public static void onValueTag(View view, Notice notice, TagCallback callback) {
        String objectId = getObjectId(view);
        if (objectId != null && notice != null && objectId.equals(notice.getObjectId())) {
            callback.onTagFinished(getPosition(view), notice.getPhotosUrls());
        }
    }

    /**
     * Null when the view carries no tag made by generateTagByPositionAndPost.
     */
    private static String getObjectId(View view) {
        Object tag = view.getTag();
        if (tag instanceof String && ((String) tag).contains(SEPARATOR)) {
            return ((String) tag).substring(((String) tag).indexOf(SEPARATOR) + 1);
        }
        return null;
    }

    private static int getPosition(View view) {
        String tag = (String) view.getTag();
        return Integer.parseInt(tag.substring(0, tag.indexOf(SEPARATOR)));
    }
}
