/*
 * Lists payment packs in an UltimateRecyclerView list that may have a custom header at position 0.
 * Each pack row shows the pack's name and credit count, and its buy button is tagged with the
 * pack's index in items. A tap on that button is passed to the registered PaymentPackItemListener
 * with the index. Of the data methods, only addData notifies the view; setData, addItems and the
 * base-class helpers leave refreshing to their callers.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.parse.PaymentPack;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class PaymentsPacksUltimateAdapter extends UltimateViewAdapter
        implements View.OnClickListener {
    private static final String TAG = PaymentsPacksUltimateAdapter.class.getSimpleName();

    /**
     * The constructor overwrites this list with the caller's, which may be null; a null list
     * counts as zero packs, and the add methods first replace it with an empty list.
     */
    private List<PaymentPack> items = new ArrayList<>();
    private final Context mContext;

	private PaymentPackItemListener onClickItem;

    public PaymentsPacksUltimateAdapter(Context context, List<PaymentPack> groups) {
        mContext = context;
        // Keeps the caller's list object, so the caller's own changes to it show up at the next
        // refresh.
        items = groups;

    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Only the header row (the credit count) is built here; packs come from onCreateViewHolder.
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_row_item_payment_pack, viewGroup, false);

        // Field binding happens inside the holder's constructor, through ButterKnife.
        ViewHolderPaymentPackItem vh = new ViewHolderPaymentPackItem(view);

        return vh;
    }

    @Override
    public int getAdapterItemCount() {
        // Counts only the packs; the header row is not included.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof ViewHolderPaymentPackItem){
            // The header row takes position 0, so the packs start one further on.
            if (customHeaderView != null) {
                position--;
            }
            // With a header, adapter position 3 binds items.get(2).
            PaymentPack paymentPack = items.get(position);
            if(paymentPack != null){
                ((ViewHolderPaymentPackItem)holder).titlePromo.setText(paymentPack.getName());
                ((ViewHolderPaymentPackItem)holder).subTitlePromo.setText(String.valueOf(paymentPack.getCredits()));
                // The tag and listener are set again on each bind, so a recycled button reports
                // the pack it currently shows.
                View buy = holder.itemView.findViewById(R.id.imagebutton_promo);
                // The tag is the index into items after the header shift, so it matches getItem
                // and the index passed to the listener.
                buy.setTag(position);
                buy.setOnClickListener(this);
            }else{
                LogD.e(TAG, "paymentPack null: "+position);
            }
        }
    }

    public void setOnClickListener(PaymentPackItemListener onClick){
        this.onClickItem = onClick;
    }

    @Override
    public void onClick(View v) {
        // The tag is unboxed from the Integer set in onBindViewHolder; only the buy button is
        // registered with this listener.
        int pos = (int)v.getTag();

        if(v.getId()==R.id.imagebutton_promo) {
            // With no listener set, the tap is ignored.
            if (onClickItem != null) {
                onClickItem.onClickPaymentPackItem(pos);
            }
        }
    }

    /**
     * Appends without notifying the view; a null argument is ignored.
     */
    public void addItems(List<PaymentPack> groups){
        if(items == null){
            items = new ArrayList<>();
        }

        if(groups!=null)
            items.addAll(groups);
    }

    public void setData(List<PaymentPack> result) {
        // Replaces the list without notifying the view; passing null empties the list.
        items = result;
    }

    /**
     * The only data method that calls notifyDataSetChanged itself.
     */
    public void addData(List<PaymentPack> result) {
        if (items == null) {
            items = new ArrayList<>();
        }

        if(result != null) {
            items.addAll(result);
        }

        notifyDataSetChanged();
    }

    public void insert(PaymentPack pack, int position) {
        insert(items, pack, position);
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
        // Position 0 gets -1; any other row uses the first character of its pack name as its
        // header id.
        if (position == 0) {
            return -1;
        } else {
            return getItemName(position).charAt(0);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public long generateHeaderId(int i) {
        return 0;
    }

    public String getItemName(int position) {
        // A custom header takes position 0, so positions shift down by one; a position past the
        // end yields an empty string.
        if (customHeaderView != null) {
            position--;
        }

        return position < items.size() ? items.get(position).getName() : "";
    }

    /**
     * Takes an index into items, not an adapter position, which is the same index the click
     * listener receives.
     */
    public PaymentPack getItem(int position) {
        return items.get(position);
    }

/**
 * The fields stay null when the row layout lacks their ids, because the binder looks them up as
 * optional views.
 */
public class ViewHolderPaymentPackItem extends UltimateRecyclerviewViewHolder {
        @Nullable
        @Bind(R.id.txt_title_promo)
        TextView titlePromo;
        @Nullable
        @Bind(R.id.txt_subtitle_promo)
        TextView subTitlePromo;

        public ViewHolderPaymentPackItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    public interface PaymentPackItemListener{
        /**
         * pos is the pack's index in items, with any header already subtracted.
         */
        void onClickPaymentPackItem(int pos);
    }

}
