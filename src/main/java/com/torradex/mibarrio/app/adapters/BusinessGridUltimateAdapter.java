/*
 * Shows businesses in a RecyclerView built on UltimateViewAdapter. Each row has a header picture,
 * the business name and its distance from the current user. Every row's image button shares the
 * adapter as its click listener. The bound position is stored as the button's tag and passed to
 * the BusinessItemListener, if one is set. The list given to the constructor or to setData is used
 * directly. addItems and addData append to it without notifying the view, so the caller has to
 * refresh the view after them.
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

import com.torradex.android.data.model.parse.Business;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.maps.MapsUtils;
import com.torradex.mibarrio.app.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Descripción: Adapter del RecyclerView que contiene la lista de negocios.
 *
 */
public class BusinessGridUltimateAdapter extends UltimateViewAdapter implements View.OnClickListener {

    private static final String TAG = BusinessGridUltimateAdapter.class.getSimpleName();

    private final Context mContext;
    private BusinessItemListener onClickItem;
    /**
     * Shared with whoever passed it in. It can become null through setData, which the item count
     * and the add methods handle.
     */
    private List<Business> items = new ArrayList<>();

    /**
     * Constructor.
     *
     * @param context - Contexto del UI.
     */
    public BusinessGridUltimateAdapter(final Context context, final List<Business> items) {
        super();
        this.mContext = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return null;
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {

        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_row_item_promo, parent, false);

        final ViewHolderBusinessPromoItem viewHolder = new ViewHolderBusinessPromoItem(v);
        // Only the image is clickable. Its tag, set on each bind, supplies the position.
        viewHolder.imagePromo.setOnClickListener(this);

        return viewHolder;
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final Business business = items.get(position);

        if (holder instanceof ViewHolderBusinessPromoItem) {

            if (business != null) {

                // A business with no header picture gets a plain grey fill. It still goes through
                // Picasso so that any pending request for a recycled row's old picture is
                // replaced.
                if (business.getHeaderPicture() != null) {

                    Picasso.with(mContext).load(business.getHeaderPicture().getUrl()).fit().centerCrop()
                            .placeholder(R.color.grey_backgroud_light).into(((ViewHolderBusinessPromoItem) holder).imagePromo);

                } else {
                    Picasso.with(mContext).load(R.color.grey_backgroud_light).fit().placeholder(R.color.grey_backgroud_light).into(((ViewHolderBusinessPromoItem) holder).imagePromo);
                }

                ((ViewHolderBusinessPromoItem) holder).titlePromo.setText(business.getName());

                // The distance is shown only when both the business and the current user (whose
                // data may not be loaded) have a location. Otherwise the subtitle is hidden, so a
                // recycled row doesn't keep an earlier distance.
                if (business.getLocation() != null && UserManager.getInstance().getUserInfo() != null
                        && UserManager.getInstance().getUserInfo().getLocation() != null) {

                    // The distance is in metres between the business and the user's stored
                    // location, for example 2345.6.
                    double distance = MapsUtils.distanceInMeters(business.getLocation().getLatitude(), business.getLocation().getLongitude(), UserManager.getInstance().getUserInfo().getLocation().getLatitude(), UserManager.getInstance().getUserInfo().getLocation().getLongitude());
                    LogD.d(TAG, "DISTANCE 5: " + MapsUtils.formatDist((float) distance));

                    // Converts to kilometres with pattern #.00 under the default HALF_EVEN
                    // rounding. For example, 2345.6 m becomes 2.35, and 450 m becomes .45 because
                    // # drops the leading zero. The separator follows the default locale. This
                    // text is only logged, and the subtitle uses formatDist.
                    double result = distance / 1000;
                    DecimalFormat formateador = new DecimalFormat("#.00");
                    String distanceKmText = formateador.format(result);

                    LogD.d(TAG, "DISTANCE 6: " + distanceKmText);

                    ((ViewHolderBusinessPromoItem) holder).subTitlePromo.setText(MapsUtils.formatDist((float) distance));
                    ((ViewHolderBusinessPromoItem) holder).subTitlePromo.setVisibility(View.VISIBLE);

                } else {
                    ((ViewHolderBusinessPromoItem) holder).subTitlePromo.setVisibility(View.GONE);
                }


            } else {
                // For a null entry only the position is logged. Title, picture and subtitle keep
                // what the recycled holder last showed, and only the tag is set.
                LogD.e(TAG, "Receiver null: " + position);
            }

            ((ViewHolderBusinessPromoItem) holder).imagePromo.setTag(position);
        }
    }

