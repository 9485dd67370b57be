/*
 * Shows a list of BusinessPromoProduct objects as rows, loading each picture through Picasso and
 * setting the product name as the title. The image and the row container are tagged with the
 * position, so one onClick can pass that position to the ProductItemListener. The list-changing
 * methods here do not call any notify method, so callers must refresh the adapter themselves.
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

import com.torradex.android.data.model.parse.BusinessPromoProduct;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.mibarrio.app.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProductListUltimateAdapter extends UltimateViewAdapter implements View.OnClickListener {
    private static final String TAG = ProductListUltimateAdapter.class.getSimpleName();
    private final Context      mContext;
    private       ProductItemListener      onClickItem;
    private List<BusinessPromoProduct> items  = new ArrayList<>();

    public ProductListUltimateAdapter(Context context, List<BusinessPromoProduct> data) {
        mContext=context;
        items=data;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Rows are created only in onCreateViewHolder; this returns no holder.
        return null;
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_row_item_product_list, parent, false);

        ViewHolderProductItem vh = new ViewHolderProductItem(view);
        // Both the image and the whole container open the same item.
        vh.imagePromo.setOnClickListener(this);
        vh.container.setOnClickListener(this);
        return vh;
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The position is used as a list index with no header offset, unlike getItemName.
        final BusinessPromoProduct product = items.get(position);

        if (holder instanceof ViewHolderProductItem) {
            if (product != null) {
                // A row without a picture still gets a load with the grey placeholder, so a
                // recycled row's old image is replaced.
                if (product.getPicture() != null)
                    Picasso.with(mContext).load(product.getPicture().getUrl()).fit().centerCrop().placeholder(R.color.grey_backgroud_light).into(((ViewHolderProductItem) holder).imagePromo);
                else
                    Picasso.with(mContext).load(R.color.grey_backgroud_light).fit().placeholder(R.color.grey_backgroud_light).into(((ViewHolderProductItem) holder).imagePromo);

                ((ViewHolderProductItem) holder).titlePromo.setText(product.getName());

            } else {
                // A null product is only logged; its views are still tagged so clicks keep
                // working.
                LogD.e(TAG, "Receiver null: " + position);
            }

            ((ViewHolderProductItem) holder).imagePromo.setTag(position);
            ((ViewHolderProductItem) holder).container.setTag(position);
        }
    }

    public void setOnClickListener(ProductItemListener onClick) {
        onClickItem = onClick;
    }

    @Override
    public void onClick(View view) {
        try {
            // A view with no tag fails on unboxing, and the catch below turns that into a toast.
            // Both ids send the same position to the listener.
            final int position = (Integer) view.getTag();
            if (view.getId() == R.id.imagebutton)
                if (onClickItem != null) onClickItem.onClickProductItem(position);

            if (view.getId() == R.id.conteiner)
                if (onClickItem != null) onClickItem.onClickProductItem(position);

        } catch (Exception e) {
            e.printStackTrace();
            ToastD.showText("Error on products adapter");
        }
    }

    public void addItems(List<BusinessPromoProduct> products) {

        // Creates the list when it is null and ignores null input; the rows are not refreshed.
        if (items == null) items = new ArrayList<>();
        if (products != null)
            items.addAll(products);
    }

    public void setData(List<BusinessPromoProduct> result) {
        // Stores the list reference itself without refreshing the rows.
        this.items = result;
    }

    public void addData(List<BusinessPromoProduct> result) {
        // Unlike addItems, this does not check products for null.
        if (items == null) items = new ArrayList<>();
        this.items.addAll(result);
    }

    public void insert(BusinessPromoProduct data, int position) {
        insert(items, data, position);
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
     * Please override this if you want to bind header view, otherwise, there is note need to implement this.
     */
    @Override
    public long getHeaderId(int position) {
        // Position 0 gets -1; any other position uses the first character of the product name, for
        // example "Pan" gives 'P'.
        return position == 0 ? -1 : getItemName(position).charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    /**
     * Bind Header View
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public String getItemName(int position) {
        // Removes the header offset and returns "" past the end of the list.
        if (customHeaderView != null) position--;
        return position < items.size() ? items.get(position).getName() : "";
    }

    public BusinessPromoProduct getItem(int position) {
        return items.get(position);
    }

    @Override
    public long generateHeaderId(int position) {
        // Every position gets the same header id.
        return 0;
    }

    public interface ProductItemListener {
        public void onClickProductItem(int position);
    }

    /**
     * Non-static inner class whose fields are filled by the generated ViewBinder that
     * ButterKnife.bind runs; a field stays null when its id is missing from the layout.
     */
    public class ViewHolderProductItem extends UltimateRecyclerviewViewHolder {
        @Nullable
        @Bind(R.id.imagebutton)
        ImageButton imagePromo;
        @Nullable
        @Bind(R.id.txt_title)
        TextView    titlePromo;
        @Nullable
        @Bind(R.id.txt_subtitle)
        TextView    subTitlePromo;
        @Nullable
        @Bind(R.id.conteiner)
        View        container;

        public ViewHolderProductItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
