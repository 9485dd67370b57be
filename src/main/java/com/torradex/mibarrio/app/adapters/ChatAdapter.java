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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.parse.Message;
import com.torradex.android.managers.UserManager;
import com.torradex.android.transformation.RoundedTransformation;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.listeners.OnClickUserProfileListener;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * This class extends of RecyclerSwipeAdapter implements
 * View.OnLongClickListener, and define all methods that manipulate an
 * array list of {@link Message} objects.
 * Finally this performs the binding of the view contained
 * in viewholder and object
 *
 * @see RecyclerSwipeAdapter
 * @see Message
 */
public class ChatAdapter
        extends RecyclerSwipeAdapter<RecyclerView.ViewHolder>
        implements View.OnLongClickListener{

    private static final String TAG = ChatAdapter.class.getSimpleName();
    /**
     * The view type picks the layout. Own messages use item_chat_own_user, all others item_chat.
     */
    private static final int VIEW_OWN_USER = 0;
    private static final int VIEW_DEFAULT = 1;

    private Context context;
    private int itemsCount = 0;
    /**
     * The highest position that has started the enter animation. -1 means none has.
     */
    private int lastAnimatedPosition = -1;
    private int avatarSize;
    /**
     * Set to true once any enter animation ends, which stops all later ones until
     * setAnimationsLocked(false).
     */
    private boolean animationsLocked = false;
    private boolean delayEnterAnimation = true;
    /**
     * Null until setData. getItemCount allows for this, but addItem and getItemViewType would
     * throw.
     */
    private List<Message> items;
    private OnLongClickChatListener onLongClickListener;

    /**
     * ViewHolder for a chat message
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        @Nullable
        @Bind(R.id.ivUserAvatar) ImageView ivUserAvatar;
        @Nullable
        @Bind(R.id.tvComment) TextView tvComment;
        @Nullable
        @Bind(R.id.tvTimeAgo) TextView tvTimeAgo;
        @Nullable
        @Bind(R.id.container_chat) View container;

        public CommentViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Constructor
     */
    public ChatAdapter(Context context) {
        this.context = context;
        // Avatar width and height in pixels, read once.
        avatarSize = context.getResources().getDimensionPixelSize(R.dimen.comment_avatar_size);
    }

    /**
     * Generate callback methods
     * @see OnLongClickChatListener
     */
    public interface OnLongClickChatListener{
        void onLongClickChat(View view, int position);
    }

    @Override
    public int getItemViewType(int position) {
        Message message = items.get(position);
        // Needs a sender with an id and a logged-in user from UserManager, or this throws.
        return message.getSender().getObjectId().equals(UserManager.getInstance().getUserInfo().getObjectId())
                ? VIEW_OWN_USER : VIEW_DEFAULT;
    }

    /**
     * Method to create holder that will contain the view in which will contain the data of the object.
     *
     * @param viewGroup ViewGroup
     * @param viewType int
     * @return CommentViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        int resource = R.layout.item_chat;
        if(viewType == VIEW_OWN_USER){
            resource = R.layout.item_chat_own_user;
        }
        View view = LayoutInflater.from(context).inflate(resource, viewGroup, false);
        return new CommentViewHolder(view);
    }

    /**
     * Method to performs the binding of the view contained
     * in viewholder and object
     *
     * @param viewHolder RecyclerView.ViewHolder
     * @param position int
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Runs on every bind. runEnterAnimation animates only positions beyond the last animated
        // one.
        runEnterAnimation(viewHolder.itemView, position);

        Message comment = items.get(position);
        CommentViewHolder holder = (CommentViewHolder) viewHolder;
        // Holders are created per view type by this same test, so own rows always get the long
        // click and other rows the avatar click. The tags carry the position and the sender for
        // those listeners.
        if(comment.getSender().getObjectId().equals(UserManager.getInstance().getUserInfo().getObjectId())){
            holder.container.setTag(position);
            holder.container.setOnLongClickListener(this);
        }else{
            holder.ivUserAvatar.setTag(comment.getSender());
            holder.ivUserAvatar.setOnClickListener(new OnClickUserProfileListener());
        }
        if (comment.getCreatedAt() != null) {
            // Relative time in the device locale. A missing creation date hides the label.
            PrettyTime p = new PrettyTime(Locale.getDefault());
            holder.tvTimeAgo.setText(p.format(comment.getCreatedAt()));
            holder.tvTimeAgo.setVisibility(View.VISIBLE);
        } else {
            holder.tvTimeAgo.setVisibility(View.GONE);
        }
        holder.tvComment.setTag(position);
        holder.tvComment.setText(comment.getMessage());

        // Both branches load a square avatarSize image with rounded corners. The default drawable
        // stands in when the sender has no photo.
        if (comment.getSender().getPhotoFileProfile() != null) {
            Picasso.with(context).load(comment.getSender().getPhotoFileProfile().getUrl())
                    .centerCrop()
                    .resize(avatarSize,avatarSize)
                    .transform(new RoundedTransformation())
                    .into(holder.ivUserAvatar);
        } else {
            LogD.d(TAG, "Photo parseUser null");
            Picasso.with(context).load(R.drawable.user_img_default)
                    .centerCrop()
                    .resize(avatarSize,avatarSize)
                    .transform(new RoundedTransformation())
                    .into(holder.ivUserAvatar);
        }
    }

    /**
     * Define animation for adapter
     *
     * @param viewToAnimate View
     * @param position int
     */
    private void runEnterAnimation(View viewToAnimate, int position) {
        if (!animationsLocked && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            // The row starts 100 px lower and fully transparent, then rises and fades in over 300
            // ms. With delay on, the start is 20 ms per position, so position 5 waits 100 ms.
            viewToAnimate.setTranslationY(100);
            viewToAnimate.setAlpha(0.f);

            viewToAnimate.animate()
                    .translationY(0).alpha(1.f)
                    .setStartDelay(delayEnterAnimation
                            ? 20 * (position)
                            : 0)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The first animation to end locks out every later enter animation.
                            animationsLocked = true;
                        }
                    })
                    .start();
        }
    }

    /**
     * Implements callback for form adapter view
     *
     * @param view View
     * @return boolean
     */
    @Override
    public boolean onLongClick(View view) {
        // Returns false, so the long click is not consumed.
        if (view.getId() == R.id.container_chat && onLongClickListener != null) {
            // The position comes from the tag set at bind time.
            onLongClickListener.onLongClickChat(view, (int)view.getTag());
        }
        return false;
    }

    /**
     * Get item count
     *
     * @return int
     */
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Update items
     */
    public void updateItemsDummy() {
        // itemsCount is changed only by the dummy methods. getItemCount reads items, not this
        // counter.
        itemsCount = 10;
        this.notifyDataSetChanged();
    }

    /**
     * Add item Dummy
     */
    public void addItemDummy() {
        itemsCount++;
        // Going from 10 to 11 notifies an insertion at position 10.
        this.notifyItemInserted(itemsCount - 1);
    }

    /**
     * Add item
     *
     * @param comment Message
     */
    public void addItem(Message comment){
        // Appends and refreshes every row. Throws when setData was never called.
        items.add(comment);
        this.notifyDataSetChanged();
    }

    /**
     * Set animations locked
     *
     * @param animationsLocked boolean
     */
    public void setAnimationsLocked(boolean animationsLocked) {
        this.animationsLocked = animationsLocked;
    }

    /**
     * Set delay to animate
     *
     * @param delayEnterAnimation boolean
     */
    public void setDelayEnterAnimation(boolean delayEnterAnimation) {
        this.delayEnterAnimation = delayEnterAnimation;
    }

    /**
     * Method to set the list of items contained.
     *
     * @param results List<Message>
     */
    public void setData(List<Message> results) {
        // Keeps the caller's list, so addItem and remove change it.
        items = results;
        notifyDataSetChanged();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id.
        return R.id.swipe;
    }

    /**
     * Callback
     *
     * @param onLongClickListener OnLongClickChatListener
     */
    public void setOnLongClickListener(ChatAdapter.OnLongClickChatListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    /**
     * Get data
     *
     * @param position int
     * @return Message object
     */
    public Message getData(int position){
        return items.get(position);
    }

    /**
     * delete data
     *
     * @param position int
     */
    public void  remove(int position){
        // Position tags are set at bind time, so rows after the removed one must rebind. Removing
        // index 2 of 6 calls notifyItemRangeChanged(2, 5).
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size());
    }
}
