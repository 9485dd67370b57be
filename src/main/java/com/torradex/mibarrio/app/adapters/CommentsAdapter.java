/*
 * Shows UserComment objects as swipeable rows and lets the current user swipe their own comments
 * open to delete them. setData or addItem supplies the list, and onBindViewHolder fills each row
 * with text, a relative time and a Picasso-loaded avatar, then wires the swipe and delete
 * handlers. A delete removes the row at once while the Parse delete runs in the background, and
 * only a successful one reaches the DeleteCommentListener. Enter animations share
 * lastAnimatedPosition and animationsLocked across binds.
 */
package com.torradex.mibarrio.app.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.entities.UserComment;
import com.torradex.android.managers.UserManager;
import com.torradex.android.transformation.RoundedTransformation;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.state.ContextManager;
import com.torradex.android.utils.user.UserInfoUtils;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.listeners.OnClickUserProfileListener;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.parse.DeleteCallback;
import com.parse.ParseException;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

public class CommentsAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

    private static final String TAG = CommentsAdapter.class.getSimpleName();
    /**
     * Changed only by the dummy methods; getItemCount reads items instead.
     */
    private int itemsCount;
    private Context context;
    /**
     * Null until setData or addItem. setData keeps the caller's list itself, so deletes here also
     * remove entries from that list.
     */
    private List<UserComment> items;
    /**
     * Pixel size from comment_avatar_size, used for both sides of every avatar resize.
     */
    private int avatarSize;
    private DeleteCommentListener deleteCommentListener;

    public CommentsAdapter(Context context, DeleteCommentListener listener) {
        itemsCount = 0;
        this.context = context;
        avatarSize = context.getResources().getDimensionPixelSize(R.dimen.comment_avatar_size);
        deleteCommentListener = listener;
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        @Nullable
        @Bind(R.id.ivUserAvatar)
        ImageView ivUserAvatar;
        @Nullable
        @Bind(R.id.tvComment)
        TextView tvComment;
        @Nullable
        @Bind(R.id.tvTimeAgo)
        TextView tvTimeAgo;
        @Nullable
        @Bind(R.id.swipe)
        SwipeLayout swipeLayout;
        /**
         * Not bound from the layout. It keeps the listener added on the last bind so that the next
         * bind removes it before adding another.
         */
        SwipeLayout.SwipeListener swipeListener;
        @Nullable
        @Bind(R.id.deleteIcon)
        ImageButton deleteIcon;

        public CommentViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Starts at -1 so that position 0 is the first row to animate.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Set true when any enter animation ends, which stops later rows from animating until
     * setAnimationsLocked(false) is called.
     */
    private boolean animationsLocked = false;
    private boolean delayEnterAnimation = true;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.
                from(context).
                inflate(R.layout.item_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        runEnterAnimation(viewHolder.itemView, position);
        final UserComment item = items.get(position);
        final CommentViewHolder holder = (CommentViewHolder) viewHolder;

        // Only comments whose author's objectId equals the signed-in user's can be swiped; a
        // comment without userinfo stays locked.
        if (item.getUserinfo() != null && item.getUserinfo().getObjectId().equals(UserManager.getInstance().getUserInfo().getObjectId())) {
            holder.swipeLayout.setSwipeEnabled(true);
            // Drag From Left
            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            holder.swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);
            // Handling different events when swiping
            holder.swipeLayout.removeSwipeListener(holder.swipeListener);
            // Storing the new listener in the holder as it is added is what lets the removal above
            // drop it on the next bind.
            holder.swipeLayout.addSwipeListener(holder.swipeListener = new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    YoYo.with(Techniques.Tada)
                            .duration(500)
                            .delay(100)
                            .playOn(layout.findViewById(R.id.deleteIcon));
                }
            });
            // Uses the position captured at bind time. The comment leaves items at once while the
            // Parse delete runs in the background.
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemManger.removeShownLayouts(holder.swipeLayout);
                    // Read before items.remove(position) below, so the delete targets the clicked
                    // comment.
                    items.get(position).deleteInBackground(new DeleteCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                Toast.makeText(ContextManager.get(), "Deleted comment", Toast.LENGTH_SHORT).show();
                                deleteCommentListener.ondeleteComment();
                            } else {
                                LogD.v(TAG, e.toString());
                                Toast.makeText(ContextManager.get(), "Could not delete comment", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    items.remove(position);
                    notifyItemRemoved(position);
                    // Rebinds rows from the removed position onward so their handlers capture new
                    // positions: removing position 2 of 5 rebinds the comment that was at 3 as
                    // position 2.
                    notifyItemRangeChanged(position, items.size());
                    mItemManger.closeAllItems();
                }
            });
        } else {

            holder.swipeLayout.setSwipeEnabled(false);
        }

        holder.tvComment.setTag(position);
        holder.tvComment.setText(item.getComment());


        if (item.getCreatedAt() != null) {
            PrettyTime p = new PrettyTime(Locale.getDefault());
            holder.tvTimeAgo.setText(p.format(item.getCreatedAt()));
            holder.tvTimeAgo.setVisibility(View.VISIBLE);
        } else {
            holder.tvTimeAgo.setVisibility(View.GONE);
        }


        // The default avatar is requested first so a recycled row does not keep the previous
        // comment's picture.
        Picasso.
                with(context).
                load(R.drawable.user_img_default).
                centerCrop().
                resize(avatarSize, avatarSize).
                transform(new RoundedTransformation()).
                into(holder.ivUserAvatar);
        // A ParseException from fetchIfNeeded is only logged, which leaves the default avatar in
        // place.
        try {
            if (item.getUserinfo() != null && UserInfoUtils.isValidUserToShow(item.getUserinfo().getState())) {

                holder.ivUserAvatar.setTag(item.getUserinfo());
                holder.ivUserAvatar.setOnClickListener(new OnClickUserProfileListener());

            } else {
                // Cleared because holders are reused and must not keep the previous row's profile
                // click.
                holder.ivUserAvatar.setTag(null);
                holder.ivUserAvatar.setOnClickListener(null);
            }
            // fetchIfNeeded loads the userinfo's data if it is absent, so the profile_picture
            // check sees stored values.
            if (item.getUserinfo() != null && item.getUserinfo().fetchIfNeeded().getParseFile("profile_picture") != null) {

                Picasso.
                        with(context).
                        load(item.getUserinfo().getPhotoFileProfile().getUrl()).
                        placeholder(R.drawable.user_img_default).
                        centerCrop().
                        resize(avatarSize, avatarSize).
                        transform(new RoundedTransformation()).
                        into(holder.ivUserAvatar);
            }
        } catch (ParseException e) {
            LogD.v(TAG,e.toString());
            e.printStackTrace();
        }
        // Picasso keeps only the latest request for a view, so admin comments always show the
        // launcher icon and hidden users the default image, whatever was requested above.
        if (item.isAdminComment()) {
            Picasso.
                    with(context).
                    load(R.drawable.ic_launcher).
                    centerCrop().
                    resize(avatarSize, avatarSize).
                    transform(new RoundedTransformation()).
                    into(holder.ivUserAvatar);
        } else if (item.getUserinfo()!=null && !UserInfoUtils.isValidUserToShow(item.getUserinfo().getState())) {
            Picasso.
                    with(context).
                    load(R.drawable.user_img_default).
                    centerCrop().
                    resize(avatarSize, avatarSize).
                    transform(new RoundedTransformation()).
                    into(holder.ivUserAvatar);
        }

    }

    private void runEnterAnimation(View view, int position) {
        if (!animationsLocked) {
            // Only positions beyond the highest one animated so far get animated, so scrolling
            // back never replays the animation.
            if (position > lastAnimatedPosition) {
                lastAnimatedPosition = position;
                view.setTranslationY(100);
                view.setAlpha(0.f);
                // Rows start 100 pixels low and transparent. With delay on, each waits 20 ms per
                // position, so position 5 starts after 100 ms.
                view.animate()
                        .translationY(0).alpha(1.f)
                        .setStartDelay(delayEnterAnimation ? 20 * (position) : 0)
                        .setInterpolator(new DecelerateInterpolator(2.f))
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animationsLocked = true;
                            }
                        })
                        .start();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Sets the counter to 10 and requests a full refresh; the row count still comes from items.
     */
    public void updateItemsDummy() {
        itemsCount = 10;
        notifyDataSetChanged();
    }

    /**
     * Announces an insert at the new last index: 10 becomes 11 and index 10 is reported.
     */
    public void addItemDummy() {
        itemsCount++;
        notifyItemInserted(itemsCount - 1);
    }

    /**
     * Creates the list on first use so that addItem works before setData.
     */
    public void addItem(UserComment comment) {
        if (items == null) {
            items = new ArrayList<UserComment>();
        }
        items.add(comment);

        notifyDataSetChanged();
    }

    public void setAnimationsLocked(boolean animationsLocked) {
        this.animationsLocked = animationsLocked;
    }

    public void setDelayEnterAnimation(boolean delayEnterAnimation) {
        this.delayEnterAnimation = delayEnterAnimation;
    }

    public void setData(List<UserComment> results) {
        this.items = results;

        notifyDataSetChanged();


    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Lets the adapter's owner react once a comment is deleted on the server.
     */
    public interface DeleteCommentListener {
        public void ondeleteComment();
    }
}
