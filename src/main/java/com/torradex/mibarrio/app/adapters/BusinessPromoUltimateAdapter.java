/*
 * Shows BusinessPromo entries as grid tiles. onCreateViewHolder inflates a tile and makes the
 * adapter the click handler of its image button. onBindViewHolder loads the promo picture and,
 * once it is in place, tints the footer and title with the picture's vibrant color. onClick then
 * forwards the position stored in the button's tag to the BusinessPromoItemListener. The items
 * list is the state shared by binding, counting, header lookup and the edit methods, and addItems
 * and setItems notify the RecyclerView after changing it.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.parse.BusinessPromo;
import com.torradex.android.transformation.PaletteTransformation;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter BusinessPromo
 *
 * @see com.marshalchen.ultimaterecyclerview.UltimateViewAdapter
 */
public class BusinessPromoUltimateAdapter
        extends UltimateViewAdapter
        implements View.OnClickListener {

    private static final String TAG = BusinessPromoUltimateAdapter.class.getSimpleName();

    private final Context mContext;
    private List<BusinessPromo> items = new ArrayList<>();
    private BusinessPromoItemListener onClickItem;

    /**
     * Constructor
     */
    public BusinessPromoUltimateAdapter(final Context context, final List<BusinessPromo> items) {
        this.mContext = context;
        // No copy is made, so the adapter and the caller share one list, and getAdapterItemCount
        // expects it to be non-null.
        this.items = items;
    }

    /**
     * Callback inteface
     */
    public interface BusinessPromoItemListener {
        void onClickBusinessPromoItem(int position);
    }


    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return null;
    }


    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_row_grid_item_promo, viewGroup, false);
        final ViewHolderBusinessPromoItem holder = new ViewHolderBusinessPromoItem(view);
        // Only the image button gets the listener here, so taps elsewhere on the tile don't reach
        // onClick.
        holder.imagePromo.setOnClickListener(this);
        return holder;
    }

    @Override
    public int getAdapterItemCount() {
        // Reads the list size directly, so items must not be null here.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final BusinessPromo promo = items.get(position);
        if (holder instanceof ViewHolderBusinessPromoItem) {
            if (promo != null) {
                if (promo.getPromoPic() != null) {
                    // The picture is scaled to fill the button and cropped to its center, and the
                    // callback below runs only when the load succeeds.
                    Picasso.with(mContext)
                            .load(promo.getPromoPic().getUrl())
                            .fit()
                            .centerCrop()
                            .transform(PaletteTransformation.instance())
                            .into(((ViewHolderBusinessPromoItem) holder).imagePromo, new Callback.EmptyCallback() {
                                @Override
                                public void onSuccess() {
                                    // The bitmap is read from the button's drawable after Picasso
                                    // has set it, and PaletteTransformation.getPalette then
                                    // supplies the palette for it.
                                    Bitmap bitmap = ((BitmapDrawable) ((ViewHolderBusinessPromoItem) holder).imagePromo.getDrawable()).getBitmap();
                                    Palette palette = PaletteTransformation.getPalette(bitmap);
                                    // Use generated instance
                                    final Palette.Swatch vibrant = palette.getVibrantSwatch();

                                    // Without a vibrant swatch, the footer and title keep their
                                    // current colors.
                                    if (vibrant != null) {
                                        ((ViewHolderBusinessPromoItem) holder).imagefooter.setBackgroundColor(vibrant.getRgb());
                                        ((ViewHolderBusinessPromoItem) holder).titlePromo.setTextColor(vibrant.getTitleTextColor());
                                    }
                                }
                            });

                } else {
                    // With no picture, the grey color resource fills the button without the
                    // palette callback, so the tile colors are left unchanged.
                    Picasso.with(mContext).load(R.color.grey_backgroud_light)
                            .fit()
                            .placeholder(R.color.grey_backgroud_light)
                            .into(((ViewHolderBusinessPromoItem) holder).imagePromo);
                }
                ((ViewHolderBusinessPromoItem) holder).titlePromo.setText(promo.getName());
            } else {
                // A null entry only logs, and the image tag below is still set to this position.
                LogD.e(TAG, "Receiver null: " + position);
            }
            ((ViewHolderBusinessPromoItem) holder).imagePromo.setTag(position);
        }
    }


    /**
     * Set click listener
     *
     * @param callback BusinessPromoItemListener
     */
    public void setOnClickListener(BusinessPromoItemListener callback) {
        onClickItem = callback;
    }

    @Override
    public void onClick(View view) {
        final int position = (int) view.getTag();
        // Only the image button id is accepted, and without a registered listener the click is
        // ignored.
        if (view.getId() == R.id.imagebutton_promo
                && onClickItem != null) {
            onClickItem.onClickBusinessPromoItem(position);
        }
    }

    /**
     * Method to add a list of items to the current list contained.
     *
     * @param businessPromo List<BusinessPromo>
     */
    public void addItems(final List<BusinessPromo> businessPromo) {
        // A null list is recreated before appending, and notifyDataSetChanged then redraws every
        // tile.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(businessPromo);
        notifyDataSetChanged();
    }


    /**
     * Method to replace the items contained with the given list.
     *
     * @param businessPromo List<BusinessPromo>
     */
    public void setItems(final List<BusinessPromo> businessPromo) {
        // Fills the existing list in place. When it is the caller's list, that list is emptied
        // too. The given items are copied first, so passing the same list as items keeps them.
        final List<BusinessPromo> newItems = new ArrayList<>(businessPromo);
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void insert(BusinessPromo promo, int position) {
        // Delegates to the UltimateViewAdapter helper with this adapter's list.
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


    @Override
    public long getHeaderId(int position) {
        // Position 0 maps to -1, and other positions take the character code of the first letter
        // of the promo name, so a name starting with 'C' gives 67.
        if (position == 0) {
            return -1;
        } else {
            String name = getItemName(position);
            return name.charAt(0);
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

    public String getItemName(int position) {
        String itemName = "";
        // A custom header view shifts positions by one, so adapter position 1 reads items.get(0).
        if ((customHeaderView != null)) {
            position = position - 1;
        }
        // Out-of-range positions fall back to the empty string.
        if (position < items.size()) {
            BusinessPromo item = items.get(position);
            itemName = item.getName();
        }
        return itemName;
    }

    public BusinessPromo getItem(int position) {
        return items.get(position);
    }

    /**
     * Inner class ViewHolder
     *
     * @see UltimateRecyclerviewViewHolder
     */
    public class ViewHolderBusinessPromoItem extends UltimateRecyclerviewViewHolder {

        /**
         * These nullable fields are bound by ButterKnife in the constructor, and imagefooter is
         * the view tinted with the vibrant color.
         */
        @Nullable
        @Bind(R.id.imagebutton_promo)
        ImageButton imagePromo;
        @Nullable
        @Bind(R.id.txt_title_promo)
        TextView titlePromo;
        @Nullable
        @Bind(R.id.background_footer)
        View imagefooter;

        /**
         * Constructor
         *
         * @param view View
         */
        public ViewHolderBusinessPromoItem(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
