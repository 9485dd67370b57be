/*
 * Binds admin notifications as one view type inside an UltimateDifferentViewTypeAdapter. Rows are
 * backed by a list held by reference from the caller. newViewHolder inflates a row and makes this
 * binder the click listener of its container. bindViewHolder fills the title and picks a read or
 * unread background, then stores the row position as the container's tag. onClick reads that tag
 * back and forwards it to the listener set through setOnClickItem, if there is one.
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

import com.torradex.android.data.model.parse.Notification;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.listener.NotificationItemListener;
import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdminBinder extends DataBinder<NotificationAdminBinder.ViewHolderNotificationGroupRequestItem> implements View.OnClickListener {

    private static final String TAG = NotificationAdminBinder.class.getSimpleName();

    private final Context mContext;
    private NotificationAdminItemListener onClickItem;


    /**
     * Same list object the caller passed in, so addAll also changes the caller's list;
     * getItemCount reads its size directly, so it must be non-null whenever the adapter counts
     * rows.
     */
    List<Notification> items;
    private List<Notification> mDataSet = new ArrayList<>();

    /**
     * Adds a position-only callback to the inherited NotificationItemListener methods; this binder
     * calls only onClickAdminItem.
     */
    public interface NotificationAdminItemListener extends NotificationItemListener {
        void onClickAdminItem(int position);
    }

    public NotificationAdminBinder(Context context, UltimateDifferentViewTypeAdapter dataBindAdapter, List<Notification> list) {
        super(dataBindAdapter);
        this.mContext = context;

        this.items = list;

    }

    @Override
    public ViewHolderNotificationGroupRequestItem newViewHolder(ViewGroup parent) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_row_notification_admin_item, parent, false);
        ViewHolderNotificationGroupRequestItem viewHolder = new ViewHolderNotificationGroupRequestItem(view);

        // One listener, this binder, serves every row; onClick tells clicks apart by view id and
        // position tag.
        viewHolder.container.setOnClickListener(this);

        return viewHolder;

    }

    @Override
    public void bindViewHolder(ViewHolderNotificationGroupRequestItem holder, int position) {

        Notification notification = getItem(position);
        if (notification != null) {
            LogD.d(TAG, "bindViewHolder type: " + notification.getType() + " id: " + notification.getObjectId() + " pos: " + position);



            // Title text is set only for type 0; for any other type the row keeps whatever text
            // the view already had.
            if (notification.getType() == 0) {

                holder.text_title_contact.setText("ADMIN NOTIFICATION TYPE");

            }

            // Read notifications get the light accent background and unread ones the teal
            // background; setting both branches matters because recycled views keep the last
            // background.
            if (notification.isReaded()) {
                holder.container.setBackgroundResource(R.drawable.btn_background_secondary_accent_light);
            } else {
                holder.container.setBackgroundResource(R.drawable.background_teal_50);
            }

        }else{
            LogD.d(TAG,"Notification null");
        }

        // onClick reads the position back from the tag
        holder.container.setTag(position);

    }

    /**
     * Returns null only for a null or empty list; a position past the end of a non-empty list
     * still throws.
     */
    private Notification getItem(int position) {
        return (items!=null && items.size()>0)?items.get(position):null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();

        if(onClickItem!=null){
            // Only clicks on the row container are forwarded; clicks on other views are ignored.
            if (v.getId() == R.id.conteiner_item_contact_small) {
                onClickItem.onClickAdminItem(position);
            }
        }else{
            LogD.d(TAG,"onClickItem null");
        }

    }

    public void setOnClickItem(NotificationAdminItemListener onClickItem) {
        this.onClickItem = onClickItem;
    }

    public void addAll(List<Notification> data) {
        items.addAll(data);
        // notifyBinderDataSetChanged refreshes this binder's rows in the shared adapter after the
        // append.
        notifyBinderDataSetChanged();
    }


    public class ViewHolderNotificationGroupRequestItem extends UltimateRecyclerviewViewHolder {

        @Nullable
        @Bind(R.id.conteiner_item_contact_small)
        View container;

        @Nullable
        @Bind(R.id.text_title_contact)
        TextView text_title_contact;

        public ViewHolderNotificationGroupRequestItem(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the @Bind fields through the matching ViewBinder.
            ButterKnife.bind(this, itemView);
        }

    }
}
