/*
 * Binds chat and comment notifications as one view type inside an
 * UltimateDifferentViewTypeAdapter. Each row shows the sender through RenderViewChatNotification.
 * If the sender has not been loaded yet, it is fetched from Parse in the background first. The row
 * position is stored as a tag on both the container and the avatar, which links binding to
 * clicking. Clicks go to an external listener when one is set; otherwise the container opens the
 * post and marks the notification read, and the avatar opens the sender's profile.
 */
package com.torradex.mibarrio.app.common.binders;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.Notification;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.proxy.UserinfoParseProxyObject;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.listener.NotificationItemListener;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.renders.RenderViewChatNotification;
import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

public class NotificationChatBinder extends DataBinder<NotificationChatBinder.ViewHolderNotificationChatItem> implements View.OnClickListener {

    private static final String TAG = NotificationChatBinder.class.getSimpleName();


    private Context mContext;

    /**
     * Created once in the constructor with the binder's context and reused for every row.
     */
    private RenderViewChatNotification renderViewChatNotification;

    /**
     * When null, onClick falls back to the built-in navigation in onClickCommentPost and
     * onClickUserinfo.
     */
    private NotificationChatResponseItemListener onClickItem;


    /**
     * Held by reference from the constructor, so addAll and the caller share one list.
     */
    private List<Notification> items;
    private List<Notification> mDataSet = new ArrayList<>();

    /**
     * Declares nothing of its own; onClick uses only the inherited onClickItem and
     * onClickImageItem.
     */
    public interface NotificationChatResponseItemListener extends NotificationItemListener {

    }

    public NotificationChatBinder(Context context, UltimateDifferentViewTypeAdapter dataBindAdapter, List<Notification> list) {
        super(dataBindAdapter);
        this.mContext = context;
        this.items = list;
        renderViewChatNotification = new RenderViewChatNotification(mContext);
    }

