/*
 * Shows a fixed set of SOS post types as selectable rows, each with an icon and a label. The
 * highlight on each row comes from its model's selected flag. A click on any row goes to the
 * adapter, which passes the row view to the single registered OnItemSelected callback. The row's
 * tag holds the model bound to it. setItemSelected then marks the items whose type matches as
 * selected, clears all others and rebinds every row so the highlight moves.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.viewmodels.ViewTypeSOSPostModel;

import java.util.List;

public class TypeSOSPostRecyclerAdapter extends RecyclerView.Adapter<TypeSOSPostRecyclerAdapter.ViewHolder> implements View.OnClickListener {
    private static final String TAG = TypeSOSPostRecyclerAdapter.class.getSimpleName();
    public static final int NUM_COLUM = 4;
    /**
     * The constructor keeps the caller's list reference, so add, remove and setItemSelected change
     * the caller's list too.
     */
    private List<ViewTypeSOSPostModel> items;
    private final Context mContext;
    /**
     * Stays null until setOnItemSelected is called; row clicks before that only log an error.
     */
    private OnItemSelected onItemSelected;
    public interface OnItemSelected {
        void onItemSelected(View item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        // Hold a reference to the views for each data item in complex cases.
        public ImageView icon;
        public TextView textTypeSOS;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.image_type_sos_post);
            textTypeSOS = (TextView) itemView.findViewById(R.id.text_type_sos);
        }
    }

    public TypeSOSPostRecyclerAdapter(Context context, List<ViewTypeSOSPostModel> items) {
        mContext = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_type_sos_post, parent, false);
        // One adapter instance listens to every row. The clicked row is told apart only by the
        // model placed in its tag during binding.
        v.setOnClickListener(this);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ViewTypeSOSPostModel item = items.get(position);
        // Set item views based on your views and data model
        if (item.isSelected()) {
            holder.itemView.setSelected(true);
            holder.icon.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
            holder.icon.setSelected(false);
        }
        // The callback reads this tag to learn which model was clicked.
        holder.itemView.setTag(item);
        holder.textTypeSOS.setText(item.getTypeText());
        holder.icon.setImageResource(item.getResource());
    }

    @Override
    public void onClick(View view) {
        if (onItemSelected != null){
            onItemSelected.onItemSelected(view);
        }else{
            LogD.e(TAG, "Error onItemSelected null");
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * position must lie between 0 and the current size; List.add throws otherwise.
     */
    public void add(ViewTypeSOSPostModel item, int position) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(ViewTypeSOSPostModel item) {
        // If the item is not in the list, indexOf returns -1 and the remove call throws.
        int position = items.indexOf(item);
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Marks every item whose getType() equals the given item's type with == and clears the rest.
     * For example, with types A, B and C, passing B leaves only B selected. The full data-set
     * change rebinds all rows, so the row that was selected before loses its highlight.
     */
    public void setItemSelected(ViewTypeSOSPostModel itemSelected) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == itemSelected.getType()){
                items.get(i).setSelected(true);
                LogD.d(TAG, "Selected:"+items.get(i).toString());
            }else{
                items.get(i).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemSelected(OnItemSelected onItemSelected) {
        this.onItemSelected = onItemSelected;
    }
}
