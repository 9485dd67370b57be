/*
 * Binds notifications about comments on posts to rows in a list that mixes several view types,
 * working as one DataBinder inside a shared adapter. bindViewHolder picks one of three ways to
 * draw the sender, colours the row by read state, draws the timestamp and then tags the clickable
 * views with the row position. onClick reads that tag back to find the notification. It then
 * passes the notification to an optional listener or, with no listener, opens the post or the
 * sender's profile. The notification list is the caller's own list, shared by reference and grown
 * through addAll.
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
import com.torradex.mibarrio.app.common.renders.RenderViewPostComment;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

public class NotificationPostCommentBinder extends DataBinder<NotificationPostCommentBinder.ViewHolderNotificationPostCommentItem> implements View.OnClickListener {
    private static final String TAG = NotificationPostCommentBinder.class.getSimpleName();
    private Context mContext;
    private RenderViewPostComment renderViewNotificationPostComment;
    /**
     * The list passed to the constructor, kept by reference. Adapter positions index it directly,
     * and addAll appends to it, so the caller's list grows as well.
     */
    private List<Notification> items;
    /**
     * While this is null, onClick falls back to the built-in navigation in onClickCommentPost and
     * onClickUserinfo.
     */
    private NotificationPostCommentItemListener onClickItem;
    private List<Notification> mDataSet = new ArrayList<>();

    public NotificationPostCommentBinder(Context mContext, UltimateDifferentViewTypeAdapter dataBindAdapter, List<Notification> items) {
        super(dataBindAdapter);
        this.mContext = mContext;
        this.items = items;
        // One renderer is created per binder and shared by every row it draws.
        renderViewNotificationPostComment = new RenderViewPostComment(mContext);
    }

    @Override
    public ViewHolderNotificationPostCommentItem newViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row to the parent itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_row_notification_post_comment_item, parent, false);
        ViewHolderNotificationPostCommentItem viewHolder = new ViewHolderNotificationPostCommentItem(view);
        // Both clickable views use this binder as their listener. onClick tells them apart by view
        // id and finds the row through the position tag.
        viewHolder.image_contact_small.setOnClickListener(this);
        viewHolder.container.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void bindViewHolder(ViewHolderNotificationPostCommentItem view, int position) {
        // items.get throws when position is at or past the list size. A null entry is allowed and
        // only logged, and then the holder's tags are left unchanged.
        final Notification notification = items.get(position);
        if (notification != null) {
            LogD.d(TAG, "bindViewHolder type: " + notification.getType() + " id: " + notification.getObjectId() + " pos: " + position);
            try {
                // Three cases: a sender Userinfo is drawn directly or after a background fetch;
                // with no Userinfo, a non-admin notification draws the sender user; otherwise the
                // admin layout is drawn.
                if (notification.getSenderUserinfo() != null) {
                    if (notification.getSenderUserinfo().isDataAvailable()) {
                        renderViewNotificationPostComment.renderPostComment(notification.getSenderUserinfo(), view);
                    } else {
                        // The fetch returns after this method has finished, by which time the tags
                        // below already hold this position. The callback compares against those
                        // tags.
                        notification.getSenderUserinfo().fetchIfNeededInBackground(new GetCallback<Userinfo>() {
                            @Override
                            public void done(Userinfo parseObject, ParseException e) {
                                if (e == null) {
                                    // The holder may have been recycled for another row while the fetch ran.
                                    if (Integer.valueOf(position).equals(view.container.getTag())
                                            && position < items.size() && items.get(position) == notification) {
                                        renderViewNotificationPostComment.renderPostComment(notification.getSenderUserinfo(), view);
                                    }
                                } else {
                                    // On a failed fetch the sender part of the row is not drawn,
                                    // and the stack trace is the only record.
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    if (!notification.isAdmin()) {
                        renderViewNotificationPostComment.renderPostComment(notification.getSenderUser(), view);
                    } else {
                        renderViewNotificationPostComment.renderPostCommentAdmin(view);
                    }
                }

                //set color
                if (notification.isReaded()) {
                    view.container.setBackgroundResource(R.drawable.btn_background_secondary_accent_light);
                } else {
                    view.container.setBackgroundResource(R.drawable.background_teal_50);
                }

                renderViewNotificationPostComment.renderTimeStamp(notification.getUpdatedAt(), view.timeStamp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example: a holder bound at position 3 and rebound at position 7 before the fetch
            // returns now carries tag 7. Integer 3 does not equal 7, so the late callback does not
            // draw over row 7.
            view.container.setTag(position);
            view.image_contact_small.setTag(position);

        } else {
            LogD.d(TAG, "notification null");
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer that bindViewHolder stored on the clicked view.
        int position = (int) v.getTag();
        // A listener receives the raw notification for both views. Without a listener, the default
        // actions run only for a non-null notification.
        if (onClickItem != null) {
            if (v.getId() == R.id.conteiner_item_contact_small) {
                onClickItem.onClickItem(items.get(position), position);
            } else if (v.getId() == R.id.image_contact_small) {
                onClickItem.onClickImageItem(items.get(position), position);

            }
        } else {
            LogD.d(TAG, "onClickItem not implement, default option");
            Notification notification = getItem(position);
            if (notification != null) {
                if (v.getId() == R.id.conteiner_item_contact_small) {
                    onClickCommentPost(mContext, notification, position);
                } else if (v.getId() == R.id.image_contact_small) {
                    onClickUserinfo(mContext, notification, position);
                }
            } else {
                LogD.d(TAG, "notification null");
            }
        }
    }

    /**
     * Opens the sender's profile. If the Userinfo is only a pointer, it is fetched first; on
     * success the fetched object is used, and on failure a toast is shown and nothing opens.
     */
    private void onClickUserinfo(final Context context, Notification notification, int position) {
        if (notification.getSenderUserinfo() != null) {
            if (notification.getSenderUserinfo().isDataAvailable()) {
                UserinfoParseProxyObject userinfoParseProxyObject = new UserinfoParseProxyObject(notification.getSenderUserinfo());
                MiBarrioActivityManager.goToProfileUserInfo(context, userinfoParseProxyObject, false);
            } else {
                notification.getSenderUserinfo().fetchIfNeededInBackground(new GetCallback<Userinfo>() {
                    @Override
                    public void done(Userinfo parseObject, ParseException e) {
                        if (e == null) {
                            UserinfoParseProxyObject userinfoParseProxyObject = new UserinfoParseProxyObject(parseObject);
                            MiBarrioActivityManager.goToProfileUserInfo(context, userinfoParseProxyObject, false);
                        } else {
                            showErrorOnClick(e);
                        }
                    }
                });
            }
        } else {
            LogD.d(TAG, "getSenderUserinfo null");
        }
    }

    /**
     * Marks the notification read before anything else, even when it has no post and only a log
     * line follows.
     */
    private void onClickCommentPost(final Context context, final Notification notification, int position) {
        saveNotification(notification);
        if (notification.getPost() != null) {
            if (notification.getPost().isDataAvailable()) {
                MiBarrioActivityManager.startDetailPostActivity(notification.getPost(), context, null, null);
            } else {
                // The post is fetched in the background when it is only a pointer. On success the
                // detail screen opens with the fetched object; on failure a toast is shown.
                notification.getPost().fetchIfNeededInBackground(new GetCallback<UserPost>() {
                    @Override
                    public void done(UserPost parseObject, ParseException e) {
                        if (e == null) {
                            MiBarrioActivityManager.startDetailPostActivity(parseObject, context, null, null);
                        } else {
                            showErrorOnClick(e);
                        }
                    }
                });
            }
        } else {
            LogD.d(TAG, "PostComment null");
        }
    }

    /**
     * Sets the read flag locally and requests a redraw immediately without waiting for the
     * background save. The row changes colour at once, and a failed save is only printed.
     */
    private void saveNotification(Notification notification) {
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
        notifyDataSetChanged();
    }

    /**
     * The toast is built from the binder's context, so it runs wherever the fetch callback is
     * delivered.
     */
    private void showErrorOnClick(ParseException e) {
        Toast.makeText(mContext, mContext.getString(R.string.not_posible_load_at_this_moment), Toast.LENGTH_LONG).show();
        e.printStackTrace();
    }

    private Notification getItem(int position) {
        return items.get(position);
    }

    public void setOnClickItem(NotificationPostCommentItemListener onClickItem) {
        this.onClickItem = onClickItem;
    }

    /**
     * Appends to the shared list and tells the adapter that this binder's data changed.
     */
    public void addAll(List<Notification> resultList) {
        items.addAll(resultList);
        notifyBinderDataSetChanged();
    }

    public class ViewHolderNotificationPostCommentItem extends UltimateRecyclerviewViewHolder {
        @Nullable
        @Bind(R.id.image_contact_small)
        public CircleImageView image_contact_small;
        @Nullable
        @Bind(R.id.text_title_contact)
        public TextView text_title_contact;
        @Nullable
        @Bind(R.id.conteiner_item_contact_small)
        public View container;
        @Nullable
        @Bind(R.id.timestamp)
        public RelativeTimeTextView timeStamp;

        public ViewHolderNotificationPostCommentItem(View itemView) {
            super(itemView);
            // Fills the annotated fields from itemView through the matching ViewBinder.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Declares no members of its own. It gives this binder a listener type distinct from the promo
     * binder's.
     */
    public interface NotificationPostCommentItemListener extends NotificationItemListener {
    }
}
