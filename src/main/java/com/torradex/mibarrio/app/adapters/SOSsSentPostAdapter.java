/*
 * Lists alert posts as expandable cards, in one of two modes chosen at construction. In the
 * own-user mode each title shows the post author's name and avatar, and tapping the avatar opens
 * that user's profile. Otherwise the title shows the post comment and a radio icon. Expanded
 * content shows a static map sized after layout, and tapping it hands the post to
 * MiBarrioActivityManager. The same list given to the constructor is both added to the adapter and
 * kept in posts, where avatar clicks look up the user by position.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.utils.date.UtilsDate;
import com.torradex.android.utils.images.ImageUtils;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.proxy.UserinfoParseProxyObject;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.App;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.audio.SOSAudioPlayerSmall;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.nhaarman.listviewanimations.itemmanipulation.expandablelistitem.ExpandableListItemAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class that extends {@link ExpandableListItemAdapter} and implements the
 * {@link ExpandableListItemAdapter#getTitleView(int, android.view.View, android.view.ViewGroup)} and
 * {@link ExpandableListItemAdapter#getContentView(int, android.view.View, android.view.ViewGroup)}
 * methods.
 */
public class SOSsSentPostAdapter extends ExpandableListItemAdapter<UserPost> implements View.OnClickListener {

    private static final String TAG = SOSsSentPostAdapter.class.getSimpleName();
    private final Context mContext;

    private boolean mOwnUser = false;
    /**
     * Replaced by the caller's list in either constructor; onClick indexes it with the position
     * stored in the avatar's tag.
     */
    private List<UserPost> posts = new ArrayList<>();

    /**
     * Leaves mOwnUser false, so titles show the comment and the radio icon instead of the author.
     */
    public SOSsSentPostAdapter(final Context context, List<UserPost> postsReceivers) {
        super(context,  R.layout.view_expandable_audioslistitem_card, R.id.activity_expandablelistitem_card_title, R.id.activity_expandablelistitem_card_content);
        mContext = context;

        posts = postsReceivers;
        if(posts != null && posts.size()> 0){
            addAll(posts);
        }
    }

    public SOSsSentPostAdapter(final Context context, List<UserPost> postsReceivers, boolean ownUser) {
        super(context,  R.layout.view_expandable_audioslistitem_card, R.id.activity_expandablelistitem_card_title, R.id.activity_expandablelistitem_card_content);
        mContext = context;

        posts = postsReceivers;
        mOwnUser = ownUser;
        // Items are added only when the list is non-null and non-empty; posts still keeps a null
        // reference if one was passed.
        if(posts != null && posts.size()> 0){
            addAll(posts);
        }
    }

    @Override
    @NonNull
    public View getTitleView(int position, View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            v = inflater.inflate(R.layout.view_row_title_expandable_sos_sent, parent, false);
        }

        final UserPost alarm = getItem(position);
        try{

            TextView text_message = (TextView) v.findViewById(R.id.text_message_alert);

            // In own-user mode the message line always shows the author's name, and the comment is
            // ignored.
            if (mOwnUser) {

                if(alarm.getUserInfo() != null) {
                    text_message.setText(alarm.getUserInfo().getName());
                }else{
                    // Clearing the text stops a recycled row from keeping the previous author's
                    // name.
                    text_message.setText("");
                    LogD.e(TAG, "User null");
                }

            }else{

                // A null or empty comment hides the message line; both branches set visibility
                // because title views are recycled.
                if(alarm.getComment() != null && !alarm.getComment().equals("")) {
                    text_message.setText(alarm.getComment());
                    text_message.setVisibility(View.VISIBLE);
                }else{
                    text_message.setVisibility(View.GONE);
                }
            }

            TextView text_date = (TextView) v.findViewById(R.id.text_title_sos_sent_date);
            text_date.setText(UtilsDate.getStringDate("dd/MM/yyyy", alarm.getCreatedAt()));


            TextView text_time = (TextView) v.findViewById(R.id.text_title_sos_sent_time);
            text_time.setText(UtilsDate.getStringDate("HH:mm", alarm.getCreatedAt()));
        }catch (Exception e){
            e.printStackTrace();
        }

