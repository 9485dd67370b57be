/*
 * Shows notifications of seven kinds in one UltimateRecyclerView list, with a separate binder
 * rendering each kind. A notification's numeric type, 0 to 6, maps in order onto
 * NotificationViewType, and getEnumFromPosition uses that mapping to route each row to its binder.
 * The adapter keeps items, the combined list filtered to known types, and binderItems, one list
 * per type indexed by ordinal, which is the list handed to that type's binder. Binders are
 * registered either by the constructor, when given a non-empty list, or by the first setData call.
 * The click-listener setters only take effect once the binders exist.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torradex.android.data.model.parse.Notification;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.binders.NotificationAdminBinder;
import com.torradex.mibarrio.app.common.binders.NotificationChatBinder;
import com.torradex.mibarrio.app.common.binders.NotificationContactRequestBinder;
import com.torradex.mibarrio.app.common.binders.NotificationGroupRequestBinder;
import com.torradex.mibarrio.app.common.binders.NotificationPostCommentBinder;
import com.torradex.mibarrio.app.common.binders.NotificationPromoBinder;
import com.torradex.mibarrio.app.common.binders.NotificationSOSBinder;
import com.torradex.mibarrio.app.common.listener.NotificationItemListener;
import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NotificationsUltimateMultipleTypeAdapter
        extends
        UltimateDifferentViewTypeAdapter {
    private static final String TAG = NotificationsUltimateMultipleTypeAdapter.class.getSimpleName();

    /**
     * After construction or setData, this holds only notifications with types 0 to 6, in their
     * incoming order.
     */
    private List<Notification> items = new ArrayList<>();
    private final Context mContext;

    /**
     * Filled only by the constructor, with one SHOWING_PRIMARY_CONTENT entry per input
     * notification, including those dropped for an unknown type.
     */
    private List<SwipedState> mItemSwipedStates;
    /**
     * Each binder's own list, by NotificationViewType ordinal.
     */
    private List<Notification>[] binderItems;
	private NotificationItemListener onClickItem;

    public NotificationsUltimateMultipleTypeAdapter(Context context, List<Notification> notifications) {
        mContext = context;
        items = notifications;

        // With a null or empty list no binders are registered and binderItems stays null, which
        // setData later uses as its cue to register them.
        if(items!=null && items.size()>0) {

            List<Notification> itemsAdmin = new ArrayList<>();
            List<Notification> itemsPost = new ArrayList<>();
            List<Notification> itemsContact = new ArrayList<>();
            List<Notification> itemsGroup = new ArrayList<>();
            List<Notification> itemsSOS = new ArrayList<>();
            List<Notification> itemsChat = new ArrayList<>();
            List<Notification> itemsPromo = new ArrayList<>();

            mItemSwipedStates = new ArrayList<>();
            List<Notification> temps = new ArrayList<>();

            // Split notifications by type; notifications of unknown type are dropped
            for (int i = 0; i < items.size(); i++) {
                mItemSwipedStates.add(i, SwipedState.SHOWING_PRIMARY_CONTENT);

                // Type numbers map to the binder lists in order, so type 4 goes to itemsSOS; any
                // other number, such as 7 or -1, leaves the notification out of every list.
                if (items.get(i).getType() == 0) {
                    itemsAdmin.add(items.get(i));
                    temps.add(items.get(i));
                }else if (items.get(i).getType() == 1) {
                    itemsPost.add(items.get(i));
                    temps.add(items.get(i));
                }else if (items.get(i).getType() == 2) {
                    itemsContact.add(items.get(i));
                    temps.add(items.get(i));
                }else if (items.get(i).getType() == 3) {
                    itemsGroup.add(items.get(i));
                    temps.add(items.get(i));
                }else if (items.get(i).getType() == 4) {
                    itemsSOS.add(items.get(i));
                    temps.add(items.get(i));
                }else if (items.get(i).getType() == 5) {
                    itemsChat.add(items.get(i));
                    temps.add(items.get(i));
                }else if (items.get(i).getType() == 6) {
                    itemsPromo.add(items.get(i));
                    temps.add(items.get(i));
                }

            }

            // items becomes the filtered list; the list the caller passed in is not modified.
            items = temps;

            // The array order must match the NotificationViewType ordinals, because setData and
            // remove(Notification) index it by type number or ordinal.
            binderItems = new List[]{itemsAdmin, itemsPost, itemsContact, itemsGroup, itemsSOS, itemsChat, itemsPromo};
            // Each binder receives the same list object stored in binderItems, so the in-place
            // updates in setData and remove(Notification) act on these lists.
            putBinder(NotificationViewType.ADMIN, new NotificationAdminBinder(mContext, this, itemsAdmin));
            putBinder(NotificationViewType.POST_COMMENT, new NotificationPostCommentBinder(mContext, this, itemsPost));
            putBinder(NotificationViewType.CONTACT_REQUEST, new NotificationContactRequestBinder(mContext, this, itemsContact));
            putBinder(NotificationViewType.GROUP_REQUEST, new NotificationGroupRequestBinder(mContext, this, itemsGroup));
            putBinder(NotificationViewType.SOS, new NotificationSOSBinder(mContext, this, itemsSOS));
            putBinder(NotificationViewType.NEW_CHAT, new NotificationChatBinder(mContext, this, itemsChat));
            putBinder(NotificationViewType.NEW_PROMO, new NotificationPromoBinder(mContext, this, itemsPromo));

        }else{
            LogD.d(TAG, "items null, not possible create "+TAG);
        }

    }

    /**
     * Each setter passes a listener to one type's binder; the instanceof check skips the call when
     * no binder of the expected class is registered for that type.
     */
    public void setAdminNotificationOnClick(NotificationAdminBinder.NotificationAdminItemListener listener){

		if(getDataBinder(NotificationViewType.ADMIN) instanceof NotificationAdminBinder) {
			((NotificationAdminBinder) getDataBinder(NotificationViewType.ADMIN)).setOnClickItem(listener);
		}

	}

    public void setPostCommentNotificationClick(NotificationPostCommentBinder.NotificationPostCommentItemListener listener) {

        if(getDataBinder(NotificationViewType.POST_COMMENT) instanceof NotificationPostCommentBinder) {
            ((NotificationPostCommentBinder) getDataBinder(NotificationViewType.POST_COMMENT)).setOnClickItem(listener);
        }

    }

    public void setContactRequestNotificationClick(NotificationContactRequestBinder.NotificationContactRequestItemListener listener) {

        if(getDataBinder(NotificationViewType.CONTACT_REQUEST) instanceof NotificationContactRequestBinder) {
            ((NotificationContactRequestBinder) getDataBinder(NotificationViewType.CONTACT_REQUEST)).setOnClickItem(listener);
        }

    }

    public void setChatRequestNotificationClick(NotificationChatBinder.NotificationChatResponseItemListener listener) {

        if(getDataBinder(NotificationViewType.NEW_CHAT) instanceof NotificationChatBinder) {
            ((NotificationChatBinder) getDataBinder(NotificationViewType.NEW_CHAT)).setOnClickItem(listener);
        }

    }

    public void setGroupRequestNotificationClick(NotificationGroupRequestBinder.NotificationGroupItemListener listener) {

        if(getDataBinder(NotificationViewType.GROUP_REQUEST) instanceof NotificationGroupRequestBinder) {
            ((NotificationGroupRequestBinder) getDataBinder(NotificationViewType.GROUP_REQUEST)).setOnClickItem(listener);
        }

    }

    public void setSOSNotificationClick(NotificationSOSBinder.NotificationSOSItemListener listener) {

        if(getDataBinder(NotificationViewType.SOS) instanceof NotificationSOSBinder) {
            ((NotificationSOSBinder) getDataBinder(NotificationViewType.SOS)).setOnClickItem(listener);
        }

    }


    public void setPromoNotificationClick(NotificationPromoBinder.NotificationPromoItemListener listener) {

        if(getDataBinder(NotificationViewType.NEW_PROMO) instanceof NotificationPromoBinder) {
            ((NotificationPromoBinder) getDataBinder(NotificationViewType.NEW_PROMO)).setOnClickItem(listener);
        }

    }

    @Override
    public UltimateRecyclerviewViewHolder getViewHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // Plain rows inflate the group-request row layout into the nested ViewHolder.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_row_request_group_item, viewGroup, false);

        return new ViewHolder(view);
    }

    public void setOnClickListener(NotificationItemListener onClick) {
        this.onClickItem = onClick;
    }

    /**
     * Refills the current list in place, dropping unknown types, and rebuilds the binders'
     * per-type lists, registering the binders if none were registered yet.
     */
    public void setData(List<Notification> notifications) {
        // items is null here only if the constructor was given null.
        if (items == null) {
            items = new ArrayList<>();
        }
        // On the first call after an empty construction, registers the seven binders over fresh
        // empty lists in ordinal order, matching the index layout the constructor uses.
        if (binderItems == null) {
            binderItems = new List[]{new ArrayList<Notification>(), new ArrayList<Notification>(),
                    new ArrayList<Notification>(), new ArrayList<Notification>(), new ArrayList<Notification>(),
                    new ArrayList<Notification>(), new ArrayList<Notification>()};
            putBinder(NotificationViewType.ADMIN, new NotificationAdminBinder(mContext, this, binderItems[0]));
            putBinder(NotificationViewType.POST_COMMENT, new NotificationPostCommentBinder(mContext, this, binderItems[1]));
            putBinder(NotificationViewType.CONTACT_REQUEST, new NotificationContactRequestBinder(mContext, this, binderItems[2]));
            putBinder(NotificationViewType.GROUP_REQUEST, new NotificationGroupRequestBinder(mContext, this, binderItems[3]));
            putBinder(NotificationViewType.SOS, new NotificationSOSBinder(mContext, this, binderItems[4]));
            putBinder(NotificationViewType.NEW_CHAT, new NotificationChatBinder(mContext, this, binderItems[5]));
            putBinder(NotificationViewType.NEW_PROMO, new NotificationPromoBinder(mContext, this, binderItems[6]));
        }

        List<Notification> temps = new ArrayList<>();
        // A null argument or a null element throws NullPointerException here.
        for (Notification n : notifications) {
            // Applying the same 0 to 6 filter guarantees that binderItems[n.getType()] below is in
            // range.
            if (n.getType() >= 0 && n.getType() <= 6) {
                temps.add(n);
            }
        }

        // The existing items list is cleared and refilled rather than replaced, so the adapter
        // keeps the same list object.
        items.clear();
        items.addAll(temps);
        // The per-type lists are rebuilt in the order of items; for types [1, 0, 1],
        // binderItems[1] gets two entries in that order. Nothing is notified here, so the caller
        // must refresh the view.
        for (List<Notification> list : binderItems) {
            list.clear();
        }
        for (Notification n : items) {
            binderItems[n.getType()].add(n);
        }
    }


    /**
     * insert, remove(int), clear and swapPositions change only items and leave binderItems
     * untouched; keeping the two in step is up to the caller, as remove(Notification) does.
     */
    public void insert(Notification notification, int position) {
        insert(items, notification, position);
    }

    public void remove(int position) {
        remove(items, position);
    }

    /**
     * Removes the row of this notification, also from its binder, which counts its rows from the
     * whole list; binders pass a position within their own type.
     */
    public void remove(Notification notification) {
        // indexOf matches by equals; a notification that is not in items is ignored.
        int position = items.indexOf(notification);
        if (position >= 0) {
            // The binder's list is updated before the row is removed, because getEnumFromPosition
            // reads items.get(position), which must still hold this notification.
            binderItems[getEnumFromPosition(position).ordinal()].remove(notification);
            remove(position);
        }
    }

    public void clear() {
        clear(items);
    }

    @Override
    public void toggleSelection(int pos) {
        super.toggleSelection(pos);
    }

    @Override
    public void setSelected(int pos) {
        super.setSelected(pos);
    }

    @Override
    public void clearSelection(int pos) {
        super.clearSelection(pos);
    }

    public void swapPositions(int from, int to) {
        swapPositions(items, from, to);
    }

    @Override
    public long getHeaderId(int position) {
        // Position 0 gets -1; any other row uses the first character of its group name as its
        // header id, so group "Norte" gives 'N', which is 78.
        if (position == 0) {
            return -1;
        } else {
            return getItemName(position).charAt(0);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public long generateHeaderId(int i) {
        return 0;
    }

    public String getItemName(int position) {
        // A custom header takes position 0, so positions shift down by one; a position past the
        // end yields an empty string.
        if (customHeaderView != null) {
            position--;
        }

        return position < items.size() ? items.get(position).getGroup().getName() : "";
    }

    public Notification getItem(int position) {
        return items.get(position);
    }

    @Override
    public Enum getEnumFromPosition(int position) {

        // Indexes items directly, with no header shift. The ADMIN fallback below is never reached
        // for items built by the constructor or setData, because both filter to types 0 to 6.
        int type = items.get(position).getType();

        if(type==0){
            return NotificationViewType.ADMIN;
        }else if(type==1) {
            return NotificationViewType.POST_COMMENT;
        }else if(type==2) {
            return NotificationViewType.CONTACT_REQUEST;
        }else if(type==3) {
            return NotificationViewType.GROUP_REQUEST;
        }else if(type==4) {
            return NotificationViewType.SOS;
        }else if(type==5) {
            return NotificationViewType.NEW_CHAT;
        }else if(type==6) {
            return NotificationViewType.NEW_PROMO;
        }

        return NotificationViewType.ADMIN;

    }

    @Override
    public Enum getEnumFromOrdinal(int ordinal) {
        // An ordinal outside 0 to 6 throws ArrayIndexOutOfBoundsException.
        return NotificationViewType.values()[ordinal];
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getAdapterItemCount() {
        return 0;
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder{

         public View mView;

        public ViewHolder(View v) {
            super(v);
             mView = v;
        }
    }

    /**
     * The declaration order is the type-number mapping and the binderItems index order; reordering
     * these constants breaks both.
     */
    enum NotificationViewType {
        ADMIN,
        POST_COMMENT,
        CONTACT_REQUEST,
        GROUP_REQUEST,
		SOS,
        NEW_CHAT,
        NEW_PROMO;
    }

    private enum SwipedState {
        SHOWING_PRIMARY_CONTENT,
        SHOWING_SECONDARY_CONTENT
    }

}
