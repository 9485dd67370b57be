/*
 * Feeds a RecyclerView with one profile header row at adapter position 0, followed by one row per
 * UserPost in items, so list index i sits at adapter position i+1. The constructor decides whether
 * the shown Userinfo is the signed-in user. If so, the header is filled from UserManager;
 * otherwise it is filled from the passed Userinfo. Post rows are drawn by a shared
 * UserPostRenderView, plus an asynchronous Parse lookup of whether the current user saved the
 * post. Row buttons carry their list index as a tag, and the adapter itself is the single click
 * listener that routes taps by view id to OnFeedItemClickListener or OnHeaderItemClickListener.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.common.AtomicTag;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.ZipCode;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.interactors.ZipcodeInteractor;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.UtilsUser;
import com.torradex.android.utils.gps.UtilsGPS;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.utils.recycler.DividerItemDecoration;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.listener.OnFeedItemClickListener;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.managers.contextmenu.FeedContextMenuManager;
import com.torradex.mibarrio.app.common.renders.UserPostRenderView;
import com.torradex.mibarrio.app.common.viewholders.ViewHolderPostItem;
import com.melnykov.fab.FloatingActionButton;
import com.nineoldandroids.view.ViewHelper;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseRelation;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PostAlertDetailHeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener {

    private static final String TAG = PostAlertDetailHeaderRecyclerAdapter.class.getSimpleName();
    //Controla el tipo de view que se crea, es un codigo como ACTION_DOWN, ACTION_MOVE, cualquiera sirve.
    private static final int VIEW_TYPE_HEADER = 0;
    /**
     * Returned for every position except 0; the two type codes only need to differ from each
     * other.
     */
    private static final int VIEW_TYPE_ITEM = 1;
    private final Context mContext;
    /**
     * Built once in the constructor and handed to renderMedia on every post bind, so all rows
     * share this one decoration instance.
     */
    private final DividerItemDecoration itemDecorationPhotos;
    private final RecyclerView parentRecycler;
    private OnHeaderItemClickListener onHeaderItemClickListener;
    /**
     * These three fields are set by the most recently constructed header holder and stay null
     * until one exists, which makes the getters return null and setParallaxEffect do nothing.
     */
    private CircleImageView imageUser;
    private ImageView header;
    private FloatingActionButton fabActionButton;
    /**
     * Fixed in the constructor: true only when userData is non-null and its user's objectId equals
     * the signed-in user's; setUserInfoData does not recompute it.
     */
    private boolean ownUser = false;
    private UserPostRenderView userPostRender;
    private OnFeedItemClickListener onFeedItemClickListener;
    /**
     * The caller's list, mutated in place by the remove methods; getItemCount treats null like an
     * empty list.
     */
    private List<UserPost> items;
    /**
     * Attached to the header profile image during header binding, so it must be set before the
     * header is bound to have any effect.
     */
    private View.OnClickListener onProfileOnClick;
    private Userinfo userData;
    /**
     * Passed to renderMedia for every post's media. On a tap it hands the view and items to
     * AtomicTag, and the callback's index and list open the full-screen pager.
     */
    private View.OnClickListener onClickPhoto = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            AtomicTag.onValueTag(v, items, new AtomicTag.TagCallback() {
                @Override
                public void onTagFinished(int tag, final ArrayList<?> list) {
                    MiBarrioActivityManager.startFullScreenViewPagerActivity(v.getContext(),
                            (ArrayList) list, tag);
                }
            });
        }
    };

    /**
     * Stores the collaborators, compares objectIds to decide ownUser, and creates the single
     * renderer and divider decoration used for all rows. When userData is non-null, UserManager
     * must already hold the signed-in user's info, since it is read here.
     */
    @Deprecated
    public PostAlertDetailHeaderRecyclerAdapter(final Context context, List<UserPost> items,
                                                RecyclerView parent, Userinfo userData) {
        this.userData = userData;
        mContext = context;
        this.items = items;
        parentRecycler = parent;
        userPostRender = new UserPostRenderView(mContext);
        if (userData != null) {
            if (UserManager.getInstance().getUserInfo().getUser().getObjectId().equals((userData.getUser().getObjectId()))) {
                ownUser = true;
            } else {
                ownUser = false;
            }
        } else {
            ownUser = false;
        }
        itemDecorationPhotos = new DividerItemDecoration(mContext.getResources().getDrawable
                (R.drawable.divider_white), true, false);

    }

    public void setOnHeaderItemClickListener(OnHeaderItemClickListener pOnHeaderItemClickListener) {
        this.onHeaderItemClickListener = pOnHeaderItemClickListener;
    }

    @Override
    public int getItemCount() {
        // The header row always counts. For example, null or no posts gives 1, and three posts
        // give 4.
        return (items != null && items.size() != 0) ? (items.size() + 1) : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only adapter position 0 is the header; every other position is a post row whose list
        // index is position minus one.
        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_HEADER) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.include_view_header_profile_user,
                    parent, false);
            ViewHolderHeader holder = new ViewHolderHeader(mContext, v);
            // The FAB's click reaches onClick, which matches fab_action_header and reads the
            // position tag set during binding.
            holder.mFABActionButton.setOnClickListener(this);
            return holder;
        } else {
            View v = LayoutInflater.from(mContext).inflate(R.layout.include_postview_item_adapter,
                    parent, false);
            ViewHolderPostItem holder = new ViewHolderPostItem(mContext, v, true);
            // Every action view shares this adapter as its listener. onClick tells them apart by
            // view id and reads the list index that initPostData stores in each view's tag.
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
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogD.d(TAG, "POSITION CREATED: " + position);
        // Chooses the branch by holder class rather than view type; both agree because
        // onCreateViewHolder builds a ViewHolderHeader only for the header type.
        if (holder instanceof ViewHolderHeader) {
            try {
                // Exceptions from either header filler are caught and printed, so a failed lookup
                // leaves the header partly filled instead of breaking the list.
                if (ownUser) {
                    initOwnerHeaderData((ViewHolderHeader) holder);
                } else {
                    initHeaderUserProfileData((ViewHolderHeader) holder, userData);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            ((ViewHolderHeader) holder).mFABActionButton.setTag(position);
        } else {
            try {
                if (items.size() != 0) {
                    // Converts adapter position to list index to skip the header: for example,
                    // adapter position 3 becomes items index 2.
                    position = position - 1;
                }
                UserPost item = items.get(position);
                // The post object on itemView is compared later by the favorite callback to detect
                // that this holder was rebound to a different post.
                holder.itemView.setTag(item);
                initPostData((ViewHolderPostItem) holder, item, position);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Inicializa el header profile cuando es el dueno del usuario
     */

    private void initOwnerHeaderData(ViewHolderHeader holder) {
        // Without signed-in user info nothing is written, and the header keeps whatever the layout
        // or an earlier bind left in it.
        if (UserManager.getInstance().getUserInfo() != null) {
            /* FOTO PERFIL */
            if (UserManager.getInstance().getUserInfo().getPhotoFileProfile() != null) {
                String urlPhoto = UserManager.getInstance().getUserInfo().getPhotoFileProfile().getUrl();
                LogD.d(TAG, "urlPhoto: " + urlPhoto);
                Picasso.with(mContext).load(UserManager.getInstance().getUserInfo().getPhotoFileProfile().getUrl())
                        .placeholder(R.drawable.user_img_default).fit().into(holder
                        .mImageUserProfile);
            }

            /* FOTO HEADER */
            if (UserManager.getInstance().getUserInfo().getUserHeader() != null) {

                String urlHeaderPhoto = UserManager.getInstance().getUserInfo().getUserHeader().getUrl();
                LogD.d(TAG, "urlHeaderPhoto: " + urlHeaderPhoto);
                Picasso.with(mContext).load(urlHeaderPhoto)
                        .placeholder(R.drawable.header_profile).fit().into(holder
                        .mImageHeader);
            }
            //name full

            holder.mTextTitleContact.setText(UserManager.getInstance().getUserInfo().getName()
                    + " " + UserManager.getInstance().getUserInfo().getSurname());

            //username
            if (UserManager.getInstance().getUserInfo().getUsername() != null
                    && !UserManager.getInstance().getUserInfo().getUsername()
                    .equals("")
                    ) {
                // The username line is shown only for a non-null, non-empty username; otherwise
                // the view is hidden.
                holder.mTextSubtitle.setText(mContext.getString(R.string.text_user)
                        + ": " + UserManager.getInstance()
                        .getUserInfo().getUsername());
            } else {
                holder.mTextSubtitle.setVisibility(View.GONE);
            }
            holder.mTextSubtitle1.setText(mContext.getString(R.string.text_email)
                    + ": " + UserManager.getInstance().getUserInfo()
                    .getEmail());
            if (UserManager.getInstance().getUserInfo().getPhone() != null) {
                // Formats as the text_phone label, ": ", the country code, a space, then the
                // phone's integer value, and is skipped entirely when no phone is stored.
                holder.mTextSubtitle2.setText(mContext.getString(R.string.text_phone)
                        + ": "
                        + UserManager.getInstance()
                        .getUserInfo().getCountryPhoneCode() + " "
                        + String.valueOf(UserManager.getInstance()
                        .getUserInfo().getPhone().intValue())
                );
            }
            holder.mImageUserProfile.setOnClickListener(onProfileOnClick);
            // For the signed-in user the FAB is made visible with the edit icon; its tap still
            // goes through onClick to onFABActionButton.
            holder.mFABActionButton.setVisibility(View.VISIBLE);
            holder.mFABActionButton.setImageResource(R.drawable.ic_edit_white_48dp);
        }
    }

    private void initHeaderUserProfileData(final ViewHolderHeader holder, final Userinfo userData) {

        try {
            // fetchIfNeeded is a blocking Parse call. Each image has its own try block, so a
            // failed fetch or load skips only that image and the text fields are still filled.
            if (userData.getPhotoFileProfile() != null &&
                    userData.fetchIfNeeded().getParseFile("profile_picture") != null
                    ) {
                String urlPhoto = userData.getPhotoFileProfile().getUrl();
                LogD.d(TAG, "urlPhoto: " + urlPhoto);
                Picasso.with(mContext).load(urlPhoto)
                        .placeholder(R.drawable.user_img_default).fit().into(holder.mImageUserProfile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            if (userData.getUserHeader() != null &&
                    userData.fetchIfNeeded().getParseFile("user_header") != null
                    ) {
                LogD.d(TAG, "URL HEADER: " + userData.getUserHeader().getUrl());
                Picasso.with(mContext).load(userData.getUserHeader().getUrl())
                        .placeholder(R.drawable.header_profile).fit().into(holder.mImageHeader);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userData.getNameSurname() != null &&
                !userData.getNameSurname().equals("")
                ) {
            holder.mTextTitleContact.setText(userData.getNameSurname());
        }

        // The reporter line is rendered only in this branch; the owner header leaves mTextReporter
        // as the layout defines it.
        userPostRender.renderReporterInfo(holder.mTextReporter, userData);

        if (userData.getUsername() != null &&
                !userData.getUsername().equals("")
                ) {
            holder.mTextSubtitle.setText(mContext.getString(R.string.text_user)
                    + ": " + userData.getUsername());
        } else {
            holder.mTextSubtitle.setVisibility(View.GONE);
        }

        // This branch is taken when the Userinfo's objectId matches the signed-in Userinfo's. It
        // shows email and phone, while other users get gender, age and zip code instead.
        if (UserManager.getInstance().getUserInfo() != null &&
                userData.getObjectId().equals((UserManager.getInstance().getUserInfo().getObjectId()))
                ) {
            // datos del usuario

            if (userData.getEmail() != null) {
                holder.mTextSubtitle1.setText(mContext.getString(R.string.text_email)
                        + ": " + userData.getEmail());
            }

            // The phone line needs both a non-empty country code and a non-empty phone; the phone
            // is then printed through intValue.
            if (userData.getCountryPhoneCode() != null
                    && !userData.getCountryPhoneCode().equals("") &&
                    userData.getPhone() != null && !userData.getPhone().equals("")
                    ) {
                holder.mTextSubtitle2.setText(mContext.getString(R.string.text_phone)
                        + ": " + userData.getCountryPhoneCode() + " "
                        + String.valueOf(userData.getPhone().intValue())
                );
            }

            if (userData.getPhotoFileProfile() != null) {
                holder.mImageUserProfile.setOnClickListener(onProfileOnClick);
            }
        } else {
            // datos de otro usuario
            String gender = "";
            // A gender value of -1 leaves the gender text empty.
            if (userData.getGender().intValue() != -1) {
                gender = UtilsUser.getGenderText(mContext, userData.getGender());
            }
            Date date = userData.getBirthDate();
            int age = UtilsUser.getAge(date);
            String str_age = "";
            // The age text is built only when a birth date exists; for example, age 30 gives " 30
            // " followed by the text_ages string.
            if (date != null) {
                str_age = " " + age + " " + mContext.getString(R.string.text_ages);

            }
            // Three outcomes. A positive age with a gender set shows gender, age and text_ages. A
            // positive age with gender -1 shows the trimmed age text, for example "30 " plus
            // text_ages. Otherwise the line is hidden and cleared.
            if (age > 0 && userData.getGender().intValue() != -1) {
                holder.mTextSubtitle2.setVisibility(View.VISIBLE);
                holder.mTextSubtitle2.setText(UtilsUser.getGenderText(mContext, userData
                        .getGender()) + " " + UtilsUser
                        .getAge(userData.getBirthDate())
                        + " " + mContext
                        .getString(R.string.text_ages));

            } else if (age > 0 && userData.getGender().intValue() == -1) {
                holder.mTextSubtitle2.setVisibility(View.VISIBLE);
                holder.mTextSubtitle2.setText(str_age.trim());
            } else {
                holder.mTextSubtitle2.setVisibility(View.GONE);
                holder.mTextSubtitle2.setText("");
            }


            // Without a cached main zip code, UtilsGPS is asked to fill the subtitle. The callback
            // stores a found zip on userData, so later binds take the cached branch below; a null
            // zip hides the line.
            if (userData.getMainZipcode() == null) {

                UtilsGPS.setSubtitleFirstProfile(mContext, userData, holder.mTextSubtitle1, new
                        ZipcodeInteractor.ZipcodeCallback() {
                    @Override
                    public void onZiploaded(ZipCode zip) {
                        if (zip != null) {
                            userData.setMainZipCode(zip);
                            holder.mTextSubtitle1.setVisibility(View.VISIBLE);
                            holder.mTextSubtitle1.setText(UtilsGPS.getZipcodeText(zip));
                        } else {
                            holder.mTextSubtitle1.setVisibility(View.GONE);
                        }

                    }
                });
            } else {
                holder.mTextSubtitle1.setVisibility(View.VISIBLE);
                holder.mTextSubtitle1.setText(UtilsGPS.getZipcodeText(userData.getMainZipcode()));
            }
        }

    }

    // Render elemento post
    private void initPostData(final ViewHolderPostItem holder, final UserPost postAlert, final
    int position) {

        // Any exception while rendering is printed and shown as a long toast. The tags at the end
        // of this method are still set afterwards.
        try {
            // Receives the shared photo click handler, the shared divider decoration, the parent
            // RecyclerView and the list index of this post.
            userPostRender.renderMedia(postAlert, holder, onClickPhoto, itemDecorationPhotos, parentRecycler, position, null);
            userPostRender.renderAudio(postAlert.getAudio(), holder);
            userPostRender.renderZipcodeData(postAlert, holder.mButtonZipcode);
            userPostRender.renderTypePost(postAlert.getSosType(), holder);
            userPostRender.renderTime(postAlert, holder);

            userPostRender.renderUserinfoPostForPublicHolderView(holder.mTextTitleContact, holder
                    .mFabImageUser, postAlert, false);

            userPostRender.renderReporterInfo(holder.mTextReporter, postAlert.getUserInfo());
            userPostRender.renderDescription(postAlert, holder);

            // isFavoritesLoaded is the post's cache flag: the Parse query runs only until a lookup
            // completes, and afterwards the stored isFavorite value is used.
            if (!postAlert.isFavoritesLoaded()) {

                // Looks for the current user in the post's "favs" relation. getFirstInBackground
                // reports OBJECT_NOT_FOUND when nothing matches. So e == null means the user has
                // saved the post; any other error leaves the state unloaded for a later bind.
                ParseRelation<ParseUser> relationFav = postAlert.getRelation("favs");
                // The relation query is limited to the signed-in ParseUser's objectId, so
                // ParseUser.getCurrentUser must be non-null here.
                relationFav.getQuery().whereEqualTo("objectId",
                        ParseUser.getCurrentUser().getObjectId())
                        .getFirstInBackground(new GetCallback<ParseUser>() {

                            @Override
                            public void done(ParseUser user, ParseException e) {


                                try {
                                    if (e != null && e.getCode() != ParseException.OBJECT_NOT_FOUND) {
                                        return;
                                    }
                                    // Marks the lookup as done before the icon is set. Later binds
                                    // of this post then take the cached isFavorite() branch.
                                    postAlert.setFavoritesLoaded(true);

                                    // The post's index is looked up again because items can change
                                    // while the query runs. Comparing the row's tag, set in
                                    // onBindViewHolder, with this post detects a holder that has
                                    // been recycled.
                                    int current = items.indexOf(postAlert);
                                    if (current == -1 || holder.itemView.getTag() != postAlert) {
                                        // the row now shows another post; only the state is kept
                                        postAlert.setFavorite(e == null);
                                    } else if (e == null) {
                                        //el usuario es favorito
                                        setIconSavePost(holder.mImageSave, current, true);
                                    } else {
                                        //el usuario no es favorito
                                        setIconSavePost(holder.mImageSave, current, false);
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }


                            }
                        });
            } else {
                try {
                    // Cached path: no network call, only the icon and the stored state for this
                    // list index are set again.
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
            ToastD.showText("Error: " + e.getMessage(), Toast.LENGTH_LONG);
        }
        // Each tag is the list index, not the adapter position; onClick reads it back as an
        // Integer to find the post.
        holder.mImageIconLocation.setTag(position);
        holder.mButtonZipcode.setTag(position);
        holder.mImageShare.setTag(position);
        holder.commentButton.setTag(position);
        holder.mImageMenuMore.setTag(position);
        holder.mImageSave.setTag(position);
        holder.mContainerMedias.setTag(position);
        holder.mContainerUserData.setTag(position);
        holder.mFabImageUser.setTag(position);
    }

    /**
     * Takes a list index, so callers holding an adapter position must subtract one first.
     */
    public UserPost getPost(int position) {
        return items.get(position);
    }

    public String getPostId(int position) {
        return items.get(position).getObjectId();
    }

    /**
     * Takes a list index and notifies the adapter position one higher because of the header; for
     * example, removing index 0 notifies position 1.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position + 1);

    }

    public void remove(UserPost item) {
        // Finds the post through indexOf, which relies on equals. An absent post changes nothing;
        // otherwise the whole list is refreshed after the removal notice.
        int position = items.indexOf(item);
        if (position != -1) {
            items.remove(position);
            notifyItemRemoved(position + 1);
            notifyDataSetChanged();
            LogD.d(TAG, "SIZE after remove: " + items.size() + "total: " + getItemCount());
        }
    }

    public View.OnClickListener getOnProfileOnClick() {
        return onProfileOnClick;
    }

    public void setOnProfileOnClick(final View.OnClickListener pOnProfileOnClick) {
        onProfileOnClick = pOnProfileOnClick;
    }

    /**
     * Closes any open feed context menu on every tap before dispatching. Views whose tag is not an
     * Integer are ignored, and any exception is caught and printed.
     */
    @Override
    public void onClick(View view) {
        try {
            FeedContextMenuManager.getInstance().hideContextMenu();

            Object object = view.getTag();
            int viewId = view.getId();
            if (object != null && object instanceof Integer) {
                int pos = (Integer) object;
                // the header button carries position 0 even when there are no posts
                UserPost post = items != null && pos < items.size() ? getPost(pos) : null;
                if (viewId == R.id.commentsButton) {
                    if (onFeedItemClickListener != null) {
                        onFeedItemClickListener.onCommentsClick(view, pos);
                    }
                } else if (viewId == R.id.imageIconLocation || viewId == R.id.buttonLocation) {
                    if (onFeedItemClickListener != null) {
                        onFeedItemClickListener.onLocationClick(view, pos);
                    }
                } else if (viewId == R.id.imageShare) {
                    if (onFeedItemClickListener != null) {
                        onFeedItemClickListener.onShareClick(view, pos);
                    }
                } else if (viewId == R.id.imageMenuMore) {
                    if (onFeedItemClickListener != null) {
                        onFeedItemClickListener.onMoreClick(view, pos);
                    }
                } else if (viewId == R.id.fab_image_user || viewId == R.id.containerUserData) {
                    if (onFeedItemClickListener != null) {
                        // Unlike the other callbacks this passes the post itself, which is null
                        // when the tag lies beyond the current list.
                        onFeedItemClickListener.onUserClick(post, pos);
                    }
                } else if (viewId == R.id.imageFav || viewId == R.id.imageSave) {
                    if (onFeedItemClickListener != null) {
                        onFeedItemClickListener.onFavoriteClick(view, pos);
                    }
                } else if (viewId == R.id.imageSave) {
                    if (onFeedItemClickListener != null) {
                        onFeedItemClickListener.onSaveClick(view, pos);
                    }
                } else if (viewId == R.id.containerUsers || viewId == R.id.list_user_fav ||
                        viewId == R.id.containerMoreIc || viewId == R.id.txtv_users_count) {
                    if (onFeedItemClickListener != null) {
                        onFeedItemClickListener.onUserFavoriteClick(view, pos);
                    }
                } else if (viewId == R.id.img_play || viewId == R.id.container_image_play) {
                    if (onFeedItemClickListener != null) {
                        onFeedItemClickListener.onPlayVideoClick(view, pos);
                    }
                } else if (viewId == R.id.fab_action_header) {
                    if (onHeaderItemClickListener != null) {
                        // Passes the header FAB's own tag, which is the adapter position set in
                        // onBindViewHolder.
                        onHeaderItemClickListener.onFABActionButton(view, (Integer) object);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes a list index. When the count before removal exceeds 1, posts exist, and the notice is
     * shifted past the header: with two posts, remove(1) notifies position 2. Otherwise the raw
     * position is notified.
     */
    public void remove(int position) {
        LogD.d(TAG, "SIZE ADAPTER: " + items.size());

        if (getItemCount() > 1) {
            items.remove(position);
            notifyItemRemoved(position + 1);
        } else {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setOnFeedItemClickListener(final OnFeedItemClickListener
                                                   onItemClickListener) {
        this.onFeedItemClickListener = onItemClickListener;
    }

    /**
     * Moves the most recently created header image by half the scroll using integer division; for
     * example, scrollY 25 gives a translation of 12 pixels.
     */
    public void setParallaxEffect(final int scrollY) {
        if (header != null) {
            ViewHelper.setTranslationY(header, scrollY / 2);
        }
    }

    /**
     * position is a list index. Besides swapping between the teal and grey save icons, this writes
     * the state into that post so later binds can use isFavorite.
     */
    private void setIconSavePost(ImageButton mImageSave, int position, boolean state) {
        if (state) {
            mImageSave.setImageResource(R.drawable.ic_save_teal_500_24dp);
        } else {
            mImageSave.setImageResource(R.drawable.ic_save_grey_700_24dp);
        }
        items.get(position).setFavorite(state);
    }

    public CircleImageView getImageUser() {
        return imageUser;
    }

    public ImageView getImageUserCoverHeader() {
        return header;
    }

    public FloatingActionButton getFabActionButton() {
        return fabActionButton;
    }

    /**
     * Replaces the Userinfo read on the next header bind. It neither recomputes ownUser nor
     * notifies the adapter.
     */
    public void setUserInfoData(final Userinfo pUserInfo) {
        userData = pUserInfo;
    }

    /**
     * Called from onClick when the header FAB is tapped, with the FAB and its position tag.
     */
    public interface OnHeaderItemClickListener {
        void onFABActionButton(View v, int pos);
    }

    /**
     * An inner, non-static class, so its constructor can write the adapter's header, imageUser and
     * fabActionButton fields.
     */
    public class ViewHolderHeader extends RecyclerView.ViewHolder {
        /**
         * Every field is nullable because binding uses optional lookups; an id missing from the
         * inflated layout leaves its field null.
         */
        @Nullable
        @Bind(R.id.image_user_profile_header)
        CircleImageView mImageUserProfile;
        @Nullable
        @Bind(R.id.imageHeaderUserProfile)
        ImageView mImageHeader;
        @Nullable
        @Bind(R.id.anchor_header)
        View mAnchor;
        @Nullable
        @Bind(R.id.text_title_contact_user)
        TextView mTextTitleContact;
        @Nullable
        @Bind(R.id.text_email)
        TextView mTextSubtitle1;
        @Nullable
        @Bind(R.id.text_phone_and_country_code)
        TextView mTextSubtitle2;
        @Nullable
        @Bind(R.id.text_username)
        TextView mTextSubtitle;
        @Nullable
        @Bind(R.id.text_reporter)
        TextView mTextReporter;
        @Nullable
        @Bind(R.id.fab_action_header)
        FloatingActionButton mFABActionButton;

        /**
         * Binds the fields first, then publishes three of them to the adapter, overwriting the
         * values stored by any earlier header holder.
         */
        public ViewHolderHeader(Context context, View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            header = mImageHeader;
            imageUser = mImageUserProfile;
            fabActionButton = mFABActionButton;
        }

    }

}