        // The avatar block sits outside the first try, so the avatar and icon visibility are still
        // set even if filling the text fields failed.
        if(mOwnUser){

            CircleImageView circleImageView = (CircleImageView) v.findViewById(R.id.imageUser);

            try {

                // fetchIfNeeded loads the user object from the Parse server when its data isn't
                // loaded yet; the photo URL is used only when a profile_picture file exists, and
                // any exception here falls back to the default image.
                if(alarm.getUserInfo() != null && alarm.getUserInfo().fetchIfNeeded().getParseFile("profile_picture") != null)
                    Picasso.with(mContext).load(alarm.getUserInfo().getPhotoFileProfile().getUrl()).placeholder(R.drawable.user_img_default).fit().into(circleImageView);
                else
                    Picasso.with(mContext).load(R.drawable.user_img_default).fit().into(circleImageView);

            }catch (Exception e){
                e.printStackTrace();
                Picasso.with(mContext).load(R.drawable.user_img_default).fit().into(circleImageView);
            }
            circleImageView.setVisibility(View.VISIBLE);

            circleImageView.setOnClickListener(this);
            // The tag carries the adapter position, which onClick reads back as an int to find the
            // post's author.
            circleImageView.setTag(position);
            // Only one of the radio icon and the avatar is visible, and both are set on every bind
            // so recycled rows match the current mode.
            v.findViewById(R.id.image_radio_sos).setVisibility(View.GONE);
        }else{

            v.findViewById(R.id.image_radio_sos).setVisibility(View.VISIBLE);
            v.findViewById(R.id.imageUser).setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    @NonNull
    public View getContentView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = null;
        try {
            final UserPost alarm = getItem(position);

            if (convertView == null) {

                LayoutInflater inflater = LayoutInflater.from(mContext);
                view = inflater.inflate(R.layout.view_row_content_expandable_sos, parent, false);
                /* cache the views */
                final ViewHolder viewHolder = new ViewHolder();
                viewHolder.imageMap = (ImageView) view.findViewById(R.id.imagemap);
                view.setTag(viewHolder);
                viewHolder.imageMap.setTag(alarm);
            } else {

                view = convertView;
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.imageMap.setTag(alarm);
            }

            final ViewHolder holder = (ViewHolder) view.getTag();
            // The click listener is set on every bind, so recycled and new content views both
            // respond.
            holder.imageMap.setOnClickListener(this);
            ViewTreeObserver vto = holder.imageMap.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    int height = holder.imageMap.getHeight();
                    int width = App.getApplication().width;

                    // Both sizes must be non-zero before the listener removes itself and requests
                    // the map, for example 1080 wide and 300 high gives "1080x300".
                    if (height != 0 && width != 0) {
                        holder.imageMap.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // The post is read from the image tag when layout fires, so the map shown
                        // is for the post bound most recently.
                        UserPost current = (UserPost) holder.imageMap.getTag();
                        Picasso.with(mContext).load(ImageUtils.getStaticImageMapWithAPIKEY(current.getLocation(), width +"x" + height, "YOUR_GOOGLE_MAPS_API_KEY"))
                                .placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.grey_backgroud_dark)))
                                .into(holder.imageMap);
                    }
                }

            });

        }catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }


    @Override
    public void onClick(View v) {

        final int viewId = v.getId();
        if (viewId == R.id.imagemap) {

            // The tag here is the UserPost set in getContentView, passed on to start the maps
            // screen.
            MiBarrioActivityManager.startGoogleMapsActivity(mContext, v.getTag());

        }else if (viewId == R.id.imageUser) {

            int position = (int) v.getTag();

            // The position is looked up in posts, the list given to the constructor, not in the
            // adapter's own items.
            Userinfo user = posts.get(position).getUserInfo();

            if(user != null) {
                // The Userinfo is wrapped in a proxy object before being passed to the profile
                // screen.
                UserinfoParseProxyObject ppo = new UserinfoParseProxyObject(user);
                MiBarrioActivityManager.goToProfileUserInfo(v.getContext(), ppo, false);

            }else{
                LogD.e(TAG, "Userinfo null");
            }

        }
    }

    /**
     * Holder stored as the content view's tag so a recycled view can reach its map image without
     * another findViewById.
     */
    private class ViewHolder {
        public ImageView imageMap;
        public ImageView iconDelete;
        public CheckBox iconMap;
        public SOSAudioPlayerSmall mBtnAudioPlayer;
    }
}
