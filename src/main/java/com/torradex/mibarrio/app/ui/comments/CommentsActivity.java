package com.torradex.mibarrio.app.ui.comments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.entities.UserComment;
import com.torradex.android.data.model.parse.Notice;
import com.torradex.android.data.model.parse.PostStatistic;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.events.UserPostEvent;
import com.torradex.android.managers.UserManager;
import com.torradex.android.presenters.CommentsPresenter;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.views.CommentsView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.CommentsAdapter;
import com.torradex.mibarrio.app.common.customviews.SendCommentButton;
import com.torradex.mibarrio.app.common.managers.StatisticsManager;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments of one User_post or notice: the post text, its comments (oldest first) and an input
 * to add one. Comments are read and saved through the post's "comments" relation.
 */
public class CommentsActivity extends BaseAppCompatActivity implements CommentsView,
        SendCommentButton.OnSendClickListener, CommentsAdapter.DeleteCommentListener {

    public static final String ARG_DRAWING_START_LOCATION = "arg_drawing_start_location";
    public static final String ARG_ID_POST = "arg_id_post";
    /**
     * The post's class when it is not a User_post (a notice's comments come from its detail).
     */
    public static final String ARG_CLASS_POST = "arg_class_post";
    private static final String TAG = CommentsActivity.class.getSimpleName();

    private LinearLayout contentRoot;
    private TextView tvPostComment;
    private SuperRecyclerView rvComments;
    private EditText etComment;
    private SendCommentButton btnSendComment;

    private CommentsPresenter presenter;
    private CommentsAdapter commentsAdapter;
    private String idPost;
    private UserPost post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        initToolbar(R.string.text_comments);

        contentRoot = (LinearLayout) findViewById(R.id.contentRoot);
        tvPostComment = (TextView) findViewById(R.id.tvPostComment);
        rvComments = (SuperRecyclerView) findViewById(R.id.rvComments);
        etComment = (EditText) findViewById(R.id.etComment);
        btnSendComment = (SendCommentButton) findViewById(R.id.btnSendComment);
        btnSendComment.setOnSendClickListener(this);

        commentsAdapter = new CommentsAdapter(this, this);
        commentsAdapter.setData(new ArrayList<UserComment>());
        rvComments.setLayoutManager(new LinearLayoutManager(this));
        rvComments.setAdapter(commentsAdapter);

        // The intro plays only on the first launch, not on recreation.
        if (savedInstanceState == null) {
            openStartIntroAnimation(getIntent().getIntExtra(ARG_DRAWING_START_LOCATION, 0));
        }

        idPost = getIntent().getStringExtra(ARG_ID_POST);
        presenter = new CommentsPresenter(this);
        String classPost = getIntent().getStringExtra(ARG_CLASS_POST);
        presenter.loadCommentsPost(idPost, classPost != null ? classPost : "User_post");
    }

    /**
     * The content grows from the y position (in pixels) of the view tapped on the previous
     * screen, once it is laid out.
     */
    private void openStartIntroAnimation(final int drawingStartLocation) {
        contentRoot.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                contentRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                contentRoot.setScaleY(0.1f);
                contentRoot.setPivotY(drawingStartLocation);
                contentRoot.animate().scaleY(1).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    /**
     * The comment is shown at once; the save result arrives in onCommentAdded.
     */
    @Override
    public void onSendClickListener(View v) {
        String text = etComment.getText().toString().trim();
        Userinfo userinfo = UserManager.getInstance().getUserInfo();
        if (text.equals("") || userinfo == null
                || (post == null && getIntent().getStringExtra(ARG_CLASS_POST) != null)) {
            btnSendComment.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_error));
            return;
        }
        UserComment comment = new UserComment(idPost, userinfo, text);
        if (post instanceof Notice) {
            // Its "post" points to a User_post; a notice's comment goes to the notice instead.
            comment.remove("post");
        }
        presenter.saveCommentOnPost(post, comment);

        etComment.setText("");
        commentsAdapter.addItem(comment);
        rvComments.getRecyclerView().smoothScrollToPosition(commentsAdapter.getItemCount() - 1);
        btnSendComment.setCurrentState(SendCommentButton.STATE_DONE);
    }

    /**
     * The adapter has already removed the row and deleted the comment; the post's count follows.
     */
    @Override
    public void ondeleteComment() {
        if (post != null) {
            post.increment(UserPost.COMMENTS_COUNT, -1);
            post.saveInBackground();
        }
    }

    @Override
    public void onLoading() {
        rvComments.showProgress();
    }

    @Override
    public void onHideLoading() {
        rvComments.showRecycler();
    }

    /**
     * The presenter does not hide the loading for saves and post loads, so these callbacks do.
     */
    @Override
    public void onCommentAdded(boolean added) {
        onHideLoading();
        if (!added) {
            Toast.makeText(this, R.string.text_comment_error_saved, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onErrorSaveComment(ParseException error) {
        onCommentAdded(false);
    }

    @Override
    public void onCommentLoaded(List<UserComment> objects) {
        commentsAdapter.setData(objects);
    }

    @Override
    public void onErrorLoadComments(ParseException error) {
        LogD.e(TAG, "onErrorLoadComments: " + error.getMessage());
    }

    @Override
    public void onPostLoad(UserPostEvent userPostEvent) {
        onHideLoading();
        post = userPostEvent.getPost();
        // A notice is not a User_post, which the statistics point to.
        if (!(post instanceof Notice)) {
            StatisticsManager.getInstance().sendPostStatistics(post, PostStatistic.TYPE_VIEW);
        }
        if (post.getComment() != null && !post.getComment().equals("")) {
            tvPostComment.setText(post.getComment());
            tvPostComment.setVisibility(View.VISIBLE);
        }
        if (post.getComments() != null) {
            commentsAdapter.setData(post.getComments());
        }
    }

    @Override
    public void onPostErrorLoad(ParseException error) {
        onHideLoading();
        showDialogError(error, null);
    }
}
