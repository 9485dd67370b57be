package com.torradex.mibarrio.app.adapters;

import android.content.Context;

import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.mibarrio.app.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows groups with their picture, name and address. The adapter listens to the row and the
 * picture and forwards clicks to GroupItemListener with the position stored in the view's tag.
 */
public class GroupsUltimateAdapter extends ContactRowUltimateAdapter<UserGroup> {

    private GroupItemListener onClickItem;

    public GroupsUltimateAdapter(Context context, List<UserGroup> groups) {
        super(context, groups);
    }

    @Override
    protected void bindRow(ContactRowHolder holder, UserGroup group, int position) {
        if (group.getPicture() != null) {
            Picasso.with(mContext).load(group.getPicture().getUrl()).centerCrop().fit()
                    .placeholder(R.drawable.ic_groups_defaults).into(holder.image);
        } else {
            Picasso.with(mContext).load(R.drawable.ic_groups_defaults).centerCrop().fit().into(holder.image);
        }
        holder.title.setText(group.getName());
        holder.subtitle.setText(group.getLocationAddress());
    }

    @Override
    protected void onClickRow(int position) {
        if (onClickItem != null) {
            onClickItem.onClickGroupItem(position);
        }
    }

    @Override
    protected void onClickPicture(UserGroup group, int position) {
        if (onClickItem != null) {
            onClickItem.onClickGroupImage(group, position);
        }
    }

    public void setOnClickListener(GroupItemListener onClick) {
        this.onClickItem = onClick;
    }

    /**
     * Both callbacks receive the adapter position tagged on the clicked view at bind time.
     */
    public interface GroupItemListener {
        void onClickGroupItem(int position);

        void onClickGroupImage(UserGroup group, int position);
    }
}
