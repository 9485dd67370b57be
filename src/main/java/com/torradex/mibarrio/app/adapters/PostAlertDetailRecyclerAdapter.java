/*
 * Binds a list of user posts into a RecyclerView, where every row uses the same post layout and a
 * shared UserPostRenderView fills its media, audio, zipcode, type, time, author and description.
 * Button clicks in a row come back to this adapter's onClick, which reads the Integer position tag
 * set during binding and forwards the click to the OnFeedItemClickListener. Photo taps go through
 * onClickPhoto to a full screen gallery. The save icon comes from a background Parse query on the
 * post's "favs" relation the first time a post is bound, and later from flags cached on the post.
 * The first rows slide up from the bottom the first time they appear.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.Toast;

import com.torradex.android.common.AtomicTag;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.utils.recycler.DividerItemDecoration;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.listener.OnFeedItemClickListener;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.managers.contextmenu.FeedContextMenuManager;
import com.torradex.mibarrio.app.common.renders.UserPostRenderView;
import com.torradex.mibarrio.app.common.utils.UtilsView;
import com.torradex.mibarrio.app.common.viewholders.ViewHolderPostItem;
import com.torradex.mibarrio.app.data.model.PeoplePost;
import com.torradex.mibarrio.app.listeners.OnRecyclerViewItemClickListener;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class PostAlertDetailRecyclerAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    private static final String TAG = PostAlertDetailRecyclerAdapter.class.getSimpleName();

    private static final int HEADER_VIEW_TYPE = 0;
    /**
     * Only positions below ANIMATED_ITEMS_COUNT - 1 animate, so with 3 just positions 0 and 1
     * slide in.
     */
    private static final int ANIMATED_ITEMS_COUNT = 3;

    private final Context mContext;
    private final RecyclerView parentRecycler;
    private boolean showGroupData = false;

    /**
     * Highest position already animated. Starting at -1 lets position 0 animate, and because it
     * only grows, scrolling back never replays an entry.
     */
    private int lastAnimatedPosition = -1;

    /**
     * Built once in the constructor and given to renderMedia for every row's photo list.
     */
    private RecyclerView.ItemDecoration itemDecorationPhotos;

    /**
     * The constructor replaces a null argument with an empty list, but setPost stores whatever
     * list it is given.
     */
    private List<UserPost> items = new ArrayList<>();

    private OnRecyclerViewItemClickListener<PeoplePost> itemClickListener;

    /**
     * Gets every row button click; each branch in onClick checks it for null, so clicks are
     * dropped while it is unset.
     */
    private OnFeedItemClickListener onFeedItemClickListener;

    /**
     * One renderer made in the constructor and reused for all rows.
     */
    private UserPostRenderView userPostRender;

    @Deprecated
    public PostAlertDetailRecyclerAdapter(
            Context context,
            List<UserPost> items,
            RecyclerView parent,
            boolean showGroupData
    ) {
        this.mContext = context;
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.parentRecycler = parent;
        this.showGroupData = showGroupData;

        itemDecorationPhotos = new DividerItemDecoration(
                mContext.getResources().getDrawable(R.drawable.divider_white), true,
                true);

        userPostRender = new UserPostRenderView(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets type HEADER_VIEW_TYPE. onCreateViewHolder ignores the type, so every row inflates
        // the same layout.
        return (position == 0) ? HEADER_VIEW_TYPE : 1;
    }

    // Opens the tapped photo in the full screen gallery
    public View.OnClickListener onClickPhoto = new View.OnClickListener() {
        // AtomicTag resolves the view's tag against items and calls back with a position and a
        // list, which go unchanged to the gallery activity.
        @Override
        public void onClick(final View v) {
            //Retrieve the post
            AtomicTag.onValueTag(v, items, new AtomicTag.TagCallback() {
                @Override
                public void onTagFinished(int position, ArrayList<?> items) {
                    MiBarrioActivityManager
                            .startFullScreenViewPagerActivity(v.getContext(), (ArrayList) items,
                                    position);
                }
            });
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every view type inflates this one layout.
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.include_postview_item_adapter, parent, false);

        ViewHolderPostItem holder = new ViewHolderPostItem(mContext, v, true);

        // Listeners are attached once per holder, not on each bind; the adapter finds the row
        // later through the Integer tags that initPostData writes.
        holder.commentButton.setOnClickListener(this);
        holder.mImageIconLocation.setOnClickListener(this);
        holder.mImageShare.setOnClickListener(this);
        holder.mImageFav.setOnClickListener(this);
        holder.mImagePlay.setOnClickListener(this);
        holder.mImagePlayContainer.setOnClickListener(this);
        holder.mContainerMedias.setOnClickListener(this);
        holder.mFabImageUser.setOnClickListener(this);
        holder.mContainerUserData.setOnClickListener(this);
        holder.mImageMenuMore.setOnClickListener(this);
        holder.mImageSave.setOnClickListener(this);
        holder.mButtonZipcode.setOnClickListener(this);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderView, int position) {

        // Runs before the data is bound, so a row that fails to bind still animates.
        runEnterAnimation(holderView.itemView, position);

        // Getting the current user alert data
        final UserPost postAlert = items.get(position);

        // A failure in one row is logged with its position and swallowed, so the other rows still
        // bind.
        try {
            initPostData((ViewHolderPostItem) holderView, postAlert, position);
        } catch (Exception e) {
            LogD.e(TAG, "POSITION: " + position);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void initPostData(final ViewHolderPostItem holder,
            final UserPost postAlert,
            final int position) {

        try {
            // Photo taps in the media area use onClickPhoto; the parent RecyclerView and position
            // are passed along with the shared divider.
            userPostRender.renderMedia(postAlert, holder, onClickPhoto, itemDecorationPhotos, parentRecycler, position,null);

            // Audio
            userPostRender.renderAudio(postAlert.getAudio(), holder);

            //Button Zipcode
            userPostRender.renderZipcodeData(postAlert, holder.mButtonZipcode);

            //TypePost
            userPostRender.renderTypePost(postAlert.getSosType(), holder);

            // Time
            userPostRender.renderTime(postAlert, holder);

            // Username post alert
            userPostRender
                    .renderUserinfoPostForPublicHolderView(holder.mTextTitleContact, holder.mFabImageUser, postAlert,
                            showGroupData);

            // Reporter details come from the post's user info, apart from the author header above.
            userPostRender.renderReporterInfo(holder, postAlert.getUserInfo());

            // Description
            userPostRender.renderDescription(postAlert, holder);

            // The favorite state is queried until one answer arrives; a failed query is asked
            // again on a later bind. Later binds use the flag stored in the post.
            if (!postAlert.isFavoritesLoaded()) {
                // Saving
                ParseRelation<ParseUser> relationFav = postAlert.getRelation("favs");
                // The relation query is filtered to the current user's object id, so finding a
                // result means this user has saved the post.
                ParseQuery<ParseUser> query = relationFav.getQuery();
                query.whereEqualTo("objectId", ParseUser.getCurrentUser().getObjectId())
                        .getFirstInBackground(new GetCallback<ParseUser>() {
                            public void done(ParseUser userInfo, ParseException e) {
                                try {
                                    // A failed query leaves the state unloaded so a later bind
                                    // asks again.
                                    if (e != null && e.getCode() != ParseException.OBJECT_NOT_FOUND) {
                                        return;
                                    }
                                    // OBJECT_NOT_FOUND is a definite answer. For example, e ==
                                    // null gives favorite true and the teal icon, OBJECT_NOT_FOUND
                                    // gives false and the grey icon, and any other code has
                                    // already returned, leaving the post unloaded.
                                    postAlert.setFavoritesLoaded(true);
                                    postAlert.setFavorite(e == null);

                                    // The icon is only updated while the holder still shows
                                    // this post.
                                    if (Integer.valueOf(position).equals(holder.mImageSave.getTag())
                                            && items.get(position) == postAlert) {
                                        // The tag compared is the one this bind wrote at the end
                                        // of initPostData. If the list has since shrunk, items.get
                                        // throws and the inner catch swallows it.
                                        setIconSavePost(holder.mImageSave, position, e == null);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
            } else {
                // Cached path: the icon follows the stored flag, and setIconSavePost writes the
                // same flag back.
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
            // Any render failure shows a long toast with the exception message; the position tags
            // below are still set, so the row's buttons keep working.
            e.printStackTrace();
            ToastD.showText("Error: " + e.getMessage(), Toast.LENGTH_LONG);
        }

        //Tag clickable views with their position
        holder.mImageIconLocation.setTag(Integer.valueOf(position));
        // Tags are rewritten on every bind because holders are recycled; onClick ignores any view
        // whose tag is not an Integer.
        holder.mImageShare.setTag(Integer.valueOf(position));
        holder.commentButton.setTag(Integer.valueOf(position));
        holder.mImageFav.setTag(Integer.valueOf(position));
        holder.mImageMenuMore.setTag(Integer.valueOf(position));
        holder.mImageSave.setTag(Integer.valueOf(position));
        holder.mContainerMedias.setTag(Integer.valueOf(position));
        holder.mContainerUserData.setTag(Integer.valueOf(position));
        holder.mFabImageUser.setTag(Integer.valueOf(position));
        holder.mButtonZipcode.setTag(Integer.valueOf(position));
    }

    /**
     * Writes the state onto the post held at position in items, not onto a post passed in, so
     * callers must know that index still holds the bound post, as the query callback checks.
     */
    private void setIconSavePost(ImageButton mImageSave, int position, boolean state) {
        if (state) {
            mImageSave.setImageResource(R.drawable.ic_save_teal_500_24dp);
        } else {
            mImageSave.setImageResource(R.drawable.ic_save_grey_700_24dp);
        }
        // Keeps the cached flag in step with the icon, so a rebind of the cached path shows the
        // same state.
        items.get(position).setFavorite(state);
    }

    public void setOnItemClickListener(final OnRecyclerViewItemClickListener<PeoplePost> listener) {
        this.itemClickListener = listener;
    }

    public void setOnFeedItemClickListener(final OnFeedItemClickListener onFeedItemClickListener) {
        this.onFeedItemClickListener = onFeedItemClickListener;
    }

    @Override
    public void onClick(final View view) {
        try {

            // Any click first closes an open feed context menu.
            FeedContextMenuManager.getInstance().hideContextMenu();

            // Position of the view clicked
            final Object objPosition = view.getTag();
            final int id = view.getId();

            if (objPosition != null) {
                if (objPosition instanceof Integer) {

                    final int position = ((Integer) objPosition).intValue();
                    // Looked up before choosing a branch; a stale position past the list's end
                    // throws here and the outer catch drops the click.
                    final UserPost postAlert = getPost(position);

                    if (id == R.id.commentsButton) {
                        // Comments
                        if (onFeedItemClickListener != null) {
                            onFeedItemClickListener.onCommentsClick(view, position);
                        }
                    } else if (id == R.id.imageIconLocation ||
                            id == R.id.buttonLocation) {
                        // Location
                        if (onFeedItemClickListener != null) {
                            onFeedItemClickListener.onLocationClick(view, position);
                        }
                    } else if (id == R.id.imageShare) {
                        if (onFeedItemClickListener != null) {
                            onFeedItemClickListener.onShareClick(view, position);
                        }

                    } else if (id == R.id.imageMenuMore) {
                        if (onFeedItemClickListener != null) {
                            onFeedItemClickListener.onMoreClick(view, position);
                        }
                    } else if (id == R.id.fab_image_user ||
                            id == R.id.containerUserData) {
                        // Go to the user profile
                        if (onFeedItemClickListener != null) {
                            // The profile callback gets the post itself rather than the clicked
                            // view.
                            onFeedItemClickListener.onUserClick(postAlert, position);
                        }
                    } else if (id == R.id.imageFav ||
                            id == R.id.imageSave) {
                        if (onFeedItemClickListener != null) {
                            onFeedItemClickListener.onFavoriteClick(view, position);
                        }
                    } else if (id == R.id.imageSave) {
                        if (onFeedItemClickListener != null) {
                            onFeedItemClickListener.onSaveClick(view, position);
                        }
                    } else if (id == R.id.containerUsers ||
                            id == R.id.list_user_fav ||
                            id == R.id.containerMoreIc ||
                            id == R.id.txtv_users_count) {
                        if (onFeedItemClickListener != null) {
                            onFeedItemClickListener.onUserFavoriteClick(view, position);
                        }
                    } else if (id == R.id.img_play ||
                            id == R.id.container_image_play) {
                        if (onFeedItemClickListener != null)
                            onFeedItemClickListener.onPlayVideoClick(
                                    view,
                                    position
                            );
                    }
                }
            }

        } catch (Exception e) {
            // Exceptions from any listener are swallowed here, so a failing callback never crashes
            // the list.
            e.printStackTrace();
        }
    }

    public UserPost getPost(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return items.get(position);
    }

    public String getPostId(int position) {
        return items.get(position).getObjectId();
    }

    public void remove(int position) {
        items.remove(position);
        // notifyDataSetChanged rebinds the visible rows, so their position tags match the shifted
        // list after the removal.
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    public void addPost(List<UserPost> post) {
        // Appends without notifying the RecyclerView; the caller must signal the change.
        items.addAll(post);
    }

    public void setPost(List<UserPost> post) {
        // Replaces the list reference without notifying; it must not be null, since getItemCount
        // calls size() on it.
        this.items = post;
    }

    public void addData(List<UserPost> items) {
        // Same as addPost: appends to the current list and leaves notification to the caller.
        this.items.addAll(items);
    }

    public void clear() {
        // Empties the shared list in place without notifying the RecyclerView.
        this.items.clear();
    }

    public void setIsGroup(boolean isGroup) {
        // Only rows bound after this call render author data with the new flag.
        this.showGroupData = isGroup;
    }

    private void runEnterAnimation(View view, int position) {
        if (position < ANIMATED_ITEMS_COUNT - 1 &&
            (position > lastAnimatedPosition)) {
            lastAnimatedPosition = position;
            // The row starts one screen height below its place and rises to 0 over 500 ms with a
            // decelerate factor of 3, so it slows sharply near the end.
            view.setTranslationY(UtilsView.getScreenHeight(mContext));
            view.animate()
                    .translationY(0)
                    .setInterpolator(new DecelerateInterpolator(3.f))
                    .setDuration(500)
                    .start();
        }
    }
}
