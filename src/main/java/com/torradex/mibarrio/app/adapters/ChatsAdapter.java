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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.Chat;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.utils.user.UserInfoUtils;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.renders.RenderViewChatItem;
import com.torradex.mibarrio.app.listeners.OnClickUserProfileListener;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.orhanobut.hawk.Hawk;
import com.parse.GetCallback;
import com.parse.ParseException;

import java.util.List;

/**
 * Chat list adapter. It handles clicks and long clicks on each row's container itself, and passes
 * on the row position stored in that view's tag.
 */
public class ChatsAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    private List<Chat> items;
    private int itemsCount;
    private Context context;


    private OnClickChatListener onClickListener;
    private OnLongClickChatListener onLongClickListener;
    private int avatarSize;
    private RenderViewChatItem renderChat;

    public ChatsAdapter(Context context) {
        itemsCount = 0;
        this.context = context;
        avatarSize = context.getResources().getDimensionPixelSize(R.dimen.comment_avatar_size);
        renderChat = new RenderViewChatItem(context);
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        @Nullable
        @Bind(R.id.ivUserAvatar)
        public CircleImageView ivUserAvatar;
        @Nullable
        @Bind(R.id.tvComment)
        public TextView tvComment;
        @Nullable
        @Bind(R.id.tvTimeAgo)
        TextView tvTimeAgo;
        @Nullable
        @Bind(R.id.container)
        View container;

        @Nullable
        @Bind(R.id.txt_num_messages)
        TextView tvUnreadMessages;

        public CommentViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Starting at -1 lets position 0 animate first. Each position enters only once, and only while
     * it is beyond every position already animated.
     */
    private int lastAnimatedPosition = -1;
    private boolean animationsLocked = false;
    private boolean delayEnterAnimation = true;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.
                from(context).
                inflate(R.layout.item_chats, parent, false);
        CommentViewHolder holder = new CommentViewHolder(view);
        // The listeners are attached once per holder. The position is read from the tag when the
        // click happens, so a recycled holder reports the row it is currently bound to.
        holder.container.setOnClickListener(this);
        holder.container.setOnLongClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The entry animation runs before any data binding, so it still plays if the binding below
        // throws.
        runEnterAnimation(viewHolder.itemView, position);
        try {
            final Chat chat = items.get(position);
            final CommentViewHolder holder = (CommentViewHolder) viewHolder;
            // The tag is rewritten on every bind, and onClick casts it back to int.
            holder.container.setTag(position);
            holder.tvComment.setTag(position);

            // The user shown is picked from the chat using the signed-in user's object id.
            Userinfo userinfo = UserInfoUtils.getReceiverForChat(chat, UserManager.getInstance().getUserInfo().getObjectId());
            holder.ivUserAvatar.setTag(userinfo);
            holder.ivUserAvatar.setOnClickListener(new OnClickUserProfileListener());
            if (userinfo != null) {
                if (userinfo.isDataAvailable()) {
                    renderChat.renderUserinfoChat(userinfo, holder);
                } else {
                    // The row is rendered only once the fetch succeeds, and only if it still shows
                    // this user; a failed fetch is just logged.
                    userinfo.fetchInBackground(new GetCallback<Userinfo>() {
                        @Override
                        public void done(Userinfo userInfo, ParseException e) {
                            if (e == null) {
                                if (holder.ivUserAvatar.getTag() == userinfo) {
                                    renderChat.renderUserinfoChat(userinfo, holder);
                                }
                            } else {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            renderChat.renderSubtitleChat(chat, holder.tvTimeAgo);
            // Unread counts are kept in Hawk under one key per chat, for example
            // "num_messages_unread_abc" for chat id "abc". A missing key gives 0.
            int numMessagesUnread = Hawk.get("num_messages_unread_" + chat.getObjectId(), 0);
            renderChat.renderUnreadMessagesChat(chat, holder.tvUnreadMessages, numMessagesUnread);
            renderChat.renderImageNumMessagesChat(holder.ivUserAvatar, numMessagesUnread);
        } catch (Exception e) {
            e.printStackTrace();
            ToastD.showText(e.getMessage());
        }


    }

    /**
     * Slides the row up from 100 px and fades it in over 300 ms. With delayEnterAnimation set, the
     * start waits 20 ms per position, so position 5 starts after 100 ms. When any animation ends,
     * all further ones are locked until setAnimationsLocked(false).
     */
    private void runEnterAnimation(View view, int position) {
        if (!animationsLocked) {
            if (position > lastAnimatedPosition) {
                lastAnimatedPosition = position;
                view.setTranslationY(100);
                view.setAlpha(0.f);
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
        // Before setData is called there are no rows.
        return items == null ? 0 : items.size();
    }

    public void updateItemsDummy() {
        itemsCount = 10;
        notifyDataSetChanged();
    }

    public void addItemDummy() {
        itemsCount++;
        notifyItemInserted(itemsCount - 1);
    }

    /**
     * Needs a mutable list from setData first. Only the new last position is notified.
     */
    public void addItem(Chat chat) {

        items.add(chat);
        notifyItemInserted(items.size() - 1);

    }

    public void setAnimationsLocked(boolean animationsLocked) {
        this.animationsLocked = animationsLocked;
    }

    public void setDelayEnterAnimation(boolean delayEnterAnimation) {
        this.delayEnterAnimation = delayEnterAnimation;
    }

    public void setData(List<Chat> results) {
        // The list is kept by reference, so addItem appends to the caller's list.
        this.items = results;
        notifyDataSetChanged();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    public void setOnClickListener(OnClickChatListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnLongClickListener(OnLongClickChatListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.container && onClickListener != null) {
            onClickListener.onClickChat(v, (int) v.getTag());
        }
    }

    public Chat getData(int position) {
        return items.get(position);
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.container && onLongClickListener != null) {
            onLongClickListener.onLongClickChat(v, (int) v.getTag());
        }
        // Returning false leaves the long press unconsumed, so the platform may also deliver the
        // normal click when the finger lifts.
        return false;
    }

    public interface OnClickChatListener {
        public void onClickChat(View view, int position);
    }

    public interface OnLongClickChatListener {
        public void onLongClickChat(View view, int position);
    }
}
