/*
 * Loads and saves comments on posts through Parse and reports each outcome by posting an event on
 * the shared bus. Loading either queries User_comment rows by their userPostId field, or follows a
 * post's comments relation in creation order, and answers with a CommentsEvent or a UserPostEvent.
 * Saving stores the comment first, and only on success adds it to the post's comments relation and
 * increments comments_count. Every Parse call here is asynchronous, so results reach subscribers
 * after the execute methods have returned.
 */
package com.torradex.android.interactors;

import android.text.TextUtils;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.data.model.entities.UserComment;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.events.CommentEvent;
import com.torradex.android.events.CommentSavedEvent;
import com.torradex.android.events.CommentsEvent;
import com.torradex.android.events.UserPostEvent;
import com.torradex.android.utils.ParseUtils;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.views.CommentsView;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.SaveCallback;

import java.util.List;

public class CommentsInteractor {

    public static final String TAG = CommentsInteractor.class.getSimpleName();
    private final CommentsView view;

    public CommentsInteractor(CommentsView view) {
        this.view = view;
    }

    /**
     * An empty or null id never reaches the query. Subscribers instead get a bare ParseException
     * with code OTHER_CAUSE, so they must handle that type as well as CommentsEvent.
     */
    public void executeLoadComments(String idPost) {
        // TextUtils.isEmpty treats null and "" alike, so both take the error branch.
        if (!TextUtils.isEmpty(idPost)) {
            loadComments(idPost);
        } else {
            BusProvider.get().post(new ParseException(ParseException.OTHER_CAUSE, "idPost null"));
        }
    }

    /**
     * A null comment is reported the same way, as a ParseException with code OTHER_CAUSE posted on the bus.
     */
    public void executeSaveComment(UserComment comment) {
        if(comment != null) {
            saveComment(comment);
        } else {
            BusProvider.get().post(new ParseException(ParseException.OTHER_CAUSE, "comment null"));
        }
    }

