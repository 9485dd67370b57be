/*
 * Shows one user's profile as a fixed five-row list of name, surname, birth date, phone and email.
 * Each bind builds a ViewProfileModel from a localized label and the matching user value, shows
 * it, and stores it as the row view's tag. onClick hands that tag to the listener set through
 * setOnItemClickListener, and update replaces the user and redraws one row.
 */
package com.torradex.mibarrio.app.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torradex.android.data.model.Userinfo;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.viewmodels.ViewProfileModel;
import com.torradex.mibarrio.app.listeners.OnRecyclerViewItemClickListener;

public class ProfileRecyclerAdapter extends RecyclerView.Adapter<ProfileRecyclerAdapter.ProfileViewHolder> implements View.OnClickListener {

    /**
     * Must be set before binding: every row reads from it, and row 2 calls toString on the birth
     * date.
     */
    private Userinfo userinfo;
    private int itemLayout;
    private OnRecyclerViewItemClickListener<ViewProfileModel> itemClickListener;

    /**
     * The row count does not depend on the user data; positions 0 to 3 map to specific fields and
     * any other position shows the email.
     */
    private static final int USERINFO_SECTIONS = 5;

    @Deprecated
    public ProfileRecyclerAdapter(Userinfo users, int itemLayout) {
        this.userinfo = users;
        this.itemLayout = itemLayout;
    }

    @Override
    public ProfileViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(itemLayout, parent, false);
        // Every row shares this adapter as click listener; which row was clicked comes from the
        // model tag set in onBindViewHolder.
        v.setOnClickListener(this);
        return new ProfileViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ProfileViewHolder holder, int position) {
        ViewProfileModel viewProfileModel;
        if (position == 0) {
            viewProfileModel = new ViewProfileModel(position, holder.itemView.getContext().getString(R.string.text_name), userinfo.getName());
        } else if (position == 1) {
            viewProfileModel = new ViewProfileModel(position, holder.itemView.getContext().getString(R.string.text_second_name), userinfo.getSurname());
        } else if (position == 2) {
            viewProfileModel = new ViewProfileModel(position, holder.itemView.getContext().getString(R.string.text_date), userinfo.getBirthDate().toString());
        } else if (position == 3) {
            // String.valueOf turns the phone value into text whatever its type.
            viewProfileModel = new ViewProfileModel(position, holder.itemView.getContext().getString(R.string.text_phone), String.valueOf(userinfo.getPhone()));
        } else {
            viewProfileModel = new ViewProfileModel(position, holder.itemView.getContext().getString(R.string.text_email), userinfo.getEmail());
        }

        // The tag carries the whole model, so the click handler needs no position lookup.
        holder.itemView.setTag(viewProfileModel);
        holder.text.setText(viewProfileModel.getTitle());
        holder.textSubtext.setText(viewProfileModel.getSubtile());
    }


    @Override
    public int getItemCount() {
        return USERINFO_SECTIONS;
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // Relies on the model tag set in onBindViewHolder for this view.
            ViewProfileModel viewProfileModel = (ViewProfileModel) view.getTag();
            itemClickListener.onItemClick(view, viewProfileModel);
        }
    }


    public static class ProfileViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView text;
        public TextView textSubtext;

        public ProfileViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.image_ic_more);
            text = (TextView) v.findViewById(R.id.text_title_name_user);
            textSubtext = (TextView) v.findViewById(R.id.txt_subtext_profile_user);
        }
    }

    /**
     * Only the given row is redrawn; other rows keep the values from the earlier user object until
     * they are rebound.
     */
    public void update(Userinfo userinfo, int position) {
        this.userinfo = userinfo;
        // The number of sections is fixed, so the row only changes
        notifyItemChanged(position);
    }

    /**
     * Until a listener is set, row clicks are ignored.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener<ViewProfileModel> onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }
}
