/*
 * Adapter for the participants of a group being edited. It binds each participant's picture and
 * name, and it listens only to the delete button. Each delete button is tagged with its own
 * holder, so a click reports the holder's live adapter position instead of a position saved at
 * bind time. Binding removes the header offset to find the list index. The caller's list is shared
 * and changed in place by addData.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.renders.UserPostRenderView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;

import java.util.List;

/**
 * The participants of a group being edited, each with a delete button. The list sits under the
 * group's header view, so adapter positions count the header: participant i is at position i + 1
 * while a header is set. The delete button reports that adapter position.
 */
public class EditContactGroupAdapter extends HeaderlessUltimateViewAdapter implements View.OnClickListener {

    private final Context mContext;
    private final List<Userinfo> items;
    private final EditContactOnClickListener onClickListener;

    /**
     * participants is kept, not copied; addData and remove change the caller's list.
     */
    public EditContactGroupAdapter(Context context, List<Userinfo> participants, EditContactOnClickListener onClickListener) {
        this.mContext = context;
        this.items = participants;
        this.onClickListener = onClickListener;
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_row_contact_item_delete, viewGroup, false);
        ViewHolderParticipantItem holder = new ViewHolderParticipantItem(row);
        // Row body and picture get no listener; only delete is clickable.
        holder.delete.setOnClickListener(this);
        return holder;
    }

    @Override
    public int getAdapterItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (!(viewHolder instanceof ViewHolderParticipantItem)) {
            return;
        }
        ViewHolderParticipantItem holder = (ViewHolderParticipantItem) viewHolder;
        // With a header set, adapter position 3 reads list index 2; without one, it reads index 3.
        Userinfo userinfo = items.get(customHeaderView != null ? position - 1 : position);
        UserPostRenderView.setUserinfoImageProfile(mContext, userinfo, holder.image);
        holder.title.setText(UserPostRenderView.getUserNameToShow(userinfo));
        // The holder, not a number, is stored so that onClick asks for the position at click time.
        holder.delete.setTag(holder);
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            // NO_POSITION comes back while the row is being removed or laid out, and such clicks
            // are dropped.
            int position = ((ViewHolderParticipantItem) v.getTag()).getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // The callback gets the adapter position; for list access through getUserInfo the
                // caller must subtract one while a header is shown.
                onClickListener.onClickDelete(position);
            }
        }
    }

    /**
     * Appends to the shared list and redraws every row, not just the new ones.
     */
    public void addData(List<Userinfo> participants) {
        items.addAll(participants);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list; changes to it show up at the next redraw.
     */
    public List<Userinfo> getData() {
        return items;
    }

    /**
     * Takes a list index, not an adapter position.
     */
    public Userinfo getUserInfo(int index) {
        // Plain list access; an index outside 0 to size - 1 throws.
        return items.get(index);
    }

    /**
     * Takes an adapter position; the header is accounted for.
     */
    public void remove(int position) {
        remove(items, position);
    }

    public class ViewHolderParticipantItem extends UltimateRecyclerviewViewHolder {
        CircleImageView image;
        TextView title;
        View delete;

        public ViewHolderParticipantItem(View itemView) {
            super(itemView);
            image = (CircleImageView) itemView.findViewById(R.id.image_contact_small);
            title = (TextView) itemView.findViewById(R.id.text_title_contact);
            delete = itemView.findViewById(R.id.icon_delete);
        }
    }

    public interface EditContactOnClickListener {
        /**
         * position is the adapter position, counting the header row.
         */
        void onClickDelete(int position);
    }
}
