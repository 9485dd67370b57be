/*
 * A ListView adapter that shows UsersRelation entries as rows with the relation's custom name, the
 * receiver's profile photo, and a state label. The label is visible only when the state is 0. Row
 * views are reused through a ViewHolder stored in each view's tag. add() swaps the whole contents
 * of the list given to the constructor.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torradex.android.data.model.parse.UsersRelation;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.utils.UtilsContact;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ContactsAdapter extends BaseAdapter {

    private final List<UsersRelation> contacts;
    private final Context mContext;

    public ContactsAdapter(Context context, List<UsersRelation> users) {
        this.mContext = context;
        this.contacts = users;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return (contacts != null)? contacts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates and finds the child views only when no recycled view is offered. Later binds
        // read the holder back from the tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_row_contact_item, parent, false);

            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image_contact_small);
            viewHolder.name = (TextView) convertView.findViewById(R.id.text_title_contact);
            viewHolder.state = (TextView) convertView.findViewById(R.id.text_contact_state);

            convertView.setTag(viewHolder);
        }

        UsersRelation relation = (UsersRelation) getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.name.setText(relation.getCustomName());
        // Any exception thrown here, for example by getReceiver returning null, is printed. The
        // image then keeps whatever the recycled view last showed.
        try {

            if (relation.getReceiver().getPhotoFileProfile() != null && relation.getReceiver().getPhotoFileProfile().getUrl() != null)
                Picasso.with(mContext).load(relation.getReceiver().getPhotoFileProfile().getUrl()).into(holder.image);
            else {
                // Cancelling the pending load and clearing the drawable stops a recycled row from
                // showing another contact's photo.
                Picasso.with(mContext).cancelRequest(holder.image);
                holder.image.setImageDrawable(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Visibility is set in both branches because recycled views keep the state from their
        // previous row.
        if(relation.getState() == 0) {
            holder.state.setVisibility(View.VISIBLE);
            holder.state.setText(UtilsContact.getStringStateContact(mContext, relation.getState()));
        } else {
            holder.state.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        public ImageView image;
        public TextView name;
        public TextView state;

    }

    /**
     * Clears the list before copying, so passing the adapter's own list leaves it empty.
     */
    public void add(List<UsersRelation> contacts) {
        this.contacts.clear();
        this.contacts.addAll(contacts);
        notifyDataSetChanged();
    }



}
