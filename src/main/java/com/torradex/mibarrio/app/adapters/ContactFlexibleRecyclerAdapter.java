/*
 * A RecyclerView adapter that shows a list of Userinfo entries as selectable rows, each with an
 * avatar and a full name. Selection state belongs to the FlexibleAdapter superclass, read through
 * isSelected and changed through setMode and selectAll. Each ViewHolder keeps a reference back to
 * this adapter. It forwards taps to the OnItemClickListener, then repaints its own background from
 * the current selection. The add and remove methods change the backing list in place and then send
 * the matching RecyclerView notification.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torradex.android.adapter.FlexibleAdapter;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.viewmodels.ViewContactModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ContactFlexibleRecyclerAdapter extends FlexibleAdapter<ContactFlexibleRecyclerAdapter.ViewHolder, Userinfo> {

    private static final String TAG = ContactFlexibleRecyclerAdapter.class.getSimpleName();

    /**
     * Set by the constructor or setOnItemClickListener. Every click handler in ViewHolder
     * dereferences it without a check, so it must be non-null before any row is tapped.
     */
    private OnItemClickListener mClickListener;
    private final Context mContext;
    /**
     * This is the caller's list, not a copy, so the add and remove methods below also change the
     * caller's list.
     */
    private List<Userinfo> items;
    /**
     * While this is false, position 0 reports EXAMPLE_VIEW_TYPE. Nothing in this class sets it to
     * true.
     */
    private boolean mUserLearnedSelection = false;
    /**
     * Set by setMode(MODE_SINGLE) and by selectAll. Both flags are read only in onBindViewHolder,
     * which clears them 200 ms after a bind.
     */
    private boolean mLastItemInActionMode = false;
    private boolean mSelectAll = false;
    private int itemLayout;

    public static final int MODE_SINGLE = 1, MODE_MULTI = 2;
    private static final int EXAMPLE_VIEW_TYPE = 0;
    private static final int ROW_VIEW_TYPE = 1;

    /**
     * onListItemClick returns whether the row should repaint its activation. A long click always
     * repaints.
     */
    public interface OnItemClickListener {
        boolean onListItemClick(int position);
        void onListItemLongClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * Holds the adapter so the click handlers can reach both the listener and the selection state.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ContactFlexibleRecyclerAdapter mAdapter;
        public ImageView image;
        public TextView text;
        public TextView textState;
        private final View container;
        public ViewHolder(View itemView, ContactFlexibleRecyclerAdapter adapter) {
            super(itemView);
            mAdapter = adapter;
            image = (ImageView) itemView.findViewById(R.id.image_contact_small);
            text = (TextView) itemView.findViewById(R.id.text_title_contact);
            textState = (TextView) itemView.findViewById(R.id.text_contact_state);
            // The state label is always hidden in this adapter.
            textState.setVisibility(View.GONE);
            container = itemView.findViewById(R.id.conteiner_item_contact_small);

            // Tapping the avatar acts like a long click on the row
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The avatar tap is forwarded as a long click. The position comes from
                    // getAdapterPosition and reaches the listener unchanged.
                    mAdapter.mClickListener.onListItemLongClick(getAdapterPosition());
                    // Runs after the listener so it reads the selection the listener has just
                    // changed.
                    toggleActivation();
                }
            });
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

        }

        /**
         * This does not flip anything; it copies isSelected into the activated flag. It then picks
         * one of two backgrounds, so it only reflects the listener's changes.
         */
        private void toggleActivation() {
            itemView.setActivated(mAdapter.isSelected(getAdapterPosition()));
            if(itemView.isActivated()) {
                container.setBackgroundResource(R.drawable.rectangle_secondary_light);
            } else {
                container.setBackgroundResource(R.drawable.selector_section_menu);
            }
        }

        @Override
        public void onClick(View view) {
            // Repaints only when the listener returns true, so plain taps that do not change
            // selection leave the row as it is.
            if (mAdapter.mClickListener.onListItemClick(getAdapterPosition())) {
                toggleActivation();
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the event, so the ordinary click handler does not also fire.
            mAdapter.mClickListener.onListItemLongClick(getAdapterPosition());
            toggleActivation();
            return true;
        }
    }

    private static int setColorAlpha(int color, int alpha){
        alpha = alpha << 24;
        return alpha | (color & 0x00ffffff);
    }


    @Override
    public void updateDataSet(String param) {
        LogD.d(TAG, "updateDataSet");
    }

    @Override
    public Userinfo getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
        return items.get(position);
    }

    public ContactFlexibleRecyclerAdapter(Context context, List<Userinfo> items, OnItemClickListener listener) {
        this.mContext = context;
        this.items = items;
        mClickListener = listener;
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        if(mode == MODE_SINGLE)
            mLastItemInActionMode = true;
    }

    @Override
    public void selectAll() {
        // The flag is set before the superclass call, so any rebind that call causes already sees
        // it.
        mSelectAll = true;
        super.selectAll();
    }

    @Override
    public int getItemViewType(int position) {
        // Because mUserLearnedSelection stays false, position 0 always reports EXAMPLE_VIEW_TYPE.
        // onCreateViewHolder inflates the same layout for both types.
        return (position == 0 && !mUserLearnedSelection) ? EXAMPLE_VIEW_TYPE : ROW_VIEW_TYPE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // applies its layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_row_contact_selectable, parent, false);
        return new ViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // A null entry skips the text and image update, so a recycled holder keeps the previous
        // row's content. Activation and background are still applied.
        Userinfo item = items.get(position);
        if (item != null) {
            holder.itemView.setTag(item);
            holder.text.setText(item.getNameSurname());
            // A profile photo is loaded and fitted to the view, with the default avatar as
            // placeholder.
            if (item.getPhotoFileProfile() != null)
                Picasso.with(holder.image.getContext()).load(item.getPhotoFileProfile().getUrl()).fit().placeholder(R.drawable.user_img_default).into(holder.image);
            else {
                // Cancelling is required because a load still pending for an earlier row bound to
                // this recycled view would otherwise replace the default image.
                Picasso.with(holder.image.getContext()).cancelRequest(holder.image);
                holder.image.setImageResource(R.drawable.user_img_default);
            }
        }

        // Handle activation
        holder.itemView.setActivated(isSelected(position));

        // Clears both flags on the view's message queue 200 ms after a bind that saw either of
        // them set.
        if (mSelectAll || mLastItemInActionMode) {
            holder.itemView.postDelayed(new Runnable() {
            @Override
                public void run() {
                    mSelectAll = mLastItemInActionMode = false;
                }
            }, 200);
        }

        // Selected rows get a bordered grey background here, while toggleActivation uses a
        // different drawable. The look set by a tap therefore lasts until the row is rebound.
        if(isSelected(position)) {
            holder.container.setBackgroundResource(R.drawable.rectangle_grey_with_border);
        } else {
            holder.container.setBackgroundResource(R.drawable.selector_section_menu);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The position must be between 0 and size inclusive, or List.add throws.
     */
    public void add(Userinfo item, int position) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Appends to the end of the list and refreshes every row.
     */
    public void addAll(List<Userinfo> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The position is found with equals. If nothing matches, indexOf returns -1 and
     * items.remove(-1) throws IndexOutOfBoundsException.
     */
    public void remove(ViewContactModel item) {
        int position = items.indexOf(item);
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Replaces the reference, so later add and remove calls change the newly passed list.
     */
    public void setData(List<Userinfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Removes every element equal to any element of the argument, then refreshes every row.
     */
    public void removeAll(List<Userinfo> items) {
        this.items.removeAll(items);
        notifyDataSetChanged();
    }

    /**
     * Same behaviour as add, with the arguments in the other order.
     */
    public void addData(Userinfo newModelData, int position) {
        items.add(position, newModelData);
        notifyItemInserted(position);
    }

    /**
     * Removes by index, so the rows after it shift up by one, as notifyItemRemoved tells the view.
     */
    public void removeData(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }
}
