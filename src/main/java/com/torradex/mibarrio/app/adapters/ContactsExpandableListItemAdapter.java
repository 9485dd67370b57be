/*
 * An expandable list adapter over PeoplePost audio items, filled once from SOSAudioManager when
 * constructed. Each item has a title view showing the audio name and its creation date and time.
 * Its content view holds a small audio player, a static map image, a checkbox that switches
 * between the two, and a delete icon. The current item travels through view tags that are
 * rewritten on every bind. Shared listeners, including this adapter's onClick, therefore read the
 * item bound at the moment of the event. Delete requests go to the hosting AudiosExpressActivity;
 * taps on the map open a maps URL in another app.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torradex.android.utils.date.UtilsDate;
import com.torradex.android.utils.images.ImageUtils;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.App;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.audio.SOSAudioPlayerSmall;
import com.torradex.mibarrio.app.data.managers.SOSAudioManager;
import com.torradex.mibarrio.app.data.model.AudioExpress;
import com.torradex.mibarrio.app.data.model.PeoplePost;
import com.torradex.mibarrio.app.ui.audioexpress.AudiosExpressActivity;
import com.nhaarman.listviewanimations.itemmanipulation.expandablelistitem.ExpandableListItemAdapter;
import com.parse.ParseGeoPoint;
import com.squareup.picasso.Picasso;

public class ContactsExpandableListItemAdapter extends ExpandableListItemAdapter<PeoplePost> implements View.OnClickListener {

    private static final String TAG = ContactsExpandableListItemAdapter.class.getSimpleName();
    private final Context mContext;

    public ContactsExpandableListItemAdapter(final Context context) {
        // Passes the card layout and the ids of its title and content containers, into which the
        // title and content views are placed.
        super(context, R.layout.view_expandable_audioslistitem_card, R.id.activity_expandablelistitem_card_title, R.id.activity_expandablelistitem_card_content);
        mContext = context;

        // The audios are copied only if the manager has at least one.
        if (SOSAudioManager.getInstance().getAudios() != null && SOSAudioManager.getInstance().getAudios().size() > 0)
            addAll(SOSAudioManager.getInstance().getAudios());

    }

    @NonNull
    @Override
    public View getTitleView(int position, View convertView, @NonNull ViewGroup parent) {

        View view = convertView;
        // The title view has no holder, so its three TextViews are looked up on every bind.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_row_title_expandable_audio, parent, false);
        }

        PeoplePost audioExpress = getItem(position);
        // Any exception while filling the fields is printed. Fields not yet set keep the text from
        // the recycled view.
        try {
            TextView text = (TextView) view.findViewById(R.id.text_title_audio_express);
            text.setText(audioExpress.getAudioName());

            TextView textDate = (TextView) view.findViewById(R.id.text_title_audio_express_date);
            // The same creation date is formatted twice: as a day/month/year date here, and as a
            // 24-hour time below.
            textDate.setText(UtilsDate.getStringDate("dd/MM/yyyy", audioExpress.getCreatedAt()));

            TextView textTime = (TextView) view.findViewById(R.id.text_title_audio_express_time);
            textTime.setText(UtilsDate.getStringDate("HH:mm", audioExpress.getCreatedAt()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @NonNull
    @Override
    public View getContentView(int position, View convertView, @NonNull ViewGroup parent) {
        final PeoplePost audioExpress = getItem(position);

        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_row_content_expandable_audio, parent, false);

            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.imageMap = (ImageView) view.findViewById(R.id.imagemap_audio_express);
            // The adapter itself handles both icons, and onClick tells them apart by view id.
            viewHolder.imageMap.setOnClickListener(this);
            viewHolder.mBtnAudioPlayer = (SOSAudioPlayerSmall) view.findViewById(R.id.audio_player_small);
            // This runs only for a new view. The else branch calls setAudio again and rewrites the
            // three tags when a view is recycled.
            viewHolder.mBtnAudioPlayer.setAudio(audioExpress);
            viewHolder.iconDelete = (ImageView) view.findViewById(R.id.icon_delete);
            viewHolder.iconDelete.setOnClickListener(this);
            final View rootView = view;
            // The map is loaded only after the player has been measured. The listener stays
            // registered, so this repeats after every layout pass of the player.
            viewHolder.mBtnAudioPlayer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The map size is the player's height by the app-wide width. For
                            // example, width 1080 and height 240 request "1080x240", so the map
                            // fills the player's slot.
                            final int height = viewHolder.mBtnAudioPlayer.getHeight();
                            final int width = App.getApplication().width;
                            LogD.d(TAG, "Height: " + height);
                            LogD.d(TAG, "width: " + width);


                            // The item comes from the image's tag when the Runnable runs, so the
                            // map matches the row's current item, not the one bound when the view
                            // was created.
                            Picasso.with(mContext)
                                    .load(ImageUtils.getStaticImageMapWithAPIKEY(((PeoplePost) viewHolder.imageMap.getTag()).getLocation(), width + "x" + height, "YOUR_GOOGLE_MAPS_API_KEY"))
                                    .placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.grey_backgroud_dark)))
                                    .into(viewHolder.imageMap);

                        }
                    });

                }
            });
            viewHolder.iconMap = (CheckBox) view.findViewById(R.id.icon_map);
            viewHolder.iconMap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // The tag is read at callback time, so it is whichever item the last bind
                    // stored.
                    AudioExpress audio = (AudioExpress) viewHolder.iconMap.getTag();

                    // A latitude or longitude of exactly 0.0 counts as no location. Only a toast
                    // is shown; the item's selection is not updated.
                    if (audio.getPosition().getLatitude() == 0.0 || audio.getPosition().getLongitude() == 0.0) {
                        Toast.makeText(mContext, mContext.getString(R.string.text_location_not_found), Toast.LENGTH_LONG).show();
                    } else {

                        // Storing the checked state on the item lets a later bind restore it
                        // through setChecked.
                        audio.setSelected(buttonView.isChecked());

                        if (buttonView.isChecked()) {

                            // INVISIBLE, not GONE, keeps the player's space, so the map occupies
                            // the same area.
                            viewHolder.mBtnAudioPlayer.setVisibility(View.INVISIBLE);
                            viewHolder.imageMap.setVisibility(View.VISIBLE);

                        } else {
                            viewHolder.mBtnAudioPlayer.setVisibility(View.VISIBLE);
                            viewHolder.imageMap.setVisibility(View.INVISIBLE);

                        }

                    }
                }
            });

            // The tags are set after the listeners are created; the listeners only read them when
            // an event fires.
            view.setTag(viewHolder);
            viewHolder.imageMap.setTag(audioExpress);
            viewHolder.iconMap.setTag(audioExpress);


            viewHolder.iconDelete.setTag(audioExpress);

        } else {
            ((ViewHolder) view.getTag()).mBtnAudioPlayer.setAudio(audioExpress);
            ((ViewHolder) view.getTag()).iconMap.setTag(audioExpress);
            ((ViewHolder) view.getTag()).iconDelete.setTag(audioExpress);
            ((ViewHolder) view.getTag()).imageMap.setTag(audioExpress);
        }

        // If the value changes, setChecked fires the checked-change listener, which reads the tag
        // just written. The stored selection and the visibility swap are therefore reapplied for
        // this item.
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.iconMap.setChecked(audioExpress.isSelected());

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The context must be an AudiosExpressActivity, or this cast throws
            // ClassCastException.
            case R.id.icon_delete:
                ((AudiosExpressActivity) mContext).showDeleteDialog((PeoplePost) v.getTag());
                break;
            case R.id.imagemap_audio_express:
                AudioExpress audioExpress = (AudioExpress) v.getTag();
                ParseGeoPoint point = audioExpress.getPosition();
                // The same zero-coordinate rule as the checkbox: either coordinate equal to 0.0
                // shows a toast instead of opening a map.
                if (point.getLatitude() == 0.0 || point.getLongitude() == 0.0) {
                    Toast.makeText(mContext, mContext.getString(R.string.text_location_not_found), Toast.LENGTH_LONG).show();
                } else {
                    try {
                        String uri = "http://maps.google.com/maps?q=loc:" + point.getLatitude() + "," + point.getLongitude();
                        LogD.d(TAG, "URI: " + uri);
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, mContext.getString(R.string.text_location_app_not_found), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    private class ViewHolder {
        public ImageView imageMap;
        public CheckBox iconMap;
        public SOSAudioPlayerSmall mBtnAudioPlayer;
        public ImageView iconDelete;
    }
}
