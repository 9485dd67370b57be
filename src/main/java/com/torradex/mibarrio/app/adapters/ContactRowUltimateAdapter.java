/*
 * Base adapter for lists that show one view_row_contact_item_simple row per item of the caller's
 * list. Subclasses fill each row in bindRow and get clicks through onClickRow and onClickPicture.
 * onCreateViewHolder makes the adapter the single click listener of every row's picture and body.
 * onBindViewHolder writes the row's position into both views' tags, and onClick reads that tag and
 * chooses the callback by view id. The reported position is therefore the one from the row's most
 * recent bind.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;

import java.util.List;

/**
 * A list of view_row_contact_item_simple rows, one per item. The row's body and its picture
 * report clicks with the position stored in the view's tag at bind time.
 */
public abstract class ContactRowUltimateAdapter<T> extends HeaderlessUltimateViewAdapter implements View.OnClickListener {

    /**
     * Kept for subclasses' bindRow, for example to load images.
     */
    protected final Context mContext;
    /**
     * The caller's list, used as is.
     */
    protected final List<T> items;

    protected ContactRowUltimateAdapter(Context context, List<T> items) {
        this.mContext = context;
        this.items = items;
    }

    /**
     * Fills the picture, the title and the line under it.
     */
    protected abstract void bindRow(ContactRowHolder holder, T item, int position);

    /**
     * Receives the adapter position from the body's tag.
     */
    protected abstract void onClickRow(int position);

    protected abstract void onClickPicture(T item, int position);

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_row_contact_item_simple, viewGroup, false);
        ContactRowHolder holder = new ContactRowHolder(row);
        // One listener serves every row; onClick tells the two views apart by id and the rows
        // apart by tag.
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
        // Holders of other kinds, such as the plain holder the base class makes for extra views,
        // are left untouched.
        if (!(viewHolder instanceof ContactRowHolder)) {
            return;
        }
        ContactRowHolder holder = (ContactRowHolder) viewHolder;
        // The position is used directly as the list index, with no header offset.
        bindRow(holder, items.get(position), position);
        // Tagged after bindRow, so the tag always matches the item just drawn.
        holder.container.setTag(position);
        holder.image.setTag(position);
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer tag; a view clicked before any bind has a null tag and would throw a
        // NullPointerException here.
        int position = (int) v.getTag();
        if (v.getId() == R.id.conteiner_item_contact_small) {
            onClickRow(position);
        } else if (v.getId() == R.id.image_contact_small) {
            // The item is looked up again from the list at click time.
            onClickPicture(items.get(position), position);
        }
    }

    /**
     * Plain list access; an index outside 0 to size - 1 throws.
     */
    public T getItem(int pos) {
        return items.get(pos);
    }

    /**
     * The views of view_row_contact_item_simple: the picture, the title, the line under it and
     * the row's body.
     */
    public static class ContactRowHolder extends UltimateRecyclerviewViewHolder {
        CircleImageView image;
        TextView title;
        TextView subtitle;
        View container;

        public ContactRowHolder(View itemView) {
            super(itemView);
            image = (CircleImageView) itemView.findViewById(R.id.image_contact_small);
            title = (TextView) itemView.findViewById(R.id.text_title_contact);
            subtitle = (TextView) itemView.findViewById(R.id.text_contact_state);
            container = itemView.findViewById(R.id.conteiner_item_contact_small);
        }
    }
}
