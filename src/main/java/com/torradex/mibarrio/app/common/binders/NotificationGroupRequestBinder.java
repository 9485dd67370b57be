/*
 * Binds group-request notifications to rows of a multi-view-type recycler adapter and routes taps
 * on those rows to a listener. newViewHolder inflates a row and registers this object as click
 * listener on four of its views. bindViewHolder fills the row from items, fetching the sender's
 * user info in the background when it is not loaded yet, and stores the row position as a tag on
 * the clickable views. onClick reads that tag back to pick the notification and calls the matching
 * listener method.
 */
package com.torradex.mibarrio.app.common.binders;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.Notification;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.listener.NotificationItemListener;
import com.torradex.mibarrio.app.common.renders.RenderViewGroupRequest;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;
import com.parse.GetCallback;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.List;

public class NotificationGroupRequestBinder extends DataBinder<NotificationGroupRequestBinder.ViewHolderNotificationGroupRequestItem> implements View.OnClickListener {

    private static final String TAG = NotificationGroupRequestBinder.class.getSimpleName();
    /**
     * This is the list passed to the constructor itself, so growth through addAll is visible to
     * the caller. Positions in bindViewHolder and onClick index into it.
     */
    List<Notification> items;
    private Context mContext;
    private NotificationGroupItemListener onClickItem;
    private List<Notification> mDataSet = new ArrayList<Notification>();

    /**
     * One renderer is built per binder and reused for every row. It draws the sender, the group
     * and the timestamp into a holder.
     */
    private final RenderViewGroupRequest renderViewNotificationGroupRequest;

    /**
     * The adapter is passed on to the DataBinder super class.
     */
    public NotificationGroupRequestBinder(Context context, UltimateDifferentViewTypeAdapter dataBindAdapter, List<Notification> dataSet) {
        super(dataBindAdapter);
        this.mContext = context;
        this.items = dataSet;

        renderViewNotificationGroupRequest = new RenderViewGroupRequest(mContext);
    }

