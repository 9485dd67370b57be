/*
 * Binds a list of UserPost objects into RecyclerView rows on top of UltimateViewAdapter, which
 * supplies the optional custom header and the list helpers. Drawing each row is handed to
 * UserPostRenderView. Whether the current user has favourited a post is fetched once per post from
 * Parse in the background and then cached on the post. At the end of each bind the clickable views
 * are tagged with the list index, so the single onClick here can read the tag and forward the
 * click to the OnFeedItemClickListener. YouTube thumbnails are loaded through one shared
 * ThumbnailListener.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torradex.android.common.AtomicTag;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.utils.recycler.DividerItemDecoration;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.listener.OnFeedItemClickListener;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.renders.UserPostRenderView;
import com.torradex.mibarrio.app.common.utils.UtilsView;
import com.torradex.mibarrio.app.common.viewholders.ViewHolderPostItem;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class PostUltimateAdapter extends UltimateViewAdapter<ViewHolderPostItem> implements View.OnClickListener {
    private static final String TAG = PostUltimateAdapter.class.getSimpleName();
    /**
     * One divider decoration shared by every row and handed to renderMedia for the photo list.
     */
    private final DividerItemDecoration itemDecorationPhotos;
    private       EditContactOnClickListener onClickListener;
    /**
     * Passed to renderMedia for photo clicks; AtomicTag.onValueTag gets the clicked view and the
     * post list, and its callback's position and entries open the full-screen pager.
     */
    public  View.OnClickListener       onClickPhoto          = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {

            AtomicTag.onValueTag(v, items, new AtomicTag.TagCallback() {
                @Override
                public void onTagFinished(int position, ArrayList<?> listEntries) {
                    MiBarrioActivityManager.startFullScreenViewPagerActivity(v.getContext(), (ArrayList) listEntries, position);
                }
            });
        }
    };
    /**
     * A single instance serves every row; each loader it receives is released after one load or
     * error.
     */
    private       ThumbnailListener    thumbnailListener;
    private final Context              mContext;
    /**
     * Index of the last item that was animated.
     */
    private       int                  lastAnimatedPosition  = -1;
    /**
     * Only gates the call to runEnterAnimation, which narrows it to positions 0 and 1.
     */
    private static final int ANIMATED_ITEMS_COUNT = 3;
    private RecyclerView  parentRecycler;
    /**
     * The constructor and setData store the caller's list itself, so addData, insert, remove and
     * swap change that same list.
     */
    private List<UserPost>     items                 = new ArrayList<>();
    private UserGroup pusherUserGroup;
    private UserPostRenderView userPostRender;
    private OnFeedItemClickListener onFeedItemClickListener;


    /**
     * The recycler is kept for renderMedia; the render helper, the decoration and the thumbnail
     * listener are built once and reused for all rows.
     */
    public PostUltimateAdapter(Context context, List<UserPost> listUserPost, RecyclerView recycler) {
        this.mContext = context;
        this.items = listUserPost;

        parentRecycler = recycler;
        userPostRender = new UserPostRenderView(context);

        itemDecorationPhotos =
                new DividerItemDecoration(
                        mContext.getResources().getDrawable(R.drawable.divider_white), true, true);

        thumbnailListener = new ThumbnailListener();
    }

    @Override
    public void onBindViewHolder(final ViewHolderPostItem holder, final int position) {

        if (position < ANIMATED_ITEMS_COUNT) {
            runEnterAnimation(holder.itemView, position);
        }

        // Keeps the adapter position inside the real items, skipping the header slot and anything
        // past the end; with a header and 3 items, positions 1 to 3 pass and map to list indexes 0
        // to 2, while position 0 is the header.
        if (position < getItemCount() && (customHeaderView != null ? position <= items.size() : position < items.size()) &&
                (customHeaderView == null || position > 0)) {

            int pos = position;
            if (customHeaderView != null) {
                pos = pos - 1;
            }
            final UserPost post = items.get(pos);
            // A failure while binding is logged with the adapter position rather than thrown, so
            // one bad post does not stop the list from drawing.
            try {
                initPostData(holder, post, pos);

            } catch (Exception e) {
                LogD.e(TAG, "POSITION: " + position);
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes a list index, not an adapter position. It renders media, audio, zipcode, type, time,
     * user, reporter and description in turn, then settles the favourite icon, and finally tags
     * the clickable views.
     */
    private void initPostData(final ViewHolderPostItem holder, final UserPost postAlert, final int position) {

        try {

            userPostRender.renderMedia(postAlert, holder, onClickPhoto, itemDecorationPhotos, parentRecycler, position, thumbnailListener);
            userPostRender.renderAudio(postAlert.getAudio(), holder);
            userPostRender.renderZipcodeData(postAlert, holder.mButtonZipcode);
            userPostRender.renderTypePost(postAlert.getSosType(), holder);
            userPostRender.renderTime(postAlert, holder);
            userPostRender.renderUserinfoPostForPublicHolderView(holder.mTextTitleContact, holder.mFabImageUser, postAlert, false);
            userPostRender.renderReporterInfo(holder, postAlert.getUserInfo());
            userPostRender.renderDescription(postAlert, holder);

            // The Parse query runs only the first time; after that the cached flag on the post
            // drives the icon.
            if (!postAlert.isFavoritesLoaded()) {
                // Check whether the current user is in the post's favourites relation
                ParseRelation<ParseUser> relationFav = postAlert.getRelation("favs");
                // Narrowing the favs relation to the current user's objectId means any result at
                // all marks the post as a favourite; if no user is logged in, getCurrentUser()
                // yields null and the outer catch shows the error toast.
                ParseQuery<ParseUser> currentQuery = relationFav.getQuery().whereEqualTo("objectId", ParseUser.getCurrentUser().getObjectId());
                currentQuery.getFirstInBackground(new GetCallback<ParseUser>() {
                    // Runs later, off the bind call. No matching user (OBJECT_NOT_FOUND) counts as
                    // not a favourite; any other error leaves the state unloaded for a later bind.
                    public void done(ParseUser friendsData, ParseException e) {
                        try {
                            if (e != null && e.getCode() != ParseException.OBJECT_NOT_FOUND) {
                                return;
                            }
                            postAlert.setFavoritesLoaded(true);
                            postAlert.setFavorite(e == null);

                            // By the time this runs the holder may have been recycled for another
                            // post, so the icon changes only if the save button's tag still points
                            // at this same post object.
                            final Object tag = holder.mImageSave.getTag();
                            if (tag instanceof Integer && (Integer) tag >= 0 && (Integer) tag < items.size()
                                    && items.get((Integer) tag) == postAlert) {
                                // setIconSavePost also writes the flag back to the post at that
                                // index.
                                setIconSavePost(holder.mImageSave, (Integer) tag, e == null);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
            } else {
                // Cached case: the icon follows the stored favourite flag.
                try {
                    if (!postAlert.isFavorite()) {
                        setIconSavePost(holder.mImageSave, position, false);
                    } else {
                        setIconSavePost(holder.mImageSave, position, true);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any rendering error is shown to the user as a long toast.
            ToastD.showText("Error: " + e.getMessage(), Toast.LENGTH_LONG);
        }

        // Tag the clickable views with the item position
        holder.mImageIconLocation.setTag(position);
        holder.mButtonZipcode.setTag(position);
        holder.mImageShare.setTag(position);
        holder.commentButton.setTag(position);
        holder.mImageMenuMore.setTag(position);
        // This tag is also what the favourite callback checks before it touches the icon.
        holder.mImageSave.setTag(position);
        holder.mContainerMedias.setTag(position);
        holder.mContainerUserData.setTag(position);
        holder.mFabImageUser.setTag(position);

    }

    /**
     * Uses the teal icon for a favourite and the grey one otherwise, and stores the flag on the
     * post. position must be a valid list index, already adjusted for the header.
     */
    private void setIconSavePost(ImageButton mImageSave, int position, boolean isFav) {

        if (isFav) {
            mImageSave.setImageResource(R.drawable.ic_save_teal_500_24dp);
        } else {
            mImageSave.setImageResource(R.drawable.ic_save_grey_700_24dp);
        }

        items.get(position).setFavorite(isFav);
    }

    /**
     * Here is the key method to apply the animation.
     */
    private void runEnterAnimation(View viewToAnimate, int position) {

        // Only positions 0 and 1 animate, and only while higher than the last animated one, so
        // each animates at most once. The view starts one screen height below and slides back to 0
        // over 700 ms with a decelerate factor of 3.
        if (position < 2 && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            viewToAnimate.setTranslationY(UtilsView.getScreenHeight(mContext));
            viewToAnimate.animate().translationY(0).setInterpolator(new DecelerateInterpolator(3.f)).setDuration(700).start();
        }
    }


    @Override
    public int getAdapterItemCount() {
        return items.size();
    }

    @Override
    public ViewHolderPostItem getViewHolder(View view) {
        // Differs from onCreateViewHolder only in passing false as the third constructor argument.
        return new ViewHolderPostItem(mContext, view, false);
    }


    /**
     * There is one method that always must be implemented in order to have the functionality to create a viewHolder.
     * Don't use this as a general onCreateViewHolder. You should judge by the viewType.
     */
    @Override
    public ViewHolderPostItem onCreateViewHolder(ViewGroup parent) {

        // This adapter is set as the click listener on ten views; onClick tells them apart by view
        // id and reads the list index from the tag set in initPostData.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_postview_item_adapter, parent, false);
        ViewHolderPostItem holder = new ViewHolderPostItem(mContext, v, true);
        holder.commentButton.setOnClickListener(this);
        holder.mImageIconLocation.setOnClickListener(this);
        holder.mImageShare.setOnClickListener(this);
        holder.mImagePlay.setOnClickListener(this);
        holder.mImagePlayContainer.setOnClickListener(this);
        holder.mFabImageUser.setOnClickListener(this);
        holder.mContainerUserData.setOnClickListener(this);
        holder.mImageMenuMore.setOnClickListener(this);
        holder.mImageSave.setOnClickListener(this);
        holder.mButtonZipcode.setOnClickListener(this);

        return holder;
    }

    //------ All the code below is helper code for supporting functions of Recyclerview
    public UserPost getPost(int position) {
        return items.get(position);
    }

    public void insert(final UserPost post, int position) {
        // These helpers hand the items list to the matching UltimateViewAdapter methods.
        insert(items, post, position);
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

    //pos is the real position, if there is a header, please -1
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
    public long generateHeaderId(int position) {
        // Uses the first character of the author's name as the header id, for example "Ana" gives
        // 'A' (65); an empty name gives -1.
        return getItemName(position).length() > 0 ? getItemName(position).charAt(0) : -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view;
        view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.stick_header_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * Bind Header View
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView.findViewById(R.id.stick_text);
        textView.setText(String.valueOf(getItemName(position).charAt(0)));
        holder.itemView.setBackgroundColor(Color.parseColor("#AAffffff"));
        ImageView img = (ImageView) holder.itemView.findViewById(R.id.stick_img);
        // A fresh random pick among three drawables on every bind, so the header image can change
        // when it is rebound; nextInt(3) returns only 0 to 2, so the default case is never taken.
        SecureRandom r = new SecureRandom();
        switch (r.nextInt(3)) {
            case 0:
                img.setImageResource(R.drawable.image_connection_error);
                break;
            case 1:
                img.setImageResource(R.drawable.user_img_default);
                break;
            case 2:
                img.setImageResource(R.drawable.header_menu_01);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The list is reordered first, then the base class handles the move notification.
        swapPositions(fromPosition, toPosition);
        super.onItemMove(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // The post is removed from the list before the base class handles the dismiss.
        remove(position);
        super.onItemDismiss(position);
    }

    public void setOnDragStartListener(UltimateViewAdapter.OnStartDragListener dragStartListener) {
        mDragStartListener = dragStartListener;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setData(final List<UserPost> posts) {
        this.items = posts;
        this.notifyDataSetChanged();
    }

    public void addData(final List<UserPost> posts) {
        // Appends to the current list, which is the caller's own list object, and redraws every
        // row.
        this.items.addAll(posts);
        this.notifyDataSetChanged();
    }

    public List<UserPost> getData() {

        return this.items;
    }

    public static interface EditContactOnClickListener {
        void onClickDelete(int position);
    }

    public void setOnFeedItemClickListener(OnFeedItemClickListener listener) {
        onFeedItemClickListener = listener;
    }

    @Override
    public void onClick(View view) {

        // Only views tagged with an Integer are handled. The tag is a list index, and the post is
        // looked up before the id is checked, although only the user-click branch uses it. Each
        // branch does nothing while no listener is set.
        final Object object = view.getTag();
        final int id = view.getId();
        if (object != null && object instanceof Integer) {
            final int pos = (Integer) object;
            final UserPost post = getPost(pos);
            if (id == R.id.commentsButton) {
                if (onFeedItemClickListener != null)
                    onFeedItemClickListener.onCommentsClick(view, pos);
            } else if (id == R.id.imageIconLocation) {
                if (onFeedItemClickListener != null)
                    onFeedItemClickListener.onLocationClick(view, pos);
            } else if (id == R.id.imageShare) {
                if (onFeedItemClickListener != null)
                    onFeedItemClickListener.onShareClick(view, pos);
            } else if (id == R.id.imageMenuMore) {
                if (onFeedItemClickListener != null) {
                    onFeedItemClickListener.onMoreClick(view, pos);
                }
            } else if (id == R.id.fab_image_user || id == R.id.containerUserData) {
                if (onFeedItemClickListener != null) {
                    onFeedItemClickListener.onUserClick(post, pos);
                }
            } else if (id == R.id.buttonLocation) {

                if (onFeedItemClickListener != null)
                    onFeedItemClickListener.onLocationClick(view, pos);
            } else if (id == R.id.imageFav) {
                if (onFeedItemClickListener != null) {
                    onFeedItemClickListener.onFavoriteClick(view, pos);
                }
            } else if (id == R.id.containerUsers || id == R.id.list_user_fav || id == R.id.containerMoreIc || id == R.id.txtv_users_count) {
                if (onFeedItemClickListener != null) {
                    onFeedItemClickListener.onUserFavoriteClick(view, pos);
                }
            }
        }

    }

    public String getItemName(int position) {
        // Takes an adapter position and removes the header offset; a position past the end gives
        // "".
        if (customHeaderView != null) position--;
        return position < items.size() ? items.get(position).getUserInfo().getName() : "";
    }

    public void updateItem(int position) {
        LogD.d(TAG, "update item:" + position);
        // The position goes straight to notifyItemChanged, so it must be an adapter position that
        // includes the header offset.
        notifyItemChanged(position);
    }

    //----------------------- Listener for thumbnail - youtube ----------------------//

    private final class ThumbnailListener implements YouTubeThumbnailView.OnInitializedListener,
            YouTubeThumbnailLoader.OnThumbnailLoadedListener {


        /**
         * Each loader gets its own listener that forwards to the outer callbacks and then releases
         * the loader. The video id is read from the view's tag, which must hold a String, and the
         * view shows a grey placeholder until the thumbnail arrives.
         */
        @Override
        public void onInitializationSuccess(YouTubeThumbnailView view, final YouTubeThumbnailLoader loader) {
            loader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                @Override
                public void onThumbnailLoaded(YouTubeThumbnailView v, String id) {
                    ThumbnailListener.this.onThumbnailLoaded(v, id);
                    loader.release();
                }

                @Override
                public void onThumbnailError(YouTubeThumbnailView v, YouTubeThumbnailLoader.ErrorReason reason) {
                    ThumbnailListener.this.onThumbnailError(v, reason);
                    loader.release();
                }
            });
            final String videoId = (String) view.getTag();
            view.setImageResource(R.drawable.btn_background_grey100);
            loader.setVideo(videoId);
        }

        @Override
        public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult loader) {
            // If initialisation fails, the grey placeholder stays in place of a thumbnail.
            view.setImageResource(R.drawable.btn_background_grey100);
        }

        @Override
        public void onThumbnailLoaded(YouTubeThumbnailView view, String videoId) {
        }

        @Override
        public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason errorReason) {

            // On a load error the view falls back to the grey placeholder.
            view.setImageResource(R.drawable.btn_background_grey100);
        }
    }
}
