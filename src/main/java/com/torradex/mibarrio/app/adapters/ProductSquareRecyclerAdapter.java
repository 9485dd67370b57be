/*
 * Shows promo products as tiles in a RecyclerView, each with a Picasso-loaded picture, a name and
 * a price line. onCreateViewHolder inflates a tile and makes this adapter the click listener for
 * its photo and container. onBindViewHolder stores the row position as the photo's tag and fills
 * the views. onClick reads that tag back and forwards photo clicks to the OnClickProduct callback,
 * while setData swaps the list and redraws every row.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torradex.android.data.model.parse.BusinessPromoProduct;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductSquareRecyclerAdapter extends RecyclerView.Adapter<ProductSquareRecyclerAdapter.ViewHolder> implements View.OnClickListener {
    private static final String TAG = ProductSquareRecyclerAdapter.class.getSimpleName();
    private final Context mContext;
    private final ProductSquareRecyclerAdapter.OnClickProduct onClick;
    /**
     * Stored as given and may be null, in which case getItemCount reports zero rows; setData
     * replaces it wholesale.
     */
    private List<BusinessPromoProduct> items;


    public ProductSquareRecyclerAdapter(Context context, List<BusinessPromoProduct> promoProducts, ProductSquareRecyclerAdapter.OnClickProduct onClickProduct) {
        mContext = context;
        onClick = onClickProduct;
        this.items = promoProducts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_product_gallery, parent, false);
        ViewHolder vh = new ViewHolder(v);


        // Both views share this adapter as listener; onClick filters by view id, and only the
        // photo id reaches the callback, so container clicks end there.
        vh.photoPreview.setOnClickListener(this);
        vh.container.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are reused across rows, so the position is written on every bind; onClick reads
        // it to know which product was tapped.
        holder.photoPreview.setTag(position);
        LogD.d(TAG, "width: " + holder.photoPreview.getWidth());
        BusinessPromoProduct product = items.get(position);
        if (product != null) {
            if (product.getPicture() != null) {
                // fit() makes Picasso wait until the view is measured before loading, and the grey
                // color fills the tile meanwhile.
                Picasso.with(mContext)
                        .load(product.getPicture().getUrl())
                        .placeholder(R.color.grey_backgroud_dark)
                        .fit()
                        .centerCrop()
                        .into(holder.photoPreview);
            } else {
                // On a recycled holder an earlier load for another product could still be pending;
                // cancelling it keeps that picture from landing after the image is cleared.
                Picasso.with(mContext).cancelRequest(holder.photoPreview);
                holder.photoPreview.setImageDrawable(null);
            }
            if (product.getName() != null) {
                holder.title.setText(product.getName());
            } else {
                // Reset rather than skipped so a recycled row does not keep the previous product's
                // name.
                holder.title.setText("");
            }

            String currency = product.getCurrency();
            if (currency == null)
                currency = "";
            // Price and currency are joined with a space, e.g. price 12.5 and currency "EUR" show
            // "12.5 EUR", and with no currency the text is "12.5 " with a trailing space.
            holder.subtitle.setText(product.getPrice() + " " + currency);
        }

    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView photoPreview;
        public View container;
        public TextView title;
        public TextView subtitle;

        public ViewHolder(View v) {
            super(v);

            photoPreview = (ImageView) v.findViewById(R.id.photo_preview);
            container = v.findViewById(R.id.container);
            title = (TextView) v.findViewById(R.id.title);
            subtitle = (TextView) v.findViewById(R.id.subtitle);
        }

    }


    /**
     * Receives the adapter position of the tapped product photo.
     */
    public interface OnClickProduct {
        public void onClickProduct(int position);
    }

    @Override
    public void onClick(View view) {
        Object object = view.getTag();
        int position;
        if (object != null) {
            // A tag of another type falls back to position 0, while a null tag drops the click.
            position = 0;
            if (object instanceof Integer)
                position = (int) object;
            switch (view.getId()) {
                case R.id.photo_preview:
                    if (onClick != null)
                        onClick.onClickProduct(position);
                    break;

            }
        }
    }

    /**
     * No per-item change is known, so every row is repainted.
     */
    public void setData(List<BusinessPromoProduct> products) {
        this.items = products;
        notifyDataSetChanged();
    }

}
