/*
 * Shows a list of BusinessPromo rows in an UltimateRecyclerView. onCreateViewHolder inflates a row
 * and makes the adapter the click handler for its container and image. onBindViewHolder fills the
 * image, title and description and tags both views with the row position, and onClick reads that
 * tag back and forwards it to the registered BusinessPromoItemListener. The items list is shared
 * by the binding, counting, header and edit methods, and the constructor and setData keep the
 * caller's list itself rather than a copy. addItems, addData and setData send no change
 * notification.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.parse.BusinessPromo;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * This class extends of UltimateViewAdapter implements
 * View.OnClickListener, and define all methods that manipulate an
 * array list of {@link BusinessPromo} objects.
 * Finally this performs the binding of the view contained
 * in viewholder and object
 *
 * @see UltimateViewAdapter
 * @see com.torradex.android.data.model.parse.BusinessPromo
 */

@SuppressWarnings("ALL")
public class BusinessPromoListUltimateAdapter
        extends UltimateViewAdapter
        implements View.OnClickListener {

    private static final String TAG = BusinessPromoListUltimateAdapter.class.getSimpleName();

    private final Context mContext;
    /**
     * Replaced by the constructor argument, and it may become null through the constructor or
     * setData; getAdapterItemCount, addItems and addData tolerate that.
     */
    private List<BusinessPromo> items = new ArrayList<>();
    /**
     * Stays null until setOnClickListener is called, and clicks before that are dropped in
     * onClick.
     */
    private BusinessPromoItemListener onClickItem;

    /**
     * Constructor
     */
    public BusinessPromoListUltimateAdapter(final Context context, final List<BusinessPromo> items) {
        this.mContext = context;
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
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself, while
        // the parent still supplies the layout params.
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_row_item_mypromotion_list, viewGroup, false);
        final ViewHolderBusinessPromoItem holder = new ViewHolderBusinessPromoItem(view);

        // One listener instance serves every row, and the row is told apart later by the position
        // tag set in onBindViewHolder.
        holder.container.setOnClickListener(this);
        holder.imagePromo.setOnClickListener(this);

        return holder;
    }

    @Override
    public int getAdapterItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // items.get runs before the holder type check, so the position must be within the list
        // whatever the holder type.
        final BusinessPromo promo = items.get(position);
        if (holder instanceof ViewHolderBusinessPromoItem) {
            if (promo != null) {
                // Without a picture, the grey color resource is loaded as the image, so a reused
                // row does not keep the previous promo's picture.
                if(promo.getPromoPic() != null) {
                    Picasso.with(mContext).load(promo.getPromoPic().getUrl())
                            .fit()
                            .centerCrop()
                            .placeholder(R.color.grey_backgroud_light)
                            .into(((ViewHolderBusinessPromoItem) holder).imagePromo);
                }else{
                    Picasso.with(mContext).load(R.color.grey_backgroud_light)
                            .fit()
                            .placeholder(R.color.grey_backgroud_light)
                            .into(((ViewHolderBusinessPromoItem) holder).imagePromo);
                }
                // Null text fields are set to an empty string so a reused holder never shows the
                // previous row's title or description.
                if(promo.getName() != null) {
                    ((ViewHolderBusinessPromoItem) holder).titlePromo.setText(promo.getName());
                } else {
                    ((ViewHolderBusinessPromoItem) holder).titlePromo.setText("");
                }

                if(promo.getDescription() != null) {
                    ((ViewHolderBusinessPromoItem) holder).subTitlePromo.setText(promo.getDescription());
                } else {
                    ((ViewHolderBusinessPromoItem) holder).subTitlePromo.setText("");
                }
            } else {
                // A null entry only logs, and its views keep whatever they showed before, but the
                // tags below are still updated.
                LogD.e(TAG, "Receiver null: " + position);
            }
            ((ViewHolderBusinessPromoItem) holder).container.setTag(position);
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
        // onBindViewHolder sets the position tag on the container and the image button.
        final int position = (int) view.getTag();
        // Both the container and the image button lead to the same callback with the same
        // position.
        if ((view.getId() == R.id.imagebutton_promo || view.getId() == R.id.container)
                && onClickItem != null) {
            onClickItem.onClickBusinessPromoItem(position);
        }
    }

    /**
     * Method to add a list of items to the current list contained.
     *
     * @param promos List<BusinessPromo>
     */
    public void addItems(final List<BusinessPromo> promos) {
        // A null list is replaced by a new empty one before appending, and a null argument is
        // ignored.
        if (items == null) {
            items = new ArrayList<>();
        }
        if (promos != null) {
            items.addAll(promos);
        }
    }

    /**
     * Method to set the list of items contained.
     *
     * @param results List<BusinessPromo>
     */
    public void setData(List<BusinessPromo> results) {
        // Stores the given reference, and passing null makes getAdapterItemCount return 0.
        items = results;
    }


    /**
     * Method to add a list of items to the current list contained.
     *
     * @param result List<BusinessPromo>
     */
    public void addData(List<BusinessPromo> result) {
        // Same recovery from a null held list as addItems.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(result);
    }


    public void insert(BusinessPromo promo, int position) {
        // Delegates to the UltimateViewAdapter helper with this adapter's list, so the edit
        // applies to the shared items.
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
        // Position 0 gets header id -1. Any other position uses the character code of the first
        // letter of the promo name, so a name starting with 'P' gives 80 and rows sharing a first
        // letter share an id.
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
        // With a custom header view the adapter positions run one ahead of the list, so position 3
        // reads items.get(2).
        if (!(customHeaderView == null)) {
            position = position - 1;
        }
        // Positions past the end return the empty string instead of reading the list.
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
         * All four fields are nullable and are filled by ButterKnife.bind in the constructor.
         */
        @Nullable
        @Bind(R.id.imagebutton_promo)
        ImageButton imagePromo;
        @Nullable
        @Bind(R.id.txt_title_promo)
        TextView titlePromo;
        @Nullable
        @Bind(R.id.txt_subtitle_promo)
        TextView subTitlePromo;
        @Nullable
        @Bind(R.id.container)
        View container;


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
