package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows groups with their picture, name and address. The adapter listens to the row and the
 * picture and forwards clicks to GroupItemListener with the position stored in the view's tag.
 */
public class GroupsUltimateAdapter extends UltimateViewAdapter implements View.OnClickListener {

    private final Context mContext;
    /**
     * The caller's list, used as is.
     */
    private final List<UserGroup> items;
    private GroupItemListener onClickItem;

    public GroupsUltimateAdapter(Context context, List<UserGroup> groups) {
        this.mContext = context;
        this.items = groups;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_row_contact_item_simple, viewGroup, false);
        ViewHolderGroupItem holder = new ViewHolderGroupItem(row);
        holder.image.setOnClickListener(this);
        holder.container.setOnClickListener(this);
        return holder;
    }

    @Override
    public int getAdapterItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (!(viewHolder instanceof ViewHolderGroupItem)) {
            return;
        }
        ViewHolderGroupItem holder = (ViewHolderGroupItem) viewHolder;
        UserGroup group = items.get(position);
        if (group.getPicture() != null) {
            Picasso.with(mContext).load(group.getPicture().getUrl()).centerCrop().fit()
                    .placeholder(R.drawable.ic_groups_defaults).into(holder.image);
        } else {
            Picasso.with(mContext).load(R.drawable.ic_groups_defaults).centerCrop().fit().into(holder.image);
        }
        holder.title.setText(group.getName());
        holder.subtitle.setText(group.getLocationAddress());
        holder.container.setTag(position);
        holder.image.setTag(position);
    }

    @Override
    public void onClick(View v) {
        if (onClickItem == null) {
            return;
        }
        int position = (int) v.getTag();
        if (v.getId() == R.id.conteiner_item_contact_small) {
            onClickItem.onClickGroupItem(position);
        } else if (v.getId() == R.id.image_contact_small) {
            onClickItem.onClickGroupImage(items.get(position), position);
        }
    }

    public void setOnClickListener(GroupItemListener onClick) {
        this.onClickItem = onClick;
    }

    public UserGroup getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    public class ViewHolderGroupItem extends UltimateRecyclerviewViewHolder {
        CircleImageView image;
        TextView title;
        TextView subtitle;
        View container;

        public ViewHolderGroupItem(View itemView) {
            super(itemView);
            image = (CircleImageView) itemView.findViewById(R.id.image_contact_small);
            title = (TextView) itemView.findViewById(R.id.text_title_contact);
            subtitle = (TextView) itemView.findViewById(R.id.text_contact_state);
            container = itemView.findViewById(R.id.conteiner_item_contact_small);
        }
    }

    /**
     * Both callbacks receive the adapter position tagged on the clicked view at bind time.
     */
    public interface GroupItemListener {
        void onClickGroupItem(int position);

        void onClickGroupImage(UserGroup group, int position);
    }
}
