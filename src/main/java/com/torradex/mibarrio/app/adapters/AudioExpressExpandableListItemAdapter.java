/*
 * Fills an expandable card list with recorded audio posts, which are read from the shared audio
 * manager when the adapter is built. A card's title shows the audio's name, creation date and
 * time. Its content holds a small player, a static map of where the audio was recorded, a checkbox
 * that switches between player and map, and a delete icon. The current audio is stored as the tag
 * of the map image, checkbox and delete icon, so the shared click handlers and the map loader read
 * it from there. Delete taps go to the hosting AudiosExpressActivity, and map taps open the
 * coordinates in a maps viewer.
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
import com.torradex.mibarrio.app.data.model.PeoplePost;
import com.torradex.mibarrio.app.ui.audioexpress.AudiosExpressActivity;
import com.nhaarman.listviewanimations.itemmanipulation.expandablelistitem.ExpandableListItemAdapter;
import com.parse.ParseGeoPoint;
import com.squareup.picasso.Picasso;

public class AudioExpressExpandableListItemAdapter extends ExpandableListItemAdapter<PeoplePost> implements View.OnClickListener {

    private static final String TAG = AudioExpressExpandableListItemAdapter.class.getSimpleName();
    private final Context mContext;

    public AudioExpressExpandableListItemAdapter(final Context context) {
        super(context, R.layout.view_expandable_audioslistitem_card, R.id.activity_expandablelistitem_card_title,

                R.id.activity_expandablelistitem_card_content);
        this.mContext = context;
        // The manager's audios are read only here, in the constructor. A null or empty list leaves
        // the adapter empty.
        if (SOSAudioManager.getInstance().getAudios() != null && SOSAudioManager.getInstance().getAudios().size() > 0) {
            addAll(SOSAudioManager.getInstance().getAudios());
        }
    }

    @NonNull
    @Override
    public View getTitleView(final int position, final View convertView, @NonNull final ViewGroup parent) {
        final View view;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_row_title_expandable_audio, parent, false);
        } else {
            view = convertView;
        }

        // Fetch audios by position
        PeoplePost audioExpress = getItem(position);
        // Any exception while filling the three fields is printed and swallowed, so the row is
        // still returned. Fields after the failing one keep what they held before, which may come
        // from a recycled row.
        try {
            TextView text = (TextView) view.findViewById(R.id.text_title_audio_express);
            text.setText(audioExpress.getAudioName());

            TextView textDate = (TextView) view.findViewById(R.id.text_title_audio_express_date);
            textDate.setText(UtilsDate.getStringDate("dd/MM/yyyy", audioExpress.getCreatedAt()));

            TextView textTime = (TextView) view.findViewById(R.id.text_title_audio_express_time);
            textTime.setText(UtilsDate.getStringDate("HH:mm", audioExpress.getCreatedAt()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return view;
    }

    @NonNull
    @Override
    public View getContentView(final int position, final View convertView, @NonNull final ViewGroup parent) {
        final View view;
        final PeoplePost audioExpress = getItem(position);
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_row_content_expandable_audio, parent, false);
            // Listeners and the layout callback are attached only when a row is first inflated.
            // Recycled rows get the new audio, new tags and a new map request.
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.imageMap = (ImageView) view.findViewById(R.id.imagemap_audio_express);
            viewHolder.imageMap.setOnClickListener(this);

            viewHolder.mBtnAudioPlayer = (SOSAudioPlayerSmall) view.findViewById(R.id.audio_player_small);
            viewHolder.mBtnAudioPlayer.setAudio(audioExpress);

            viewHolder.iconDelete = (ImageView) view.findViewById(R.id.icon_delete);
            viewHolder.iconDelete.setOnClickListener(this);

            // The player's height is known only after layout, so the first map request has to come
            // from this callback and can't be made directly.
            viewHolder.mBtnAudioPlayer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // A pass where either size is 0 is skipped, and the listener stays registered.
                    // After the first load it removes itself; a recycled row requests its map
                    // again when it is rebound.
                    if (loadStaticMap(viewHolder)) {
                        // Asegurarnos de eliminar un listener a un view correspondiente.
                        viewHolder.mBtnAudioPlayer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }

            });

            viewHolder.iconMap = (CheckBox) view.findViewById(R.id.icon_map);
            viewHolder.iconMap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    // The audio is read from the checkbox tag, so after recycling it is the row's
                    // current audio and not the one it was inflated with.
                    PeoplePost audio = (PeoplePost) viewHolder.iconMap.getTag();
                    // A latitude or longitude of exactly 0 counts as no location. In that case the
                    // selection isn't stored and a toast is shown.
                    if (audio.getLocation().getLatitude() != 0 && audio.getLocation().getLongitude() != 0) {
                        // The checked state is saved on the audio so that getContentView can
                        // restore it through setChecked when the row is rebound.
                        audio.setSelected(buttonView.isChecked());
                        if (buttonView.isChecked()) {
                            // Only one of the player and the map is visible at a time.
                            viewHolder.mBtnAudioPlayer.setVisibility(View.INVISIBLE);
                            viewHolder.imageMap.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.mBtnAudioPlayer.setVisibility(View.VISIBLE);
                            viewHolder.imageMap.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.text_location_not_found), Toast.LENGTH_LONG).show();
                    }

                }
            });
            // The holder is stored on the row so that a recycled convertView can reach its widgets
            // without looking them up again.
            view.setTag(viewHolder);
            viewHolder.imageMap.setTag(audioExpress);
            viewHolder.iconMap.setTag(audioExpress);
            viewHolder.iconDelete.setTag(audioExpress);
        } else {
            view = convertView;
            ((ViewHolder) view.getTag()).mBtnAudioPlayer.setAudio(audioExpress);
            ((ViewHolder) view.getTag()).iconMap.setTag(audioExpress);
            ((ViewHolder) view.getTag()).iconDelete.setTag(audioExpress);
            ((ViewHolder) view.getTag()).imageMap.setTag(audioExpress);
            // A recycled row is usually laid out already, so the map is requested right away. If
            // its height is still 0, nothing loads.
            loadStaticMap((ViewHolder) view.getTag());
        }

        final ViewHolder holder = (ViewHolder) view.getTag();
        // setChecked runs after the tags are updated. When the state differs from the recycled
        // view's, the change listener fires and reads this row's audio, then switches player and
        // map to match.
        holder.iconMap.setChecked(audioExpress.isSelected());
        return view;
    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.icon_delete:
                ((AudiosExpressActivity) mContext).showDeleteDialog((PeoplePost) v.getTag());
                break;

            case R.id.imagemap_audio_express:
                Intent intent = null;
                PeoplePost audio = (PeoplePost) v.getTag();
                ParseGeoPoint geoPoint = audio.getLocation();

                // Uses the same zero test as the checkbox, so either coordinate being 0 is treated
                // as unknown.
                if (geoPoint.getLatitude() != 0 && geoPoint.getLongitude() != 0) {
                    try {
                        // The loc query is latitude, comma, longitude in the doubles' default
                        // string form, for example loc:19.43,-99.13.
                        final String URI = "http://maps.google.com/maps?q=loc:" + geoPoint.getLatitude() + "," + geoPoint.getLongitude();
                        LogD.d(TAG, "URI: " + URI);
                        intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(URI));
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, mContext.getString(R.string.text_location_app_not_found), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.text_location_not_found), Toast.LENGTH_LONG).show();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Returns false without loading while either size is 0, which tells the layout callback to
     * keep waiting. Returns true once a load has started.
     */
    private boolean loadStaticMap(final ViewHolder viewHolder) {
        final int STATIC_MAP_HEIGHT = viewHolder.mBtnAudioPlayer.getHeight();
        // The size string is built as STATIC_MAP_WIDTH + "x" + STATIC_MAP_HEIGHT, that
        // is app width by player height. For example, 1080 and 200 give "1080x200".
        final int STATIC_MAP_WIDTH = App.getApplication().width;
        if (STATIC_MAP_HEIGHT == 0 || STATIC_MAP_WIDTH == 0) {
            return false;
        }
        PeoplePost audio = (PeoplePost) viewHolder.imageMap.getTag();
        // Picasso cancels any earlier request into the same ImageView, so a recycled row's old map
        // is replaced. fit() waits until the image view is measured.
        Picasso.with(mContext).load(ImageUtils.getStaticImageMapWithAPIKEY(audio.getLocation(),
                (STATIC_MAP_WIDTH + "x" + STATIC_MAP_HEIGHT),
                "YOUR_GOOGLE_MAPS_API_KEY"))
                .fit().placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.grey_backgroud_dark)))
                .into(viewHolder.imageMap);
        return true;
    }

    /**
     * Holds the widgets of one content row and is stored as that row's tag.
     */
    private class ViewHolder {
        public ImageView imageMap;
        public ImageView iconDelete;
        public CheckBox iconMap;
        public SOSAudioPlayerSmall mBtnAudioPlayer;
    }
}
