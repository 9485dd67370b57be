package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.renders.UserPostRenderView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a group's members followed by its blocked (not yet active) users. The owner's row says so,
 * and blocked rows show the pending state. Clicks go to MemberItemListener with the position
 * stored in the view's tag.
 */
public class MembersGroupUltimateAdapter extends UltimateViewAdapter implements View.OnClickListener {

    private final Context mContext;
    private final UserGroup group;
    private final List<Userinfo> items = new ArrayList<>();
    private final int membersCount;
    private MemberItemListener onClickItem;

    /**
     * Either list may be null.
     */
    public MembersGroupUltimateAdapter(Context context, UserGroup group, List<Userinfo> members, List<Userinfo> inactive) {
        this.mContext = context;
        this.group = group;
        if (members != null) {
            items.addAll(members);
        }
        membersCount = items.size();
        if (inactive != null) {
            items.addAll(inactive);
        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_row_contact_item_simple, viewGroup, false);
        ViewHolderMemberItem holder = new ViewHolderMemberItem(row);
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
        if (!(viewHolder instanceof ViewHolderMemberItem)) {
            return;
        }
        ViewHolderMemberItem holder = (ViewHolderMemberItem) viewHolder;
        Userinfo userinfo = items.get(position);
        UserPostRenderView.setUserinfoImageProfile(mContext, userinfo, holder.image);
        holder.title.setText(UserPostRenderView.getUserNameToShow(userinfo));
        if (position >= membersCount) {
            holder.state.setText(R.string.text_state_contact_pending);
        } else if (group.getOwner() != null && userinfo.getUser() != null
                && group.getOwner().getObjectId().equals(userinfo.getUser().getObjectId())) {
            holder.state.setText(R.string.text_group_admin);
        } else {
            holder.state.setText("");
        }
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
            onClickItem.onClickMemberItem(position);
        } else if (v.getId() == R.id.image_contact_small) {
            onClickItem.onClickMemberImage(items.get(position), position);
        }
    }

    public void setOnClickListener(MemberItemListener onClick) {
        this.onClickItem = onClick;
    }

    public Userinfo getItem(int pos) {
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

    public class ViewHolderMemberItem extends UltimateRecyclerviewViewHolder {
        CircleImageView image;
        TextView title;
        TextView state;
        View container;

        public ViewHolderMemberItem(View itemView) {
            super(itemView);
            image = (CircleImageView) itemView.findViewById(R.id.image_contact_small);
            title = (TextView) itemView.findViewById(R.id.text_title_contact);
            state = (TextView) itemView.findViewById(R.id.text_contact_state);
            container = itemView.findViewById(R.id.conteiner_item_contact_small);
        }
    }

    /**
     * Both callbacks receive the adapter position tagged on the clicked view at bind time.
     */
    public interface MemberItemListener {
        void onClickMemberItem(int position);

        void onClickMemberImage(Userinfo userinfo, int position);
    }
}
