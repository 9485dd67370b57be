/*
 * Shows a list of chosen images as small thumbnail previews in a RecyclerView, each with a delete
 * button. The adapter itself is the click listener for every delete button. It reads the holder
 * stored as the button's tag and passes that holder's current adapter position to the OnItemClick
 * callback, if one is set. The constructor keeps the caller's list itself, and the add and remove
 * methods change that list in place before notifying the RecyclerView.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.torradex.mibarrio.app.R;
import com.kbeanie.imagechooser.api.ChosenImage;

import java.io.File;
import java.util.List;

public class AddPhotosRecyclerAdapter extends RecyclerView.Adapter<AddPhotosRecyclerAdapter.ViewHolder> implements View.OnClickListener {
    private static final String TAG = AddPhotosRecyclerAdapter.class.getSimpleName();

    private OnItemClick onItemClick;
    private final Context ctx;
    /**
     * Shared with the caller, since the constructor stores the given list and makes no copy, so
     * changes made here or by the caller show in both.
     */
    private List<ChosenImage> items;

    public AddPhotosRecyclerAdapter(Context context, List<ChosenImage> items) {
        this.items = items;
        this.ctx = context;
    }

    @Override
    public AddPhotosRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_add_photo, parent, false);
        final AddPhotosRecyclerAdapter.ViewHolder holder = new AddPhotosRecyclerAdapter.ViewHolder(v);
        // One listener serves the delete button of every row. The row is found later from the
        // button's tag, so no position is captured when the holder is created.
        holder.deleteButton.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(AddPhotosRecyclerAdapter.ViewHolder holder, int position) {
        ChosenImage item = items.get(position);
        // The row view's tag holds the image, while the delete button's tag holds the holder.
        holder.itemView.setTag(item);
        // onClick casts this tag back to ViewHolder and reads its current adapter position.
        holder.deleteButton.setTag(holder);
        // The preview comes from the path of the small thumbnail file, turned into a URI for the
        // ImageView.
        holder.photoPreview.setImageURI(Uri.parse(new File(item.getFileThumbnailSmall()).toString()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClick(OnItemClick onItemClickListener) {
        this.onItemClick = onItemClickListener;
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.delete_photo:
                if (onItemClick != null) {
                    // Passes on the current position of the holder stored on the button. With no
                    // listener set, the click does nothing.
                    final int position = ((ViewHolder) view.getTag()).getAdapterPosition();
                    // NO_POSITION is returned when the holder has been removed or its position
                    // waits on a layout pass, for example on a second tap during a delete
                    // animation. Such clicks are dropped.
                    if (position != RecyclerView.NO_POSITION) {
                        onItemClick.onClick(view, position);
                    }
                }
                break;
        }
    }


    public interface OnItemClick {
        void onClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoPreview;
        public ImageButton deleteButton;


        public ViewHolder(View itemView) {
            super(itemView);

            photoPreview = (ImageView) itemView.findViewById(R.id.photo_preview);
            deleteButton = (ImageButton) itemView.findViewById(R.id.delete_photo);

        }
    }

    /**
     * The index may run from 0 to size inclusive. Only that row is animated in, and the rows after
     * it shift down by one.
     */
    public void add(ChosenImage item, int position) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void add(ChosenImage item) {
        items.add(item);
        // Appends to the end but refreshes every row instead of animating a single insertion.
        notifyDataSetChanged();
    }

    public void remove(ChosenImage item) {
        // The image must be in the list and is matched by equals. A missing item gives -1, and
        // List.remove(-1) then throws.
        int position = items.indexOf(item);
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void remove(int position) {
        // Later rows shift up by one. Because onClick reads each holder's current position, later
        // taps still report the right index.
        items.remove(position);
        notifyItemRemoved(position);
    }

    public ChosenImage getItem(int position) {
        return items.get(position);
    }
}
