/*
 * Binds promo notifications to rows of a list that mixes several view types, as one DataBinder
 * inside a shared adapter. bindViewHolder tags the row with its position and draws the promo,
 * fetching it first if only a pointer is loaded. It also colours the row by read state and shows
 * the promo's start date as the timestamp. A click on the row either goes to an optional listener
 * or opens the promo detail screen and marks the notification read. The notification list belongs
 * to the caller and is shared by reference.
 */
package com.torradex.mibarrio.app.common.binders;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.parse.BusinessPromo;
import com.torradex.android.data.model.parse.Notification;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.listener.NotificationItemListener;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.renders.RenderViewNotificationPromo;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

public class NotificationPromoBinder extends DataBinder<NotificationPromoBinder.ViewHolderNotificationPromoItem> implements View.OnClickListener {

    private static final String TAG = NotificationPromoBinder.class.getSimpleName();
    private final Context mContext;
    private RenderViewNotificationPromo renderViewNotificationPromo;
    /**
     * The caller's list, kept by reference and package-visible. addAll appends to it, and every
     * position refers into it.
     */
    List<Notification> items;
    private NotificationPromoItemListener onClickItem;
    private List<Notification> mDataSet = new ArrayList<>();

    public NotificationPromoBinder(Context mContext, UltimateDifferentViewTypeAdapter dataBindAdapter, List<Notification> items) {
        super(dataBindAdapter);
        this.mContext = mContext;
        this.items = items;
        renderViewNotificationPromo = new RenderViewNotificationPromo(mContext);
    }


    @Override
    public ViewHolderNotificationPromoItem newViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_row_notification_promo_item, parent, false);
        ViewHolderNotificationPromoItem viewHolder = new ViewHolderNotificationPromoItem(view);
        // Only the container is clickable here, so onClick handles that one id.
        viewHolder.container.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void bindViewHolder(ViewHolderNotificationPromoItem view, int position) {
        // Entries must be non-null, because the notification is dereferenced before any check.
        final Notification notification = items.get(position);
        LogD.d(TAG, "bindViewHolder type: " + notification.getType() + " id: " + notification.getObjectId() + " pos: " + position);
        // position read back in onClick
        view.container.setTag(position);
        if (notification.getPromo() != null) {
            if (notification.getPromo().isDataAvailable()) {
                renderViewNotificationPromo.renderPromoView(notification.getPromo(), view);
            } else {
                // The callback runs after this method returns. The tag set above lets it detect a
                // holder that has been reused in the meantime.
                notification.getPromo().fetchIfNeededInBackground(new GetCallback<BusinessPromo>() {
                    @Override
                    public void done(BusinessPromo result, ParseException e) {
                        // Draws only if the holder still carries this position and that slot still
                        // holds the same notification object, compared by identity. Example: a
                        // holder bound at position 2 and rebound at position 5 carries tag 5, so
                        // the result for position 2 is only logged.
                        if (e == null && Integer.valueOf(position).equals(view.container.getTag())
                                && position < items.size() && items.get(position) == notification) {
                            renderViewNotificationPromo.renderPromoView(result, view);
                        } else if (e == null) {
                            LogD.d(TAG, "row rebound before promo fetch returned, pos: " + position);
                        } else {
                            e.printStackTrace();
                        }
                    }
                });
            }
            //set color
            if (notification.isReaded()) {
                view.container.setBackgroundResource(R.drawable.btn_background_secondary_accent_light);
            } else {
                view.container.setBackgroundResource(R.drawable.background_teal_50);
            }

            //set timestamp
            renderViewNotificationPromo.renderTimeStamp(notification.getPromo().getStartDate(), view.timeStamp);

        } else {
            // With no promo, neither the colour nor the timestamp is set, so a reused holder keeps
            // the look of its previous row. Only its tag is updated.
            LogD.d(TAG, "promo null ");
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // A missing or non-Integer tag falls back to position 0, so the click then refers to the
        // first notification.
        int position = 0;
        Object object = v.getTag();
        if (object instanceof Integer) {
            position = (int) v.getTag();
        }
        // With a listener set, the container click goes only to the listener and the default
        // navigation does not run.
        if (onClickItem != null) {
            if (v.getId() == R.id.conteiner_item_contact_small) {
                Notification notification = getItem(position);
                onClickItem.onClickItem(notification, position);
            }
        } else {
            LogD.d(TAG, "onClickItem null");
            if (v.getId() == R.id.conteiner_item_contact_small) {
                onClickPromo(position);
            }
        }
    }

    /**
     * Casts mContext to FragmentActivity, so the binder must be built with an activity context for
     * the default click to work. The notification is marked read even when its promo is missing.
     */
    private void onClickPromo(int position) {
        Notification notification = getItem(position);
        if (notification != null) {
            if (notification.getPromo() != null) {
                MiBarrioActivityManager.goToDetailPromo((FragmentActivity) mContext, notification.getPromo().getObjectId(), false);
            } else {
                LogD.d(TAG, "Promo object id null");
            }
            saveNotification(notification);
        }
    }



    /**
     * The save result is ignored. The redraw is requested right away so the row switches to the
     * read background at once.
     */
    private void saveNotification(Notification notification) {
        notification.setReaded(true);
        notification.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
            }
        });
        notifyBinderDataSetChanged();
    }

    private Notification getItem(int position) {
        return items.get(position);
    }

    public void setOnClickItem(NotificationPromoItemListener onClickItem) {
        this.onClickItem = onClickItem;
    }

    /**
     * Appends to the shared list and notifies the adapter that this binder's rows changed.
     */
    public void addAll(List<Notification> resultList) {
        items.addAll(resultList);
        notifyBinderDataSetChanged();
    }


    public class ViewHolderNotificationPromoItem extends UltimateRecyclerviewViewHolder {
        @Nullable
        @Bind(R.id.imageTop)
        public ImageView imageTop;
        @Nullable
        @Bind(R.id.text_title_contact)
        public TextView text_title_contact;
        @Nullable
        @Bind(R.id.conteiner_item_contact_small)
        public View container;
        @Nullable
        @Bind(R.id.timestamp)
        public RelativeTimeTextView timeStamp;

        public ViewHolderNotificationPromoItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface NotificationPromoItemListener extends NotificationItemListener {
    }
}