    /**
     * Binds the notification at the given position to the holder and stores the position
     * as tag on the clickable views.
     *
     * @param holder   ViewHolder created by {@link #newViewHolder(ViewGroup)}
     * @param position position of data to bind to each view item
     */
    @Override
    public void bindViewHolder(final ViewHolderNotificationGroupRequestItem holder, final int position) {

        final Notification notification = items.get(position);
        LogD.d(TAG, "bindViewHolder type: " + notification.getType() + " id: " + notification.getObjectId() + " pos: " + position);

        if (notification != null) {
            try {
                // When the sender's user info is already loaded, the row is drawn at once.
                // Otherwise the user info is fetched in the background and the row is drawn from
                // the callback.
                if(notification.getSenderUserinfo().isDataAvailable()) {
                    renderViewNotificationGroupRequest.renderGroupRequest(notification.getSenderUserinfo(), notification.getGroup(), holder);
                }else{
                    notification.getSenderUserinfo().fetchIfNeededInBackground(new GetCallback<Userinfo>() {
                        @Override
                        public void done(Userinfo parseObject, ParseException e) {
                            // The holder may have been recycled for another row before the fetch
                            // finishes, because the tags are reset on every bind. Example: a
                            // holder is bound at position 3, then rebound at position 5 while the
                            // fetch is running, so its tag reads 5 and the render is skipped. The
                            // size check keeps items.get from throwing if the list shrank. The
                            // identity check catches a different notification now sitting at the
                            // same position.
                            Object tag = holder.container.getTag();
                            boolean stillBound = tag instanceof Integer && (Integer) tag == position
                                    && position < items.size() && items.get(position) == notification;
                            if(e== null){
                                // The group is read again from the captured notification when the
                                // fetch completes, and drawn only if the holder still shows it.
                                if (stillBound) {
                                    renderViewNotificationGroupRequest.renderGroupRequest(parseObject, notification.getGroup(), holder);
                                }
                            }else{
                                // A failed fetch leaves the row without sender details; only the
                                // stack trace is printed.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The background is set on every bind, so a recycled holder does not keep the previous
            // row's read state.
            if (notification.isReaded()) {
                holder.container.setBackgroundResource(R.drawable.btn_background_secondary_accent_light);
            } else {
                holder.container.setBackgroundResource(R.drawable.background_teal_50);
            }
            renderViewNotificationGroupRequest.renderTimeStamp(notification.getUpdatedAt(), holder.timeStamp);
        } else {
            LogD.e(TAG, "Receiver null: " + position);

        }
        // onClick reads these tags to find the notification, and the fetch callback compares
        // against them to detect recycling.
        holder.container.setTag(position);
        holder.image_contact_small.setTag(position);
        holder.text_btn_decline.setTag(position);
        holder.text_btn_accept.setTag(position);

    }

    /**
     * Inflates the request row and registers this binder as click listener of its views.
     *
     * @param parent ViewGroup passed by RecyclerView
     * @return ViewHolder for the item
     */
    @Override
    public ViewHolderNotificationGroupRequestItem newViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_row_request_group_item, parent, false);
        ViewHolderNotificationGroupRequestItem viewHolder = new ViewHolderNotificationGroupRequestItem(view);

        // One listener serves all four views of every row. onClick tells the views apart by view
        // id and finds the row through the view's tag.
        viewHolder.image_contact_small.setOnClickListener(this);
        viewHolder.container.setOnClickListener(this);
        viewHolder.text_btn_accept.setOnClickListener(this);
        viewHolder.text_btn_decline.setOnClickListener(this);

        return viewHolder;
    }

    // Always reports a single row, regardless of the size of items.
    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void onClick(View v) {
        final int position = (int) v.getTag();

        // Without a listener, a click is only logged.
        if (onClickItem != null) {
            // Dispatch goes by view id. txt_decline calls onClickDeclineRequest and txt_accept
            // calls onClickAcceptRequest.
            if (v.getId() == R.id.conteiner_item_contact_small) {
                onClickItem.onClickItem(items.get(position), position);
            } else if (v.getId() == R.id.image_contact_small) {
                onClickItem.onClickImageItem(items.get(position), position);
            }else if(v.getId() ==R.id.txt_decline){
                onClickItem.onClickDeclineRequest(items.get(position),position);
            }else if(v.getId() ==R.id.txt_accept){
                onClickItem.onClickAcceptRequest(items.get(position),position);
            }
        } else {
            LogD.d(TAG, "onClickItem null");
        }
    }

    /**
     * Sets the listener for clicks on the item views.
     *
     * @param onClickItem
     */
    public void setOnClickItem(NotificationGroupItemListener onClickItem) {
        // onClick reads this field at click time, so it may be set or replaced after holders
        // exist.
        this.onClickItem = onClickItem;
    }

    /**
     * Appends to the shared items list, then tells the adapter that this binder's data changed so
     * the rows are redrawn.
     */
    public void addAll(List<Notification> dataSet) {
        items.addAll(dataSet);
        notifyBinderDataSetChanged();
    }

    /**
     * Listener
     */
    public interface NotificationGroupItemListener extends NotificationItemListener {
        void onClickAcceptRequest(Notification object, int pos);
        void onClickDeclineRequest(Notification object, int pos);
    }

    /**
     * Inner holder for one request row. Its fields are filled by ButterKnife.bind in the
     * constructor and are read directly by this binder.
     */
    public class ViewHolderNotificationGroupRequestItem extends UltimateRecyclerviewViewHolder {

        @Nullable
        @Bind(R.id.conteiner_item_contact_small)
        View container;

        @Nullable
        @Bind(R.id.image_contact_small)
        public CircleImageView image_contact_small;

        @Nullable
        @Bind(R.id.text_title_contact)
        public TextView text_title_contact;

        @Nullable
        @Bind(R.id.txt_decline)
        TextView text_btn_decline;

        @Nullable
        @Bind(R.id.txt_accept)
        TextView text_btn_accept;

        @Nullable
        @Bind(R.id.timestamp)
        public RelativeTimeTextView timeStamp;

        public ViewHolderNotificationGroupRequestItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
