/*
 * Builds a contact-detail list whose position 0 is a header with an image and three form fields,
 * followed by one plain row per entry of the fixed data array. getItemViewType marks position 0 as
 * the header type, and onCreateViewHolder inflates the matching layout. getItem shifts later
 * positions back by one into data.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;

public class ContactDetailHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final Context mContext;
    /**
     * Eight fixed entries; the list shows these plus the header.
     */
    String[] data = new String[]{"My Father", "My Mother", "My Father", "My Mother", "My Father", "My Mother", "My Father", "My Mother"};


    public ContactDetailHeaderAdapter(Context context) {
        mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            //inflate your layout and pass it to view holder
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_row_contact_item, parent, false);
            return new VHItem(view);
        } else if (viewType == TYPE_HEADER) {
            //inflate your layout and pass it to view holder
            View v = LayoutInflater.from(mContext).inflate(R.layout.include_header_contact, parent, false);
            return new VHHeader(v);
        }
        // Reached only for a view type other than the two defined ones, which getItemViewType
        // never returns.
        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {
            String dataItem = getItem(position);
        } else if (holder instanceof VHHeader) {
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header: eight entries give nine rows.
        return data.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to the header type and every other position to the item type.
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;

    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Row holder that finds its title view once, at creation.
     */
    class VHItem extends RecyclerView.ViewHolder {
        private final TextView titleContact;

        public VHItem(View itemView) {
            super(itemView);
            titleContact = (TextView) itemView.findViewById(R.id.text_title_contact);
        }
    }

    /**
     * Header holder that looks up the contact image and the title, last name and name fields once,
     * at creation.
     */
    class VHHeader extends RecyclerView.ViewHolder {
        CircleImageView imageContact;
        private final FormEditText editextTitleContact;
        private final FormEditText editextLastNameContact;
        private final FormEditText editextNameContact;
        public VHHeader(View itemView) {
            super(itemView);
            imageContact = (CircleImageView) itemView.findViewById(R.id.image_contact);
            editextTitleContact = (FormEditText) itemView.findViewById(R.id.editext_title_contact);
            editextLastNameContact = (FormEditText) itemView.findViewById(R.id.editext_lastname_contact);
            editextNameContact = (FormEditText) itemView.findViewById(R.id.editext_name);
        }
    }

    // Position 0 is the header, so data items are shifted by one
    private String getItem(int position) {
        // Position 1 reads data[0] and position 8 reads data[7]. Position 0 would be out of range,
        // so only item rows call this.
        return data[position - 1];

    }
}
