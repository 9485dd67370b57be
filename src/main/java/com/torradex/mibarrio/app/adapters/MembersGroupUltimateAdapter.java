package com.torradex.mibarrio.app.adapters;

import android.content.Context;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.renders.UserPostRenderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a group's members followed by its blocked (not yet active) users. The owner's row says so,
 * and blocked rows show the pending state. Clicks go to MemberItemListener with the position
 * stored in the view's tag.
 */
public class MembersGroupUltimateAdapter extends ContactRowUltimateAdapter<Userinfo> {

    private final UserGroup group;
    private final int membersCount;
    private MemberItemListener onClickItem;

    /**
     * Either list may be null.
     */
    public MembersGroupUltimateAdapter(Context context, UserGroup group, List<Userinfo> members, List<Userinfo> inactive) {
        super(context, new ArrayList<Userinfo>());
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
    protected void bindRow(ContactRowHolder holder, Userinfo userinfo, int position) {
        UserPostRenderView.setUserinfoImageProfile(mContext, userinfo, holder.image);
        holder.title.setText(UserPostRenderView.getUserNameToShow(userinfo));
        if (position >= membersCount) {
            holder.subtitle.setText(R.string.text_state_contact_pending);
        } else if (group.getOwner() != null && userinfo.getUser() != null
                && group.getOwner().getObjectId().equals(userinfo.getUser().getObjectId())) {
            holder.subtitle.setText(R.string.text_group_admin);
        } else {
            holder.subtitle.setText("");
        }
    }

    @Override
    protected void onClickRow(int position) {
        if (onClickItem != null) {
            onClickItem.onClickMemberItem(position);
        }
    }

    @Override
    protected void onClickPicture(Userinfo userinfo, int position) {
        if (onClickItem != null) {
            onClickItem.onClickMemberImage(userinfo, position);
        }
    }

    public void setOnClickListener(MemberItemListener onClick) {
        this.onClickItem = onClick;
    }

    /**
     * Both callbacks receive the adapter position tagged on the clicked view at bind time.
     */
    public interface MemberItemListener {
        void onClickMemberItem(int position);

        void onClickMemberImage(Userinfo userinfo, int position);
    }
}