    /**
     * Asignar el listener al caller.
     *
     * @param onClick - Listener que indica si se leccionó el BusinessItem
     */
    public void setOnClickListener(final BusinessItemListener onClick) {
        this.onClickItem = onClick;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The tag is the Integer position set in onBindViewHolder, so only views carrying such a
        // tag can use this listener.
        final int position = (int) v.getTag();

        switch (id) {

            case R.id.imagebutton_promo:
                if (onClickItem != null) {
                    onClickItem.onClickBusinessItem(position);
                }
                break;
            default:
                break;
        }
    }


    public void addItems(final List<Business> businesses) {

        if (items == null) {

            items = new ArrayList<>();
        }

        // businesses must not be null. No change notification is sent.
        items.addAll(businesses);
    }

    public void setData(List<Business> result) {

        // Replaces the reference and shares the caller's list. Passing null makes the item count
        // 0.
        items = result;
    }

    public void addData(List<Business> result) {

        if (items == null) {

            items = new ArrayList<>();
        }

        items.addAll(result);
    }


    public void insert(Business item, int position) {
        // Delegates to the base class helper, which works on this adapter's current list.
        insert(items, item, position);
    }

    public void remove(int position) {
        remove(items, position);
    }

    public void clear() {
        clear(items);
    }

    public void toggleSelection(int pos) {
        super.toggleSelection(pos);
    }

    public void setSelected(int pos) {
        super.setSelected(pos);
    }

    public void clearSelection(int pos) {
        super.clearSelection(pos);
    }

    public void swapPositions(int from, int to) {
        swapPositions(items, from, to);
    }


    @Override
    public long generateHeaderId(int position) {
        // Returns 0 for every position, so all items report the same header id.
        return 0;
    }

    public long getHeaderId(int position) {
        // Position 0 gets -1. Other positions use the code of the name's first character, so
        // 'Bakery' gives 66 and names with the same initial share a header. The name must not be
        // empty for charAt(0).
        return position == 0 ? -1 : getItemName(position).charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {

    }

    public String getItemName(int position) {

        // With a custom header view, adapter positions run one ahead of list indexes, so position
        // 3 reads the item at index 2.
        if (customHeaderView != null) {
            position--;
        }

        // A position past the end of the list gives an empty string.
        return position < items.size() ? items.get(position).getName() : "";
    }

    public Business getItem(int position) {

        return items.get(position);
    }

    /**
     * Descripción: Detecta el click de un BusinessItem
     */
    public interface BusinessItemListener {

        void onClickBusinessItem(int position);
    }


    /**
     * Descripción: Objeto del RecyclerView utilizado como contenedor.
     */
    public class ViewHolderBusinessPromoItem extends UltimateRecyclerviewViewHolder {
        @Nullable
        @Bind(R.id.txt_title_promo)
        TextView titlePromo;

        @Nullable
        @Bind(R.id.txt_subtitle_promo)
        TextView subTitlePromo;

        @Nullable
        @Bind(R.id.imagebutton_promo)
        ImageButton imagePromo;

        public ViewHolderBusinessPromoItem(View view) {
            super(view);
            // Fills the three fields by their ids through ButterKnife's ViewBinder for this class.
            ButterKnife.bind(this, view);
        }

    }
}
