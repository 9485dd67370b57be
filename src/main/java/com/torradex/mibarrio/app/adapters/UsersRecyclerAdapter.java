/*
 * Shows user profile photos, loading each one through Picasso with a default image as placeholder.
 * When a user's data is already loaded, the profile photo URL is used, or the default image if
 * there is none. Otherwise any pending Picasso request for that view is cancelled and the default
 * image is shown. The user is then fetched in the background, and the photo loads only if the
 * holder still shows that user. The list can be swapped with setData, and a null list counts as
 * empty.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torradex.android.data.model.Userinfo;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.listeners.OnClickUserProfileListener;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class UsersRecyclerAdapter extends RecyclerView.Adapter<UsersRecyclerAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * The constructor overwrites this initial list with its argument, which may be null.
     */
    private List<Userinfo> users = new ArrayList<>();
    private final Context mContext;
    private static final String TAG = UsersRecyclerAdapter.class.getSimpleName();

    private final OnClickPhotoUser onClick;
    public interface OnClickPhotoUser {
        void onClickPhotoUser(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        // Hold a reference to the views for each data item in complex cases.
        public ImageView photoPreview;

        public ViewHolder(View itemView) {
            super(itemView);
            photoPreview = (ImageView) itemView.findViewById(R.id.photo_preview);
        }
    }

    public UsersRecyclerAdapter(Context context, List<Userinfo> list, OnClickPhotoUser onClick) {
        mContext = context;
        this.onClick = onClick;
        this.users = list;
    }

    @Override
    public UsersRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo_user_gallery, parent, false);
        ViewHolder vh = new ViewHolder(v);
        // This listener is set once per holder. Each bind sets a new listener on the same view,
        // which replaces this one.
        vh.photoPreview.setOnClickListener(this);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Any exception during binding is printed and swallowed. The row keeps whatever was set
        // before the failure.
        try {
            final Userinfo userinfo = users.get(position);
            // A null entry leaves the holder untouched, so a recycled holder keeps the previous
            // user's tag and image.
            if (userinfo != null) {
                // The fetch callback compares this tag by reference to detect that the holder was
                // rebound.
                holder.photoPreview.setTag(userinfo);
                // setOnClickListener keeps a single listener per view, so this replaces the
                // adapter listener set in onCreateViewHolder.
                holder.photoPreview.setOnClickListener(new OnClickUserProfileListener());
                if (userinfo.isDataAvailable()) {
                    if (userinfo.getPhotoFileProfile() != null) {
                        Picasso.with(mContext)
                                .load(userinfo.getPhotoFileProfile().getUrl())
                                .placeholder(R.drawable.user_img_default)
                                .fit().centerCrop()
                                .into(holder.photoPreview);
                    }else{
                        // With no photo, the default image still goes through Picasso. A new
                        // request into the same ImageView replaces any earlier one for it.
                        Picasso.with(mContext).load(R.drawable.user_img_default)
                                .placeholder(R.drawable.user_img_default)
                                .fit().centerCrop()
                                .into(holder.photoPreview);
                    }
                }else {
                    // Asynchronous fetch. On success, the photo is loaded into the captured
                    // holder if it still shows this user. On failure, only the stack trace is
                    // printed and the holder keeps the default image.
                    Picasso.with(mContext).cancelRequest(holder.photoPreview);
                    holder.photoPreview.setImageResource(R.drawable.user_img_default);
                    userinfo.fetchIfNeededInBackground(new GetCallback<Userinfo>() {
                        @Override
                        public void done(Userinfo object, ParseException e) {
                            // The holder may have been recycled for another user while the fetch
                            // ran. Loading then would put the wrong photo in it.
                            if (holder.photoPreview.getTag() != userinfo) return;
                            if (e==null) {
                                Picasso.with(mContext)
                                        .load(object.getPhotoFileProfile() != null ? object.getPhotoFileProfile().getUrl() : null)
                                        .placeholder(R.drawable.user_img_default)
                                        .fit().centerCrop()
                                        .into(holder.photoPreview);
                            }else {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Treats a null list as empty.
        return users != null ? users.size() : 0;
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        // Keeps 0 unless the tag is an Integer. For example, a Userinfo tag leaves position at 0.
        int position = 0;
        if (object != null) {
            if (object instanceof Integer) {
                position = (int) object;
            }
            switch (v.getId()) {
                case R.id.photo_preview:
                    if (onClick!=null) onClick.onClickPhotoUser(position);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaces the list reference and rebinds every row. A null list shows nothing.
     */
    public void setData(List<Userinfo> list) {
        users = list;
        notifyDataSetChanged();
    }
}
