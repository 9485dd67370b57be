/*
 * Presenter that loads and saves comments for a post. Public methods show loading and call a
 * CommentsInteractor, and @Subscribe handlers receive the results over the Otto bus while the
 * presenter is registered between onResume and onPause.
 */
package com.torradex.android.presenters;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.data.model.entities.UserComment;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.events.CommentEvent;
import com.torradex.android.events.CommentSavedEvent;
import com.torradex.android.events.CommentsEvent;
import com.torradex.android.events.UserPostEvent;
import com.torradex.android.interactors.CommentsInteractor;
import com.torradex.android.views.CommentsView;
import com.squareup.otto.Subscribe;

/**
 * Comments Presenter
 */
public class CommentsPresenter {

    private static final String TAG = CommentsPresenter.class.getSimpleName();

    private CommentsView view;
    private CommentsInteractor interactor;

    public CommentsPresenter(CommentsView view) {
        this.view = view;
        interactor = new CommentsInteractor(view);
    }


    /**
     * This must be paired with onPause; Otto refuses to unregister an object that was never
     * registered.
     */
    public void onResume() {
        BusProvider.get().register(this);
    }

    public void onPause() {
        BusProvider.get().unregister(this);
    }

    /**
     * Notify the view to show a loading view.
     */
    private void showLoading() {
        view.onLoading();
    }

    /**
     * Notify the view to hide the laoding view.
     */
    private void hideLoading() {
        view.onHideLoading();
    }


    //region Comments

    @Subscribe
    public void onCommentsLoaded(CommentsEvent commentsEvent) {
        // An exception takes precedence: the comment list is passed on only when getException is
        // null.
        hideLoading();
        if (commentsEvent.getException() != null) {
            view.onErrorLoadComments(commentsEvent.getException());
        } else {
            view.onCommentLoaded(commentsEvent.getComments());
        }
    }

    @Subscribe
    public void onCommentSaved(CommentEvent commentEvent) {
        hideLoading();
        if (commentEvent.getException() != null) {
            view.onErrorSaveComment(commentEvent.getException());
        } else {
            view.onCommentAdded(commentEvent.isResult());
        }
    }

    /**
     * Unlike the comment handlers, this one leaves the loading state untouched.
     */
    @Subscribe
    public void onPostLoad(UserPostEvent userPostEvent) {
        if (userPostEvent.getException() != null) {
            view.onPostErrorLoad(userPostEvent.getException());
        } else {
            view.onPostLoad(userPostEvent);
        }
    }

    /**
     * This overloads onCommentSaved by event type, and Otto dispatches each event only to the
     * handler whose parameter type matches. An exception or a false result both become
     * onCommentAdded(false), and no loading change is made.
     */
    @Subscribe
    public void onCommentSaved(CommentSavedEvent commentEvent) {

        if (commentEvent.getException() != null || !commentEvent.isResult()) {
            view.onCommentAdded(false);
        } else {
            view.onCommentAdded(true);
        }
    }
    //endregion

    //region Public Methods

    public void loadComments(String idPost) {
        showLoading();
        interactor.executeLoadComments(idPost);
    }

    public void saveComment(UserComment comment) {
        showLoading();
        interactor.executeSaveComment(comment);
    }

    /**
     * Runs without showing a loading view.
     */
    public void saveNumComments(UserComment comment, int newdCount) {
        // This is a Parse pointer to the comment's "User_post" object, created without fetching
        // it. newdCount is passed through unchanged.
        UserPost postWithId = (UserPost) UserPost.createWithoutData("User_post", comment.getUserPostId());
        interactor.executeSaveNumComment(postWithId, comment, newdCount);
    }

    public void loadCommentsPost(String idPost, String className) {
        showLoading();
        interactor.executeLoadPostComments(idPost, className);
    }

    public void saveCommentOnPost(UserPost post, UserComment comment) {
        showLoading();
        interactor.saveCommentOnPost(post, comment);
    }

//endregion
}
