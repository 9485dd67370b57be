/*
 * Lists promoted promos in an UltimateRecyclerView, each row showing the promo's banner and name.
 * The adapter's list is never null: setData and addData add entries into it, and insert, remove,
 * clear and swapPositions hand it to UltimateViewAdapter helpers. Binding fetches each promo from
 * Parse in the background and fills the row only if the row still shows that promo. The image
 * button carries its position as a tag so onClick can report it to the PromoItemListener.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.parse.BusinessPromo;
import com.torradex.android.data.model.parse.BusinessPromoPromoted;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PromoUltimateAdapter extends UltimateViewAdapter implements View.OnClickListener {
    public static final int SECTION_CONTACT_TYPE = 0;
    public static final int SECTION_REQUEST_TYPE = 1;
    private static final String TAG = PromoUltimateAdapter.class.getSimpleName();
    private final Context mContext;
    /**
     * A non-null list given to the constructor is kept by reference, so setData's clear and
     * addData's addAll also change the caller's list.
     */
    private List<BusinessPromoPromoted> items;

    private PromoItemListener onClickItem;

    public PromoUltimateAdapter(Context context, List<BusinessPromoPromoted> items) {
        mContext = context;
        this.items = items;
        // A null argument becomes an empty list, so getAdapterItemCount can read the size
        // directly.
        if (this.items == null)
            this.items = new ArrayList<>();

    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return null;
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_row_item_promo, parent, false);

        // Only promo rows are built here, whatever the row.
        ViewHolderPromoItem vh = new ViewHolderPromoItem(v);
        // Only the image button forwards clicks; its position tag is set on bind.
        vh.imagePromo.setOnClickListener(this);
        return vh;
    }

    @Override
    public int getAdapterItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        BusinessPromoPromoted promoPromoted = items.get(position);

        if (holder instanceof ViewHolderPromoItem) {
            BusinessPromo promo = promoPromoted.getPromo();
            // The tag records which promo this holder shows; the fetch callback compares against
            // it because the holder may be rebound to another row before the fetch ends.
            holder.itemView.setTag(promo);
            if (promo != null) {
                // Parse fetches the promo's fields only when they are not loaded yet, and calls
                // back later.
                promo.fetchIfNeededInBackground(new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject parseObject, ParseException e) {
                        // The holder now shows a different promo, so updating it would put the
                        // wrong banner or title on screen.
                        if (holder.itemView.getTag() != promo)
                            return;
                        if (e == null) {
                            // The banner is loaded only when the promo has one.
                            if (promo.getBannerPic() != null) {
                                Picasso.with(mContext)
                                        .load(promo.getBannerPic().getUrl())
                                        .fit()
                                        .centerCrop()
                                        .placeholder(R.drawable.btn_background_light_grey)
                                        .into(((ViewHolderPromoItem) holder).imagePromo);
                            }
                            ((ViewHolderPromoItem) holder).titlePromo.setText(promo.getName());
                        } else {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            LogD.e(TAG, "Receiver null: " + position);
        }

        ((ViewHolderPromoItem) holder).imagePromo.setTag(position);

    }

    public void setOnClickListener(PromoItemListener onClickListener) {
        onClickItem = onClickListener;
    }

    @Override
    public void onClick(View view) {
        // Reads the Integer position tag set in onBindViewHolder; only image-button clicks reach
        // the listener.
        int position = (int) view.getTag();
        switch (view.getId()) {
            case R.id.imagebutton_promo:
                if (onClickItem != null)
                    onClickItem.onClickPromoItem(position);
                break;

        }
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolderContactRequestItem extends UltimateRecyclerviewViewHolder {
        /**
         * Nullable lets ButterKnife leave a field null when the layout lacks its id.
         */
        @Nullable
        @Bind(R.id.conteiner_item_contact_small)
        CardView container;

        @Nullable
        @Bind(R.id.image_contact_small)
        CircleImageView image_contact_small;

        @Nullable
        @Bind(R.id.text_title_contact)
        TextView text_title_contact;
        @Nullable
        @Bind(R.id.btn_accept_request)
        Button btnAcceptRequest;

        public ViewHolderContactRequestItem(View v) {
            super(v);
            // Fills the annotated fields from v using the matching ViewBinder.
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Appends without notifying the RecyclerView, so the caller must trigger the refresh.
     */
    public void addData(List<BusinessPromoPromoted> promos) {
        if (items == null)
            items = new ArrayList<>();
        items.addAll(promos);
    }

    /**
     * Empties and refills the owned list in place instead of replacing it, and sends no change
     * notification.
     */
    public void setData(List<BusinessPromoPromoted> promos) {
        if (items == null)
            items = new ArrayList<>();
        this.items.clear();
        items.addAll(promos);
    }

    /**
     * Delegates to the base class helper with the owned list; remove, clear and swapPositions
     * below do the same.
     */
    public void insert(BusinessPromoPromoted promo, int position) {
        insert(items, promo, position);
    }

    public void remove(int position) {
        remove(items, position);
    }

    public void clear() {
        clear(items);
    }

    @Override
    public void toggleSelection(int pos) {
        super.toggleSelection(pos);
    }

    @Override
    public void setSelected(int pos) {
        super.setSelected(pos);
    }

    @Override
    public void clearSelection(int pos) {
        super.clearSelection(pos);
    }


    public void swapPositions(int from, int to) {
        swapPositions(items, from, to);
    }

    /**
     * Position 0 returns -1; other rows group by the first character of the promo name, e.g. a
     * name "Pizza" gives the char code of 'P', which is 80.
     */
    @Override
    public long getHeaderId(int position) {

        if (position == 0) {
            return -1;
        } else {
            return getItemName(position).charAt(0);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    /**
     * With a custom header view, row 0 is the header, so positions shift by one; e.g. position 3
     * reads items.get(2). A position past the list gives an empty name.
     */
    public String getItemName(int position) {

        return customHeaderView != null ? (position - 1 < items.size() ? items.get(position - 1).getPromo().getName() : "") : (position < items.size() ? items.get(position).getPromo().getName() : "");
    }

    /**
     * Indexes the list directly, without the header shift that getItemName applies.
     */
    public BusinessPromoPromoted getItem(int position) {
        return items.get(position);
    }

    public class ViewHolderPromoItem extends UltimateRecyclerviewViewHolder {
        @Nullable
        @Bind(R.id.imagebutton_promo)
        ImageButton imagePromo;

        @Nullable
        @Bind(R.id.txt_title_promo)
        TextView titlePromo;

        public ViewHolderPromoItem(View v) {
            super(v);
            // Fills the image button and title from v using the matching ViewBinder.
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Receives the list position of the tapped promo image.
     */
    public interface PromoItemListener {
        public void onClickPromoItem(int position);
    }
}
