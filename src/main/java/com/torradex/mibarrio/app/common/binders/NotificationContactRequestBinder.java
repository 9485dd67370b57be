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
import com.torradex.mibarrio.app.common.renders.RenderViewContactRequest;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;
import com.parse.GetCallback;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * Binder for contact-request rows in a multi-view-type adapter. It is also the click listener for
 * every row it inflates. Rows are told apart only by the position stored as a tag on each
 * clickable view.
 */
public class NotificationContactRequestBinder extends DataBinder<NotificationContactRequestBinder.ViewHolderNotificationContactRequestItem> implements View.OnClickListener {

    private static final String TAG = NotificationContactRequestBinder.class.getSimpleName();
    private final UltimateDifferentViewTypeAdapter adapter;
    List<Notification> items;
    private Context mContext;
    private NotificationContactRequestItemListener onClickItem;
    private List<Notification> mDataSet = new ArrayList<Notification>();

    private final RenderViewContactRequest renderContactRequest;

    /**
     * The adapter is passed on to the DataBinder super class.
     */
    public NotificationContactRequestBinder(Context context, UltimateDifferentViewTypeAdapter dataBindAdapter, List<Notification> dataSet) {
        super(dataBindAdapter);
        adapter = dataBindAdapter;
        this.mContext = context;
        this.items = dataSet;
        renderContactRequest = new RenderViewContactRequest(context);
    }

    /**
     * Binds the notification at the given position to the holder and stores the position
     * as tag on the clickable views.
     *
     * @param holder   ViewHolder created by {@link #newViewHolder(ViewGroup)}
     * @param position position of data to bind to each view item
     */
    @Override
    public void bindViewHolder(final ViewHolderNotificationContactRequestItem holder, final int position) {

        // With a null or empty list the holder is left untouched, and that includes its position
        // tags.
        if(items!=null && items.size()>0) {
            final Notification notification = items.get(position);
            LogD.d(TAG, "bindViewHolder type: " + notification.getType() + " id: " + notification.getObjectId() + " pos: " + position);
            try {
                // A sender whose data is already loaded is drawn at once. Otherwise it is fetched
                // in the background and drawn from the callback if this holder still shows it.
                if (notification.getSenderUserinfo() != null && notification.getSenderUserinfo().isDataAvailable()) {
                    renderContactRequest.renderSender(notification.getSenderUserinfo(), holder);
                } else {
                    notification.getSenderUserinfo().fetchIfNeededInBackground(new GetCallback<Userinfo>() {
                        @Override
                        public void done(Userinfo userinfo, ParseException e) {
                            // A failed fetch only prints the trace, so the sender part of the row
                            // keeps whatever it showed before.
                            if (e == null) {
                                if (Integer.valueOf(position).equals(holder.container.getTag())
                                        && position < items.size() && items.get(position) == notification) {
                                    renderContactRequest.renderSender(userinfo, holder);
                                }
                            } else {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                // Read notifications get the accent background and unread ones get teal. Both
                // branches set it because recycled rows keep their last background.
                if (notification.isReaded()) {
                    holder.container.setBackgroundResource(R.drawable.btn_background_secondary_accent_light);
                } else {
                    holder.container.setBackgroundResource(R.drawable.background_teal_50);
                }
                renderContactRequest.renderTimeStamp(notification.getUpdatedAt(), holder.timeStamp);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // onClick reads these tags back as the list position, so every view registered in
            // newViewHolder needs one.
            holder.container.setTag(position);
            holder.image_contact_small.setTag(position);
            holder.text_btn_decline.setTag(position);
            holder.text_btn_accept.setTag(position);
        }
    }

    /**
     * Inflates the request row and registers this binder as click listener of its views.
     *
     * @param parent ViewGroup passed by RecyclerView
     * @return ViewHolder for the item
     */
    @Override
    public ViewHolderNotificationContactRequestItem newViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_row_request_group_item, parent, false);
        ViewHolderNotificationContactRequestItem viewHolder = new ViewHolderNotificationContactRequestItem(view);

        // One listener serves all four views, and onClick tells them apart by view id.
        viewHolder.image_contact_small.setOnClickListener(this);
        viewHolder.container.setOnClickListener(this);
        viewHolder.text_btn_accept.setOnClickListener(this);
        viewHolder.text_btn_decline.setOnClickListener(this);

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer tag set in bindViewHolder.
        final int position = (int) v.getTag();

        if (onClickItem != null) {
            // Dispatch goes by view id, not field name. txt_decline calls onClickCancel and
            // txt_accept calls onClickOk.
            if (v.getId() == R.id.conteiner_item_contact_small) {
                onClickItem.onClickItem(items.get(position), position);
            } else if (v.getId() == R.id.image_contact_small) {
                onClickItem.onClickImageItem(items.get(position), position);
            }else if(v.getId() ==R.id.txt_decline){
                onClickItem.onClickCancel(items.get(position),position);
            }else if(v.getId() ==R.id.txt_accept){
                onClickItem.onClickOk(items.get(position),position);
            }
        } else {
            LogD.d(TAG, "onClickItem null");
        }
    }

    //Util
    private Notification getItem(int position) {
        return items.get(position);
    }

    /**
     * Sets the listener for clicks on the item views.
     *
     * @param onClickItem
     */
    public void setOnClickItem(NotificationContactRequestItemListener onClickItem) {
        this.onClickItem = onClickItem;
    }

    public void addAll(List<Notification> dataSet) {
        items.addAll(dataSet);
        notifyBinderDataSetChanged();
    }

    /**
     * Listener
     */
    public interface NotificationContactRequestItemListener extends NotificationItemListener {
    }

    public class ViewHolderNotificationContactRequestItem extends UltimateRecyclerviewViewHolder {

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

        public ViewHolderNotificationContactRequestItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
