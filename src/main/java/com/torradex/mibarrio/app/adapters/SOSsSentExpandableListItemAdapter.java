/*
 * Shows the sent alerts that SOSSentManager holds when the adapter is built, as expandable cards.
 * Each collapsed title shows the alert's comment plus the date and time it was created. The
 * expanded content shows a static map image, requested only once layout gives the image a real
 * height. The image view's tag always carries the post currently bound, so tapping the map opens
 * that post's coordinates. A per-view holder keeps the pending layout listener so a recycled view
 * can drop it before registering a new one.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torradex.android.utils.date.UtilsDate;
import com.torradex.android.utils.images.ImageUtils;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.App;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.audio.SOSAudioPlayerSmall;
import com.torradex.mibarrio.app.data.managers.SOSSentManager;
import com.torradex.mibarrio.app.data.model.PeoplePost;
import com.nhaarman.listviewanimations.itemmanipulation.expandablelistitem.ExpandableListItemAdapter;
import com.parse.ParseGeoPoint;
import com.squareup.picasso.Picasso;

/**
 * Adapter class that extends {@link ExpandableListItemAdapter} and implements the
 * {@link ExpandableListItemAdapter#getTitleView(int, android.view.View, android.view.ViewGroup)} and
 * {@link ExpandableListItemAdapter#getContentView(int, android.view.View, android.view.ViewGroup)}
 * methods.
 */
public class SOSsSentExpandableListItemAdapter extends ExpandableListItemAdapter<PeoplePost> implements View.OnClickListener {

    private static final String TAG = SOSsSentExpandableListItemAdapter.class.getSimpleName();
    private final Context mContext;

    /**
     * Items are copied in once, here, and only when the manager's list is non-null and has at
     * least one entry; an empty or null list leaves the adapter empty.
     */
    public SOSsSentExpandableListItemAdapter(final Context context) {
        // Passes the card layout and the ids of its title and content containers; the base class
        // places the views returned by getTitleView and getContentView into those containers.
        super(context,  R.layout.view_expandable_audioslistitem_card, R.id.activity_expandablelistitem_card_title, R.id.activity_expandablelistitem_card_content);
        mContext = context;

        if(SOSSentManager.getInstance().getSosSents() != null && SOSSentManager.getInstance().getSosSents().size()> 0){
            addAll(SOSSentManager.getInstance().getSosSents());
        }
    }

    @Override
    @NonNull
    public View getTitleView(int position, View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        // A recycled title view is reused as-is, so every field below must be set or hidden on
        // each bind to avoid showing a previous row's data.
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            v = inflater.inflate(R.layout.view_row_title_expandable_sos_sent, parent, false);
        }

        final PeoplePost alarm = getItem(position);
        // Any failure while filling the row, such as a null creation date, is only printed, and
        // the partly filled view is still returned.
        try{

            TextView text_message = (TextView) v.findViewById(R.id.text_message_alert);
            // A null or empty comment hides the message line so the title shows only the date and
            // time; visibility is set in both branches because the view may be recycled.
            if(alarm.getComment() != null && !alarm.getComment().equals("")) {
                text_message.setText(alarm.getComment());
                text_message.setVisibility(View.VISIBLE);
            }else{
                text_message.setVisibility(View.GONE);
            }

            TextView text_date = (TextView) v.findViewById(R.id.text_title_sos_sent_date);
            // The same createdAt value is formatted twice, once as day/month/year and once as
            // 24-hour hours:minutes for the separate time field.
            text_date.setText(UtilsDate.getStringDate("dd/MM/yyyy", alarm.getCreatedAt()));


            TextView text_time = (TextView) v.findViewById(R.id.text_title_sos_sent_time);
            text_time.setText(UtilsDate.getStringDate("HH:mm", alarm.getCreatedAt()));
        }catch (Exception e){
            e.printStackTrace();
        }
        return v;
    }

    @Override
    @NonNull
    public View getContentView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = null;
        try {
            final PeoplePost alarm = getItem(position);

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                view = inflater.inflate(R.layout.view_row_content_expandable_sos, parent, false);
            /* cache the views */
                final ViewHolder viewHolder = new ViewHolder();
                viewHolder.imageMap = (ImageView) view.findViewById(R.id.imagemap);
                // The listener is attached only when the view is inflated; recycled views keep it,
                // and the post it acts on comes from the tag refreshed on every bind.
                viewHolder.imageMap.setOnClickListener(this);
                view.setTag(viewHolder);
                // The tag is set in both branches so onClick always reads the post now shown, not
                // the one the view was first inflated for.
                viewHolder.imageMap.setTag(alarm);
            } else {

                view = convertView;
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.imageMap.setTag(alarm);
            }

            final ViewHolder holder = (ViewHolder) view.getTag();
            ViewTreeObserver vto = holder.imageMap.getViewTreeObserver();
            // Removing the earlier listener stops a recycled view from loading the previous post's
            // map into the same image once layout completes.
            if (holder.layoutListener != null)
                vto.removeGlobalOnLayoutListener(holder.layoutListener);
            holder.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    int height = holder.imageMap.getHeight();
                    // The map width comes from the application-wide width value, while the height
                    // is the image view's own measured height.
                    int width = App.getApplication().width;

                    LogD.d(TAG, "Height: " + height);
                    LogD.d(TAG, "width: " + width);

                    // Before layout finishes the height is 0, so the listener stays registered
                    // until both sizes are non-zero, then removes itself so the map loads only
                    // once; for a height of 300 and a width of 1080 the size string becomes
                    // "1080x300".
                    if (height != 0 && width != 0) {
                        holder.imageMap.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // A dark grey colour is shown while the map image downloads.
                        Picasso.with(mContext).load(ImageUtils.getStaticImageMapWithAPIKEY(alarm.getLocation(), width +"x" + height, "YOUR_GOOGLE_MAPS_API_KEY"))
                                .placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.grey_backgroud_dark)))
                                .into(holder.imageMap);
                    }
                }

            };
            vto.addOnGlobalLayoutListener(holder.layoutListener);

        }catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }


    @Override
    public void onClick(View v) {


        switch (v.getId()){
            case R.id.imagemap:

                PeoplePost post = (PeoplePost) v.getTag();
                ParseGeoPoint point = post.getLocation();
                // A location whose latitude or longitude is exactly 0 is treated as missing and
                // only produces a toast.
                if(point.getLatitude() != 0 && point.getLongitude() != 0) {
                    try{

                        // The query puts the latitude and longitude, joined by a comma, after
                        // "loc:" so the maps URL opens that exact point.
                        String url = "http://maps.google.com/maps?q=loc:" + point.getLatitude() + "," + point.getLongitude();
                        LogD.d(TAG, "URI: " + url);
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                        // ACTION_VIEW lets any installed app that handles the URL open it; if none
                        // can, the catch below tells the user with a toast.
                        mContext.startActivity(intent);

                    }catch(android.content.ActivityNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, mContext.getString(R.string.text_location_app_not_found), Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(mContext, mContext.getString(R.string.text_location_not_found), Toast.LENGTH_LONG).show();
                }


                break;
            default:
                break;
        }
    }

    /**
     * Holder stored as the content view's tag; layoutListener is the only field reused across
     * binds, kept so the next bind can unregister it.
     */
    private class ViewHolder {
        public ImageView imageMap;
        public ImageView iconDelete;
        public CheckBox iconMap;
        public SOSAudioPlayerSmall mBtnAudioPlayer;
        public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    }
}
