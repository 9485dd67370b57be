/*
 * Adapter for pending requests to join groups. Each row shows the sender's picture and name, the
 * group and how long ago the request was updated, with accept and decline buttons. The sender's
 * data is rendered at once when loaded, or after a background fetch. A guard keeps that fetch from
 * drawing into a holder that now shows another request. Every clickable view is tagged with its
 * request object. onClick finds that object's current index in the list and forwards it with the
 * request to GroupRequestItemListener.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.UserGroupRequest;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.renders.RenderViewGroupRequest;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.parse.GetCallback;
import com.parse.ParseException;

import java.util.List;

/**
 * Shows requests to join the user's groups, each with accept and decline. Clicks go to
 * GroupRequestItemListener with the current position of the request stored in the view's tag. A
 * null list shows nothing.
 */
public class GroupsRequestUltimateAdapter extends HeaderlessUltimateViewAdapter implements View.OnClickListener {

    /**
     * May be null. Only getAdapterItemCount checks for that, and with a count of zero no row is
     * bound.
     */
    private final List<UserGroupRequest> items;
    private final RenderViewGroupRequest render;
    /**
     * Null until setOnClickListener is called; clicks before that are ignored.
     */
    private GroupRequestItemListener onClickItem;

    public GroupsRequestUltimateAdapter(Context context, List<UserGroupRequest> requests) {
        this.items = requests;
        // One renderer, built from the context, serves every row.
        this.render = new RenderViewGroupRequest(context);
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_row_request_group_item, viewGroup, false);
        ViewHolderGroupRequestItem holder = new ViewHolderGroupRequestItem(row);
        // The four views share this adapter as listener; onClick tells them apart by id.
        holder.container.setOnClickListener(this);
        holder.image.setOnClickListener(this);
        holder.accept.setOnClickListener(this);
        holder.decline.setOnClickListener(this);
        return holder;
    }

    @Override
    public int getAdapterItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (!(viewHolder instanceof ViewHolderGroupRequestItem)) {
            return;
        }
        final ViewHolderGroupRequestItem holder = (ViewHolderGroupRequestItem) viewHolder;
        final UserGroupRequest request = items.get(position);
        // Records which request this holder shows now, so the fetch callback can tell whether the
        // holder has since been rebound.
        holder.boundRequest = request;
        // The sender is not included by the query, so it may need a fetch first.
        if (request.getSenderUserinfo().isDataAvailable()) {
            render.renderGroupRequest(request.getSenderUserinfo(), request.getGroup(), holder.image, holder.title);
        } else {
            // The callback runs later, possibly after the holder has been recycled for another
            // row.
            request.getSenderUserinfo().fetchIfNeededInBackground(new GetCallback<Userinfo>() {
                @Override
                public void done(Userinfo userinfo, ParseException e) {
                    if (e == null) {
                        // Identity check: if the holder was rebound, for example from request A to
                        // B while A's sender was loading, A's data is not drawn over B's row.
                        if (holder.boundRequest == request) {
                            render.renderGroupRequest(userinfo, request.getGroup(), holder.image, holder.title);
                        }
                    } else {
                        // On failure the error is only printed; the row keeps whatever picture and
                        // title it had before.
                        e.printStackTrace();
                    }
                }
            });
        }
        // The timestamp does not depend on the sender, so it is drawn right away in both cases.
        render.renderTimeStamp(request.getUpdatedAt(), holder.timeStamp);
        // The request object is tagged, not a position, so a click still finds the right row after
        // earlier rows are removed.
        holder.container.setTag(request);
        holder.image.setTag(request);
        holder.accept.setTag(request);
        holder.decline.setTag(request);
    }

    @Override
    public void onClick(View v) {
        if (onClickItem == null) {
            return;
        }
        // indexOf finds the request's current index: if request 0 has been removed, the request
        // bound at 2 is now found at 1. indexOf compares with equals.
        int position = items.indexOf(v.getTag());
        if (position < 0) {
            // The request is no longer in the list, for example when it was removed, so the click
            // is ignored.
            return;
        }
        if (v.getId() == R.id.conteiner_item_contact_small) {
            onClickItem.onClickGroupItem(position);
        } else if (v.getId() == R.id.image_contact_small) {
            // The listener gets the request found at the current index along with that index.
            onClickItem.onClickGroupImage(items.get(position), position);
        } else if (v.getId() == R.id.txt_accept) {
            onClickItem.onClickAcceptRequest(items.get(position), position);
        } else if (v.getId() == R.id.txt_decline) {
            onClickItem.onClickDeclineRequest(items.get(position), position);
        }
    }

    public void setOnClickListener(GroupRequestItemListener onClick) {
        this.onClickItem = onClick;
    }

    /**
     * Throws if the list is null or pos is outside 0 to size - 1.
     */
    public UserGroupRequest getItem(int pos) {
        return items.get(pos);
    }

    public void remove(int position) {
        remove(items, position);
    }

    /**
     * Not static; it needs no adapter state but is only built by this adapter.
     */
    public class ViewHolderGroupRequestItem extends UltimateRecyclerviewViewHolder {
        View container;
        CircleImageView image;
        TextView title;
        TextView accept;
        TextView decline;
        RelativeTimeTextView timeStamp;
        /**
         * Null until the first bind; set before any background fetch starts.
         */
        UserGroupRequest boundRequest;

        public ViewHolderGroupRequestItem(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.conteiner_item_contact_small);
            image = (CircleImageView) itemView.findViewById(R.id.image_contact_small);
            title = (TextView) itemView.findViewById(R.id.text_title_contact);
            accept = (TextView) itemView.findViewById(R.id.txt_accept);
            decline = (TextView) itemView.findViewById(R.id.txt_decline);
            timeStamp = (RelativeTimeTextView) itemView.findViewById(R.id.timestamp);
        }
    }

    /**
     * Every callback receives the current position of the request tagged on the clicked view.
     */
    public interface GroupRequestItemListener {
        void onClickGroupItem(int pos);

        void onClickGroupImage(UserGroupRequest userGroupRequest, int pos);

        void onClickAcceptRequest(UserGroupRequest userGroupRequest, int pos);

        void onClickDeclineRequest(UserGroupRequest userGroupRequest, int pos);
    }
}