    private void saveComment(final UserComment comment) {
        // saveEventually keeps the comment on the device and sends it once a connection is
        // available, so this callback may run long after the call returns.
        comment.saveEventually(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    // createWithoutData gives a reference to the existing post by id without
                    // fetching it, so only the relation addition and the counter change are sent.
                    UserPost post = (UserPost) UserPost.createWithoutData("User_post", comment.getUserPostId());
                    ParseRelation<UserComment> relation = post.getRelation("comments");
                    relation.add(comment);
                    // increment is applied on the server as an atomic counter change, so two
                    // comments saved at once both count.
                    post.increment("comments_count");
                    post.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e1) {
                            if (e1 != null) {
                                e1.printStackTrace();
                            }
                        }
                    });
                } else {
                    e.printStackTrace();
                }
                // Posted whether or not the comment save failed, and before the post update
                // started above has finished, so this event says nothing about the relation or the
                // counter.
                CommentEvent event = new CommentEvent(ParseUtils.getResultParseCallback(e));
                event.setException(e);
                BusProvider.get().post(event);
            }
        });
    }

    private void loadComments(String idPost) {
        ParseQuery<UserComment> query = ParseQuery.getQuery("User_comment");
        // Matches on the comment's own userPostId string rather than on the post's comments
        // relation.
        query.whereEqualTo("userPostId", idPost);
        // include brings the pointed Userinfo object back in the same response, so subscribers can
        // read comment authors without another fetch.
        query.include("userInfo");
        query.findInBackground(getComments());
    }

    private SaveCallback saveCommentCallback() {
        return new SaveCallback() {
            @Override
            public void done(ParseException e) {
                CommentEvent event = new CommentEvent(
                        ParseUtils.getResultParseCallback(e));
                event.setException(e);
                BusProvider.get().post(event);
            }
        };
    }

    private FindCallback<UserComment> getComments() {
        return new FindCallback<UserComment>() {
            @Override
            public void done(List<UserComment> userComments, ParseException e) {
                // The event carries both the list and the exception; subscribers should read the
                // result flag before using the list.
                CommentsEvent event = new CommentsEvent(ParseUtils.getResultParseCallback(e));
                event.setComments(userComments);
                event.setException(e);
                BusProvider.get().post(event);
            }
        };
    }

    /**
     * Sets the counter to the caller's number instead of incrementing it, so the caller must pass
     * the full new total. The outcome is only logged and no event is posted.
     */
    public void executeSaveNumComment(UserPost post, UserComment comment, int numComment){
        ParseRelation<UserComment> relation = post.getRelation("comments");
        relation.add(comment);
        post.setNumComments(numComment);
        post.saveInBackground(new SaveCallback()
        {
            public void done(ParseException e)
            {
                if (e == null)
                {
                    LogD.d(TAG, "Save relation comment and Num comment saved!!");
                }
                else
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Load All comments for post
     * @param idPost
     * @param className the post's class: User_post, or Notices for a notice
     */
    public void executeLoadPostComments(String idPost, String className) {

        // className chooses the table to search, while the row is still typed as UserPost.
        ParseQuery<UserPost> query = ParseQuery.getQuery(className);
        query.whereEqualTo("objectId", idPost);
        query.getFirstInBackground(new GetCallback<UserPost>() {
            @Override
            public void done(final UserPost post, ParseException e) {
                if(e==null) {
                    if (post != null) {
                        //cargar y recorrer relacion con los comentarios del post
                        ParseRelation<UserComment> relationComments = post.getRelation("comments");

                        // generate the query for that relation
                        ParseQuery<UserComment> query = relationComments.getQuery();
                        query.include("userInfo");
                        // Ascending createdAt gives the oldest comment first.
                        query.orderByAscending("createdAt");
                        query.findInBackground(new FindCallback<UserComment>() {
                            @Override
                            public void done(final List<UserComment> list, ParseException e) {
                                final UserPostEvent event = new UserPostEvent(ParseUtils.getResultParseCallback(e));
                                // The list is attached to the post even when the query failed, so
                                // the post's comments then hold whatever the callback received.
                                post.setComments(list);
                                event.setPost(post);
                                event.setException(e);
                                BusProvider.get().post(event);
                            }
                        });
                    } else {
                        LogD.d(TAG, "POst nullo");
                    }
                } else {
                    e.printStackTrace();
                    // A failed lookup, such as a post that is gone, is posted with its exception.
                    final UserPostEvent event = new UserPostEvent(ParseUtils.getResultParseCallback(e));
                    event.setException(e);
                    BusProvider.get().post(event);
                }
            }
        });
    }

    /**
     * The post pointer on the comment, if set, takes priority over the post argument. If neither
     * exists, CommentSavedEvent(false) is posted and no relation is written.
     */
    public void saveCommentOnPost(final UserPost post, final UserComment comment){
        // Unlike saveComment this uses saveInBackground, so a failed save comes straight back here
        // and is posted as a failed CommentSavedEvent.
        comment.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null){
                    try {
                        if (comment.getPost() != null) {
                            saveCommentRelation(comment.getPost(), comment);
                        } else if (post != null) {
                            saveCommentRelation(post, comment);
                        } else {
                            LogD.d(TAG, "Post null");
                            BusProvider.get().post(new CommentSavedEvent(Boolean.FALSE));
                        }
                    } catch (Exception e1){
                        e1.printStackTrace();
                    }
                } else {
                    e.printStackTrace();
                    BusProvider.get().post(new CommentSavedEvent(ParseUtils.getResultParseCallback(e)));
                }
            }
        });
    }

    /**
     * Posts CommentSavedEvent once the post save finishes, with its result flag taken from that
     * save's exception.
     */
    private void saveCommentRelation(UserPost post, UserComment comment){
        ParseRelation<UserComment> relation = post.getRelation("comments");
        relation.add(comment);
        post.increment("comments_count");
        post.saveInBackground(new SaveCallback()
        {
            public void done(ParseException e)
            {
                if (e == null)
                {
                    LogD.d(TAG, "Save relation comment and Num comment saved!!");
                }
                else
                {
                    e.printStackTrace();
                }
                BusProvider.get().post(new CommentSavedEvent(ParseUtils.getResultParseCallback(e)));
            }
        });
    }

}
