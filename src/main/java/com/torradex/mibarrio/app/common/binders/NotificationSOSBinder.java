/*
 * Shows SOS-style Parse notifications as rows in a multi-view-type recycler adapter and handles
 * taps on them. newViewHolder inflates a row and makes this binder the click listener for four of
 * its views. bindViewHolder draws the sender, the read-state background and the timestamp, then
 * tags those views with the row position; onClick reads the tag back to find the notification in
 * the items list. Taps go to a registered NotificationSOSItemListener when one is set. Otherwise
 * accept opens the post's location, decline dials the sender, and both mark the notification read
 * and save it. The items list is the caller's own list, not a copy.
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
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.proxy.UserinfoParseProxyObject;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.listener.NotificationItemListener;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.renders.RenderViewNotificationSOS;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

public class NotificationSOSBinder extends DataBinder<NotificationSOSBinder.ViewHolderNotificationSOSItem> implements View.OnClickListener {
    private final static String TAG = NotificationSOSBinder.class.getSimpleName();
    private Context mContext;
    private List<Notification> mDataSet = new ArrayList<>();
    /**
     * The same list object the caller passed in, indexed by adapter position, so changes made
     * outside show up in getItemCount.
     */
    private List<Notification> items;
    /**
     * Optional external handler; while it is null, onClick runs the built-in accept, decline and
     * image actions instead.
     */
    private NotificationSOSItemListener onClickItem;
    private final RenderViewNotificationSOS renderViewNotificationSOS;

    public NotificationSOSBinder(Context context, UltimateDifferentViewTypeAdapter adapter, List<Notification> items) {
        super(adapter);
        mContext = context;
        this.items = items;
        renderViewNotificationSOS = new RenderViewNotificationSOS(context);
    }

    @Override
    public NotificationSOSBinder.ViewHolderNotificationSOSItem newViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_row_notification_sos_item, parent, false);
        final ViewHolderNotificationSOSItem viewHolderView = new ViewHolderNotificationSOSItem(view);
        // Listeners are set once per holder, not on each bind. Which row a tap belongs to comes
        // from the position tags that bindViewHolder sets. The row layout must contain all four
        // ids, since these optional fields are dereferenced here.
        viewHolderView.image_contact_small.setOnClickListener(this);
        viewHolderView.container.setOnClickListener(this);
        viewHolderView.text_btn_accept.setOnClickListener(this);
        viewHolderView.text_btn_decline.setOnClickListener(this);
        return viewHolderView;
    }

    @Override
    public void bindViewHolder(final NotificationSOSBinder.ViewHolderNotificationSOSItem viewHolder, final int position) {
        final Notification notification = items.get(position);
        if(notification != null) {
            LogD.d(TAG, "bindViewHolder type: " + notification.getType() + " id: " + notification.getObjectId() + " pos: " + position);
        }
        if(notification != null) {
            // Any rendering error is caught and printed, so the position tags below are still set
            // for this row.
            try {
                // The sender is a Parse object. It is drawn at once when its data is loaded and
                // fetched in the background otherwise.
                if(notification.getSenderUserinfo() != null) {
                    if(notification.getSenderUserinfo().isDataAvailable()) {
                        renderViewNotificationSOS.renderSOSView(notification.getSenderUserinfo(), viewHolder);
                    } else {
                        notification.getSenderUserinfo().fetchIfNeededInBackground(new GetCallback<Userinfo>() {
                            @Override
                            public void done(Userinfo object, ParseException e) {
                                if (e == null) {
                                    // Holders are recycled, so the fetched sender is drawn only if
                                    // this holder still carries this position's tag and the list
                                    // slot still holds the same notification. Example: a fetch for
                                    // position 3 returns after the holder was rebound to position
                                    // 7; the tag is 7, so the stale sender is skipped. The size
                                    // check prevents an index error if the list shrank meanwhile.
                                    if (Integer.valueOf(position).equals(viewHolder.container.getTag())
                                            && position < items.size() && items.get(position) == notification) {
                                        renderViewNotificationSOS.renderSOSView(object, viewHolder);
                                    }
                                } else {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    // With no sender, only a log entry is made and no sender view is rendered for
                    // this row.
                    LogD.e(TAG, "notification getSenderUserinfo: " + position);
                }
                // The background is set on every bind because a reused holder keeps the previous
                // row's background.
                if(notification.isReaded()) {
                    viewHolder.container.setBackgroundResource(R.drawable.btn_background_secondary_accent_light);
                } else {
                    viewHolder.container.setBackgroundResource(R.drawable.background_red_50);
                }
                renderViewNotificationSOS.renderTimeStamp(notification.getCreatedAt(),viewHolder.timeStamp);
            }catch (Exception e) {e.printStackTrace();}
        } else {
            LogD.e(TAG, "notification null: " + position);
        }

        // onClick unboxes these tags as int, so they are set on every bind, even when the
        // notification is null.
        viewHolder.container.setTag(position);
        viewHolder.image_contact_small.setTag(position);
        viewHolder.text_btn_decline.setTag(position);
        viewHolder.text_btn_accept.setTag(position);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer stored in bindViewHolder.
        int position = (int) v.getTag();
        if (onClickItem != null) {
            // Dispatches by view id to the matching listener callback; taps on any other id are
            // ignored.
            if (v.getId() == R.id.conteiner_item_contact_small) {
                onClickItem.onClickItem(items.get(position), position);
            } else if (v.getId() == R.id.image_contact_small) {
                onClickItem.onClickImageItem(items.get(position), position);
            } else if (v.getId() == R.id.txt_decline) {
                onClickItem.onClickCancel(items.get(position), position);
            } else if (v.getId() == R.id.txt_accept) {
                onClickItem.onClickOk(items.get(position), position);
            }
        } else {
            // Fallback without a listener: accept localizes and decline calls, then each marks the
            // notification read. Container taps do nothing here.
            LogD.d(TAG,"onClickItem null");
            Notification notification = getItem(position);
            if (notification != null) {
                if (v.getId() == R.id.txt_accept) {
                    onClickLocalize(notification);
                    saveNotification(notification);
                } else if (v.getId() == R.id.txt_decline) {
                    onClickCall(notification);
                    saveNotification(notification);
                } else if (v.getId() == R.id.image_contact_small) {
                    onClickImageUser(notification);
                }
            }

        }
    }

    private void onClickImageUser(Notification notification) {
        if(notification.getSenderUserinfo() != null ) {
            // Wraps the Parse sender in a proxy object that is handed to the profile screen.
            UserinfoParseProxyObject userinfoParseProxyObject = new UserinfoParseProxyObject(notification.getSenderUserinfo());
            MiBarrioActivityManager.goToProfileUserInfo(mContext,userinfoParseProxyObject,false);
        }
    }

    private void onClickLocalize(Notification notification) {
        // Acts only on type 4 notifications that have a post. A post without a location shows a
        // toast instead.
        if (notification.getPost() != null && notification.getType() == 4) {
            if(notification.getPost().getLocation() != null) {
                MiBarrioActivityManager.startGoogleMapsActivity(mContext, notification.getPost().getLocation());
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.text_location_app_not_found), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void onClickCall(Notification notification) {
        if (notification.getSenderUserinfo() != null && notification.getType() == 4) {
            // Prefers getPhone and falls back to getPhone_, converting either with String.valueOf.
            // A toast is shown when neither is set.
            if(notification.getSenderUserinfo().getPhone() != null) {
                MiBarrioActivityManager.startDialPhone(mContext, String.valueOf(notification.getSenderUserinfo().getPhone()));
            } else if (notification.getSenderUserinfo().getPhone_() != null){
                MiBarrioActivityManager.startDialPhone(mContext, String.valueOf(notification.getSenderUserinfo().getPhone_()));
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.text_phone_not_found), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void saveNotification(Notification notification) {
        // The read flag is set locally before the save, so the refresh below already draws the
        // read background while the save is still running. Only a successful save is logged.
        notification.setReaded(true);
        notification.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    LogD.d(TAG, "Notification saved!!");
                }
            }
        });
        notifyBinderDataSetChanged();
    }


    /**
     * Unlike the guarded fetch callback, this does no bounds check; the position comes from a
     * bound view tag.
     */
    private Notification getItem(int position) {
        return items.get(position);
    }

    /**
     * Passing null brings back the built-in fallback actions in onClick.
     */
    public void setOnClickItem(NotificationSOSItemListener onClickItem) {
        this.onClickItem = onClickItem;
    }

    /**
     * Appends to the shared list, so the caller's list grows too, then redraws the rows.
     */
    public void addAll(List<Notification> noticesUserinfo) {
        items.addAll(noticesUserinfo);
        notifyBinderDataSetChanged();
    }

    /**
     * Every field is optional, so a layout lacking an id leaves that field null instead of failing
     * the bind.
     */
    public class ViewHolderNotificationSOSItem extends UltimateRecyclerviewViewHolder {
        @Nullable
        @Bind(R.id.conteiner_item_contact_small)
        public View container;
        @Nullable
        @Bind(R.id.image_contact_small)
        public CircleImageView image_contact_small;
        @Nullable
        @Bind(R.id.text_title_contact)
        public TextView text_title_contact;
        @Nullable
        @Bind(R.id.txt_decline)
        public TextView text_btn_decline;
        @Nullable
        @Bind(R.id.txt_accept)
        public TextView text_btn_accept;
        @Nullable
        @Bind(R.id.timestamp)
        public RelativeTimeTextView timeStamp;

        public ViewHolderNotificationSOSItem(View itemView) {
            super(itemView);
            // Binding in the constructor makes the fields ready before newViewHolder attaches
            // listeners to them.
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Adds nothing of its own. The four callbacks used in onClick come from
     * NotificationItemListener.
     */
    public interface NotificationSOSItemListener extends NotificationItemListener {
    }
}
