/*
 * Feeds post types to a dropdown, one icon-and-label row per type, always leaving out the final
 * entry of the list. The closed view and the dropdown rows share one builder, so both look the
 * same.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.viewmodels.ViewTypeSOSPostModel;

import java.util.List;

public class TypePostGenericAdapter extends ArrayAdapter<ViewTypeSOSPostModel> {

    /**
     * Kept for createTypePostView, which builds its views directly from this context.
     */
    private final Context context;
    /**
     * The same list given to the base adapter, so a position from the base class indexes it
     * directly.
     */
    private final List<ViewTypeSOSPostModel> types;

    public TypePostGenericAdapter(Context context, int textResourceId, List<ViewTypeSOSPostModel> data) {
        super(context, textResourceId, data);
        this.context = context;
        this.types = data;
    }

    @Override
    public int getCount() {
        // the last item is not shown
        int size =  super.getCount();
        // The last entry is hidden by reporting one fewer item: four types show positions 0 to 2,
        // and an empty list stays at 0 instead of -1.
        return size > 0 ? size -1:size;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        ViewHolderTypePost holder;
        // Because the count leaves out the final entry, that entry is never requested here.
        ViewTypeSOSPostModel type = types.get(position);

        // Views are inflated once and their children cached in a holder set as the tag; recycled
        // views reuse the holder and only get new text and icon.
        if (convertView == null) {
            holder = new ViewHolderTypePost();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_type_post_spinner, parent, false);

            holder.iconTypePost = (ImageView) convertView.findViewById(R.id.image_icon_type_post);
            holder.typePost = (TextView) convertView.findViewById(R.id.textview_type_post);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolderTypePost) convertView.getTag();
        }

        holder.typePost.setText(type.getTypeText());
        // The type's drawable is set as the background of the icon, not as its image content.
        holder.iconTypePost.setBackgroundResource(type.getResource());

        return convertView;
    }


    /**
     * Builds a horizontal row in code: a round icon sized by one dimension resource, followed by a
     * styled text view that is given no text. The row fills the width, takes its height from
     * size_item_normal and has equal padding on all four sides.
     */
    private View createTypePostView(View view, ViewTypeSOSPostModel typeViewModel) {

        TextView textView = new TextView(context);
        textView.setTextAppearance(context, R.style.TextviewSpinnerType);

        int heightImage = (int) context.getResources().getDimension(R.dimen.dimen_icon_oval_type_alert);

        CircleImageView thumbnail = new CircleImageView(context);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnail.setLayoutParams(new LinearLayout.LayoutParams(heightImage, heightImage));
        thumbnail.setBackgroundResource(typeViewModel.getResource());
        // A border width of 0 leaves only the type's background drawable visible.
        thumbnail.setBorderWidth(0);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        int height = (int) context.getResources().getDimension(R.dimen.size_item_normal);

        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        int paddingLinearLayout = (int) context.getResources().getDimension(R.dimen.activity_horizontal_margin);

        linearLayout.setPadding(paddingLinearLayout, paddingLinearLayout, paddingLinearLayout, paddingLinearLayout);

        linearLayout.addView(thumbnail);
        linearLayout.addView(textView);

        return linearLayout;
    }

    /**
     * Caches the icon and the label of one dropdown row.
     */
    public class ViewHolderTypePost {

        ImageView iconTypePost;
        TextView typePost;
    }
}