    @Override
    public ViewHolderNotificationChatItem newViewHolder(ViewGroup parent) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_row_notification_post_comment_item, parent, false);

        ViewHolderNotificationChatItem viewHolder = new ViewHolderNotificationChatItem(view);

        // The avatar and the container both route here; onClick uses the view id to choose the
        // action.
        viewHolder.image_contact_small.setOnClickListener(this);
        viewHolder.container.setOnClickListener(this);

        return viewHolder;
    }

    @Override
    public void bindViewHolder(final ViewHolderNotificationChatItem holder, final int position) {

        // No bounds or null check here, so position must be a valid index with a non-null entry.
        final Notification notification = items.get(position);

        LogD.d(TAG, "bindViewHolder type: " + notification.getType() + " id: " + notification.getObjectId() + " pos: " + position);


        try {

            if (notification.getSenderUserinfo() != null) {

                // An already loaded sender is rendered at once; otherwise the row is rendered only
                // when the background fetch completes.
                if (notification.getSenderUserinfo().isDataAvailable()) {
                    renderViewChatNotification.renderChat(notification.getSenderUserinfo(), holder);
                } else {
                    notification.getSenderUserinfo().fetchIfNeededInBackground(new GetCallback<Userinfo>() {
                        @Override
                        public void done(Userinfo userinfo, ParseException e) {
                            if (e == null) {
                                // The fetch can finish after this holder has been recycled for
                                // another row. The stale result is dropped unless the container
                                // tag still equals this position and the list still holds the same
                                // object there. For example, if the holder bound for row 3 was
                                // rebound to row 7, its tag is now 7 and row 3's sender is not
                                // drawn into it.
                                if (Integer.valueOf(position).equals(holder.container.getTag())
                                        && position < items.size() && items.get(position) == notification) {
                                    renderViewChatNotification.renderChat(notification.getSenderUserinfo(), holder);
                                }
                            } else {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }



            if (notification.isReaded()) {
                holder.container.setBackgroundResource(R.drawable.btn_background_secondary_accent_light);
            } else {
                holder.container.setBackgroundResource(R.drawable.background_teal_50);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both views get the same position; onClick reads it back whichever one was tapped.
        holder.container.setTag(position);
        holder.image_contact_small.setTag(position);


    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View view) {
        // The tag holds a boxed Integer set in bindViewHolder; the cast unboxes it.
        int position = (int) view.getTag();

        if(onClickItem!=null){
            //Use listener
            if (view.getId() == R.id.conteiner_item_contact_small) {
                onClickItem.onClickItem(items.get(position), position);
            } else if (view.getId() == R.id.image_contact_small) {
                onClickItem.onClickImageItem(items.get(position), position);
            }
        }else{
            //use default options
            LogD.d(TAG,"onClickItem not implement, default option");
            // getItem indexes the list directly, so this null check only catches a null entry, not
            // a bad position.
            final Notification notification = getItem(position);
            if (notification != null) {
                if (view.getId() == R.id.conteiner_item_contact_small) {
                    onClickCommentPost(mContext,notification, position);
                } else if (view.getId() == R.id.image_contact_small) {
                    onClickUserinfo(mContext,notification, position);
                }
            }else{
                LogD.d(TAG,"notification null");
            }
        }



    }

    /**
     * Opens the sender's profile wrapped in a UserinfoParseProxyObject; an unloaded sender is
     * fetched first, and a failed fetch shows a toast instead.
     */
    private void onClickUserinfo(final Context context, Notification model, int position) {
        if (model.getSenderUserinfo() != null) {

            if (model.getSenderUserinfo().isDataAvailable()) {
                UserinfoParseProxyObject userinfoParseProxyObject = new UserinfoParseProxyObject(model.getSenderUserinfo());
                MiBarrioActivityManager.goToProfileUserInfo(context, userinfoParseProxyObject, false);
            } else {
                model.getSenderUserinfo().fetchIfNeededInBackground(new GetCallback<Userinfo>() {
                    @Override
                    public void done(Userinfo userinfo, ParseException e) {
                        if (e == null) {
                            UserinfoParseProxyObject userinfoParseProxyObject = new UserinfoParseProxyObject(userinfo);
                            MiBarrioActivityManager.goToProfileUserInfo(context, userinfoParseProxyObject, false);
                        } else {
                            showErrorOnClick(e);
                        }
                    }
                });
            }

        }else{
            LogD.d(TAG,"getSenderUserinfo null");
        }
    }

    private void onClickCommentPost(final Context context, final Notification model, int position) {

        // Runs before the post check, so the notification is marked read even when it has no post.
        saveNotification(model);

        // With no post attached, nothing opens beyond the read-state update.
        if (model.getPost() != null) {
            if (model.getPost().isDataAvailable()) {
                MiBarrioActivityManager.startDetailPostActivity(model.getPost(), context, null, null);
            } else {
                model.getPost().fetchIfNeededInBackground(new GetCallback<UserPost>() {
                    @Override
                    public void done(UserPost userPost, ParseException e) {
                        if (e == null) {
                            MiBarrioActivityManager.startDetailPostActivity(userPost, context, null, null);
                        } else {
                            showErrorOnClick(e);
                        }

                    }
                });
            }
        }


    }

    private void saveNotification(Notification notification) {
        // The read flag is set locally before saving, so the row shows as read at once; a failed
        // save is only printed and the local flag stays true.
        notification.setReaded(true);
        notification.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    LogD.d(TAG, "notification saved!!");
                } else {
                    e.printStackTrace();
                }
            }
        });

        // Called right away rather than in the save callback, so rows rebind with the read
        // background without waiting for the server.
        notifyDataSetChanged();
    }


    private void showErrorOnClick(ParseException e) {
        // Uses the binder's own context, not the one passed to the click handlers.
        Toast.makeText(mContext, mContext.getString(R.string.not_posible_load_at_this_moment), Toast.LENGTH_LONG).show();
        e.printStackTrace();
    }


    /**
     * Unlike the admin binder's version, this never returns null for an empty list; an
     * out-of-range position throws.
     */
    private Notification getItem(int position) {
        return items.get(position);
    }

    public void setOnClickItem(NotificationChatResponseItemListener onClickItem) {
        this.onClickItem = onClickItem;
    }

    public void addAll(List<Notification> data) {
        // Appends to the shared list, then refreshes this binder's range in the adapter.
        items.addAll(data);
        notifyBinderDataSetChanged();
    }


    public class ViewHolderNotificationChatItem extends UltimateRecyclerviewViewHolder {

        @Nullable
        @Bind(R.id.conteiner_item_contact_small)
        public View container;

        @Nullable
        @Bind(R.id.image_contact_small)
        public CircleImageView image_contact_small;

        @Nullable
        @Bind(R.id.text_title_contact)
        public TextView text_title_contact;


        public ViewHolderNotificationChatItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
