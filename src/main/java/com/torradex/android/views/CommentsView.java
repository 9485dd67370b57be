/*
 * Callbacks for adding a comment, listing comments and loading the post, each with a separate
 * ParseException error method.
 */
package com.torradex.android.views;

import com.torradex.android.data.model.entities.UserComment;
import com.torradex.android.events.UserPostEvent;
import com.parse.ParseException;

import java.util.List;

public interface CommentsView  extends AtomicView{

    /**
     * Adding reports only a boolean, not the saved comment.
     */
    void onCommentAdded(boolean added);

    void onErrorSaveComment(ParseException error);

    void onCommentLoaded(List<UserComment> objects);

    void onErrorLoadComments(ParseException error);

    void onPostLoad(UserPostEvent userPostEvent);

    void onPostErrorLoad(ParseException error);
}
