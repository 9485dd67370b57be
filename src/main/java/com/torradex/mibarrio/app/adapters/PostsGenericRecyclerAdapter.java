/*
 * RecyclerView adapter that shows a list of UserPost rows, optionally preceded by one header row.
 * The SectionTypePosts passed in picks the header: a user-profile header, a default header, or a
 * notices header. When a header is present, each adapter position is one more than its list index,
 * so getItemCount adds one and onBindViewHolder subtracts one before reading items. Each new
 * holder routes clicks on its child views to this adapter's onClick, and each bind stores an
 * Integer index in those views' tags. onClick reads the tag back and dispatches by view id to the
 * feed or header listeners or to activity launches. Each post's saved state is fetched from a
 * Parse relation in the background and cached on the post.
 */
package com.torradex.mibarrio.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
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
import com.torradex.android.events.NoticeEvent;
import com.torradex.android.interactors.ZipcodeInteractor;
import com.torradex.android.managers.NoticesManager;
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
import com.torradex.mibarrio.app.common.utils.UtilsView;
import com.torradex.mibarrio.app.common.viewholders.ViewHolderDefaultHeader;
import com.torradex.mibarrio.app.common.viewholders.ViewHolderNoticeHeader;
import com.torradex.mibarrio.app.common.viewholders.ViewHolderPostItem;
import com.torradex.mibarrio.app.controllers.NoticeFilterController;
import com.torradex.mibarrio.app.data.model.SectionTypePosts;
import com.torradex.mibarrio.app.listeners.NoticieHeaderController;
import com.torradex.mibarrio.app.ui.home.HomeActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.melnykov.fab.FloatingActionButton;
import com.nineoldandroids.view.ViewHelper;
import com.orhanobut.hawk.Hawk;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseRelation;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PostsGenericRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final String TAG = PostsGenericRecyclerAdapter.class.getSimpleName();
    private static final int ANIMATED_ITEMS_COUNT = 3;
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder; only position
     * 0 can get one of the two header codes.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_HEADER_NOTICE = 2;
    private final Context mContext;
    private final SectionTypePosts sectionType;
    private final RecyclerView parentRecycler;
    /**
     * One divider decoration shared by every post row and handed to renderMedia when a row is
     * bound.
     */
    private final DividerItemDecoration itemDecorationPhotos;
    /**
     * These three are written by the ViewHolderHeaderProfile constructor. They hold the views of
     * the most recently created profile header and stay null until one is created.
     */
    private ImageView header;
    private CircleImageView imageUser;
    private FloatingActionButton fabActionButton;
    /**
     * The caller's list is stored as is, so addData, clear, remove and removeItem change that same
     * list.
     */
    private List<UserPost> items;
    /**
     * True only when userData's user has the same object id as the logged-in user.
     * onBindViewHolder uses it to pick between the owner header and the other-user header.
     */
    private boolean ownUser = false;
    /**
     * Given to renderMedia for photo views. On a tap it hands the view and the post list to
     * AtomicTag.onValueTag, then opens the full-screen pager with the list and position that the
     * callback reports.
     */
    private View.OnClickListener onClickPhoto = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            AtomicTag.onValueTag(v, items, new AtomicTag.TagCallback() {
                @Override
                public void onTagFinished(int position, ArrayList<?> tagValue) {
                    MiBarrioActivityManager.startFullScreenViewPagerActivity(v.getContext(), (ArrayList) tagValue, position);
                }
            });
        }
    };
    /**
     * Passed to renderUserinfoPostForPublicHolderView for every post row; setIsGroup can change it
     * later.
     */
    private boolean showGroupHeaderPost = false;
    /**
     * Highest adapter position already given the enter animation; starting at -1 lets position 0
     * qualify on the first bind.
     */
    private int lastAnimatedPosition = -1;
    private OnFeedItemClickListener onFeedItemClickListener;
    private OnHeaderItemClickListener onHeaderItemClickListener;
    private View.OnClickListener onProfileOnClick;
    private Userinfo userData;
    private UserPostRenderView userPostRender;
    private ThumbnailListener thumbnailListener;
    /**
     * Created only when the context is a HomeActivity and null for any other context. onClick
     * checks it for null before showing the filter dialog.
     */
    private NoticeFilterController noticeFilterController;
    private NoticieHeaderController noticeController;

    /**
     * Creates the adapter for the given posts and section type
     *
     * @param context
     * @param items
     * @param parent
     * @param userData
     * @param sectionType
     */
    public PostsGenericRecyclerAdapter(Context context, List<UserPost> items, RecyclerView parent, Userinfo userData, SectionTypePosts sectionType) {
        this.userData = userData;
        this.mContext = context;
        this.items = items;
        this.parentRecycler = parent;
        this.userPostRender = new UserPostRenderView(mContext);
        this.sectionType = sectionType;
        // sectionType must be non-null here. Only a header type of TYPE_HEADER_GROUP turns on the group header in
        // post rows, and setIsGroup can change it later.
        if (sectionType.getTypePostHeader() == SectionTypePosts.TYPE_HEADER_GROUP) {
            showGroupHeaderPost = true;
        } else {
            showGroupHeaderPost = false;
        }


        // Without userData, or without a logged-in user, the header is always treated as another
        // user's profile.
        if (userData != null) {
            if (UserManager.getInstance().getUserInfo() != null && UserManager.getInstance().getUserInfo().getUser().getObjectId().equals(userData.getUser().getObjectId())) {
                ownUser = true;
            } else {
                ownUser = false;
            }
        } else {
            ownUser = false;
        }

        itemDecorationPhotos = new DividerItemDecoration(mContext.getResources().getDrawable(R.drawable.divider_white), true, true);
        thumbnailListener = new ThumbnailListener();

        // Notice filtering is set up only for HomeActivity; the notices header reads this
        // controller when it renders.
        if (context instanceof HomeActivity) {
            try {
                noticeFilterController = new NoticeFilterController(context);
            } catch (ClassCastException e) {
                throw new ClassCastException("ArroundMeListFragment must implement NoticieHeaderController");
            }
        }

    }

    public void setOnHeaderItemClickListener(OnHeaderItemClickListener onHeaderItemClickListener) {
        this.onHeaderItemClickListener = onHeaderItemClickListener;
    }

    @Override
    public int getItemCount() {
        // With a header section, 5 posts give 6 rows, and a null or empty list still gives 1 row,
        // the header. Without a header, 5 posts give 5 rows and a null list gives 0.
        if (sectionType != null) {
            return (sectionType.isTypeSectionWithHeader() || sectionType.isTypeSectionWithHeaderComunications()) ? ((items != null && items.size() != 0) ? items.size() + 1 : 1) : (items != null ? items.size() : 0);
        } else {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_TYPE_ITEM;
        if (sectionType != null) {
            if (sectionType.isTypeSectionWithHeader()) {
                if (position == 0) {
                    viewType = VIEW_TYPE_HEADER;
                }
            } else if (sectionType.isTypeSectionWithHeaderComunications()) {
                if (position == 0) {
                    viewType = VIEW_TYPE_HEADER_NOTICE;
                }
            }
        }

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View v = null;
        // A profile layout is built only when the section's type string is "profile". Any other
        // section with a header gets the default header and an error log.
        if (viewType == VIEW_TYPE_HEADER) {
            if (sectionType.getTypeSection().equals("profile")) {
                v = LayoutInflater.from(mContext).inflate(R.layout.include_view_header_profile_user, parent, false);
                viewHolder = new ViewHolderHeaderProfile(mContext, v);
                ((ViewHolderHeaderProfile) viewHolder).mFABActionButton.setOnClickListener(this);
            } else {
                LogD.e(TAG, "you must specificate TYPE SECTION to draw HEADER TYPE");
                v = LayoutInflater.from(mContext).inflate(R.layout.default_header_view, parent, false);
                viewHolder = new ViewHolderDefaultHeader(mContext, v);
            }
        } else if (viewType == VIEW_TYPE_HEADER_NOTICE) {
            // The notices header's menu text, card and inner list all send their clicks to
            // onClick. There the tag set in renderNotices lets them pass the Integer check.
            v = LayoutInflater.from(mContext).inflate(R.layout.include_notices_view, parent, false);
            viewHolder = new ViewHolderNoticeHeader(mContext, v);
            ((ViewHolderNoticeHeader) viewHolder).mImageMenuMore.setOnClickListener(this);
            ((ViewHolderNoticeHeader) viewHolder).mCarview.setOnClickListener(this);
            ((ViewHolderNoticeHeader) viewHolder).mRecyclerview.setOnClickListener(this);
        } else {
            // Every listed child of a post row shares this adapter as click listener. onClick
            // tells them apart by view id.
            v = LayoutInflater.from(mContext).inflate(R.layout.include_postview_item_adapter, parent, false);
            viewHolder = new ViewHolderPostItem(mContext, v, true);
            ((ViewHolderPostItem) viewHolder).commentButton.setOnClickListener(this);
            ((ViewHolderPostItem) viewHolder).mImageIconLocation.setOnClickListener(this);
            ((ViewHolderPostItem) viewHolder).mImageShare.setOnClickListener(this);
            ((ViewHolderPostItem) viewHolder).mImagePlay.setOnClickListener(this);
            ((ViewHolderPostItem) viewHolder).mImagePlayContainer.setOnClickListener(this);
            ((ViewHolderPostItem) viewHolder).mFabImageUser.setOnClickListener(this);
            ((ViewHolderPostItem) viewHolder).mContainerUserData.setOnClickListener(this);
            ((ViewHolderPostItem) viewHolder).mImageMenuMore.setOnClickListener(this);
            ((ViewHolderPostItem) viewHolder).mImageSave.setOnClickListener(this);
            ((ViewHolderPostItem) viewHolder).mButtonZipcode.setOnClickListener(this);
            ((ViewHolderPostItem) viewHolder).mDescriptionPost.setOnClickListener(this);
            ((ViewHolderPostItem) viewHolder).mCardContainer.setOnClickListener(this);
            ((ViewHolderPostItem) viewHolder).mBtnContinue.setOnClickListener(this);
            ((ViewHolderPostItem) viewHolder).mTextviewUserCount.setOnClickListener(this);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int posi) {

        int position = posi;
        LogD.d(TAG, "POSITION CREATED: " + position);

        // Only sections without a plain header animate rows in, and runEnterAnimation limits that
        // to positions 0 and 1.
        if (!sectionType.isTypeSectionWithHeader()) {
            runEnterAnimation(vh.itemView, position);
        }

        // Any exception while filling the header is printed and swallowed, so the FAB still gets
        // its position tag and can be clicked.
        if (vh instanceof ViewHolderHeaderProfile) {
            try {

                if (ownUser) {
                    initOwnerHeaderData((ViewHolderHeaderProfile) vh);
                } else {
                    initHeaderUserProfileData((ViewHolderHeaderProfile) vh, userData);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            ((ViewHolderHeaderProfile) vh).mFABActionButton.setTag(position);
        } else if (vh instanceof ViewHolderPostItem) {
            try {
                // Turns the adapter position into a list index. For example, in a header section,
                // position 3 reads items.get(2).
                if ((sectionType.isTypeSectionWithHeader() || sectionType.isTypeSectionWithHeaderComunications()) && items.size() != 0) {
                    position--;
                }
                UserPost item = items.get(position);
                // The favorite callback in initPostData compares this tag with its post to tell
                // whether the holder has since been reused for another post.
                vh.itemView.setTag(item); //SAVE REFERENCE
                initPostData((ViewHolderPostItem) vh, item, position);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (vh instanceof ViewHolderNoticeHeader) {
            try {
                // The notices grid is filled only for communications sections; otherwise the
                // header keeps its inflated content.
                if (sectionType.isTypeSectionWithHeaderComunications()) {
                    renderNotices(position, (ViewHolderNoticeHeader) vh);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void renderNotices(final int pos, final ViewHolderNoticeHeader holder) {

        try {
            // The stored filter type defaults to 0. Types 0, 1 and 2 pick the zipcode, locations
            // and received labels, and any other value leaves the label text unchanged.
            int tempTypeFilterNotice = Hawk.get("prefe_notice_type_filter", 0);

            if (tempTypeFilterNotice == 0) {
                holder.mImageMenuMore.setText(mContext.getString(R.string.text_my_zipcode));
            } else if (tempTypeFilterNotice == 1) {
                holder.mImageMenuMore.setText(mContext.getString(R.string.text_my_locations));
            } else if (tempTypeFilterNotice == 2) {
                holder.mImageMenuMore.setText(mContext.getString(R.string.text_received));
            }

            // Already-loaded notices are reused only if the stored filter type matches the
            // controller's and the location filter has not changed. Otherwise the controller takes
            // the stored type and the notices are reloaded, and a new grid adapter is attached
            // when loading ends.
            if (NoticesManager.getInstance().getNotices() != null && NoticesManager.getInstance().getNotices().size() != 0 && noticeFilterController.getTypeFilterNotice() == tempTypeFilterNotice && !noticeFilterController.isFilterLocationChanged()) {
                // Create a new adapter and bind it to the recycler view
                holder.adapter = new NoticesGridAdapter(mContext);
                holder.mRecyclerview.setAdapter(holder.adapter);
            } else {
                noticeFilterController.setTypeFilterNotice(tempTypeFilterNotice);
                NoticesManager.getInstance().loadNotices( noticeFilterController.getTypeFilterNotice(), new NoticesManager.NoticeCallback() {
                    @Override
                    public void onNoticeLoaded(NoticeEvent noticeEvent) {
                        holder.adapter = new NoticesGridAdapter(mContext);
                        holder.mRecyclerview.setAdapter(holder.adapter);
                    }

                    @Override
                    public void onLoading() {

                    }

                    @Override
                    public void onHideLoading() {

                    }
                }, noticeFilterController.getMyLocationSelected() );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These tags are set even if the block above threw. They give onClick the Integer it
        // requires before it dispatches.
        holder.mRecyclerview.setTag(pos);
        holder.mTitle.setTag(pos);
        holder.mCarview.setTag(pos);
        holder.mImageMenuMore.setTag(pos);
    }

    /**
     * Reads everything from UserManager's current user info rather than from userData. If there is
     * no current user info, the header is left as inflated.
     */
    private void initOwnerHeaderData(ViewHolderHeaderProfile holder) {
        if (UserManager.getInstance().getUserInfo() != null) {
            //set uri
            if (UserManager.getInstance().getUserInfo().getPhotoFileProfile() != null) {
                String urlPhoto = UserManager.getInstance().getUserInfo().getPhotoFileProfile().getUrl();
                LogD.d(TAG, "urlPhoto: " + urlPhoto);
                Picasso.with(mContext)
                        .load(UserManager.getInstance().getUserInfo().getPhotoFileProfile().getUrl())
                        .placeholder(R.drawable.user_img_default)
                        .fit()
                        .into(holder.mImageUserProfile);
            }

            if (UserManager.getInstance().getUserInfo().getUserHeader() != null) {
                String urlHeaderPhoto = UserManager.getInstance().getUserInfo().getUserHeader().getUrl();
                LogD.d(TAG, "urlHeaderPhoto: " + urlHeaderPhoto);
                Picasso.with(mContext)
                        .load(urlHeaderPhoto)
                        .placeholder(R.drawable.header_profile)
                        .fit()
                        .into(holder.mImageHeader);
            }

            holder.mTextTitleContact.setText(UserManager.getInstance().getUserInfo().getName() + " " + UserManager.getInstance().getUserInfo().getSurname());

            // A null or empty username hides the username line instead of showing an empty label.
            if (UserManager.getInstance().getUserInfo().getUsername() != null && !UserManager.getInstance().getUserInfo().getUsername().equals("")) {
                holder.mTextSubtitle.setText(mContext.getString(R.string.text_user) + ": " + UserManager.getInstance().getUserInfo().getUsername());
            } else {
                holder.mTextSubtitle.setVisibility(View.GONE);
            }


            holder.mTextSubtitle1.setText(mContext.getString(R.string.text_email) + ": " + UserManager.getInstance().getUserInfo().getEmail());
            // The phone is shown through intValue(), so the line is set only when getPhone() is
            // non-null.
            if (UserManager.getInstance().getUserInfo().getPhone() != null) {
                holder.mTextSubtitle2.setText(mContext.getString(R.string.text_phone) + ": " + UserManager.getInstance().getUserInfo().getCountryPhoneCode() + " " + String.valueOf(UserManager.getInstance().getUserInfo().getPhone().intValue()));
            }

            //set click action
            holder.mImageUserProfile.setOnClickListener(onProfileOnClick);
            // Only the owner's header shows the FAB, with the edit icon. A FAB click reaches
            // onHeaderItemClickListener through onClick.
            holder.mFABActionButton.setVisibility(View.VISIBLE);
            holder.mFABActionButton.setImageResource(R.drawable.ic_edit_white_48dp);
        }
    }

    /**
     * Fills the header for the user in userData. Contact details appear only when that user
     * matches the current user by object id; otherwise gender, age and zipcode are shown.
     */
    private void initHeaderUserProfileData(final ViewHolderHeaderProfile holder, final Userinfo userData) {

        if (userData != null) {
            try {

                // fetchIfNeeded loads the Parse object synchronously when its data is not yet
                // available. A failure is printed and only skips the profile image.
                if (userData.getPhotoFileProfile() != null && userData.fetchIfNeeded().getParseFile("profile_picture") != null) {
                    String urlPhoto = userData.getPhotoFileProfile().getUrl();
                    LogD.d(TAG, "urlPhoto: " + urlPhoto);
                    Picasso.with(mContext)
                            .load(urlPhoto)
                            .placeholder(R.drawable.user_img_default)
                            .fit()
                            .into(holder.mImageUserProfile);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // A separate try, so the cover image is still attempted when the profile photo step
            // throws.
            try {
                if (userData.getUserHeader() != null && userData.fetchIfNeeded().getParseFile("user_header") != null) {
                    LogD.d(TAG, "URL HEADER: " + userData.getUserHeader().getUrl());
                    Picasso.with(mContext)
                            .load(userData.getUserHeader().getUrl())
                            .placeholder(R.drawable.header_profile)
                            .fit()
                            .into(holder.mImageHeader);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // A null or empty name leaves the title at its inflated text.
            if (userData.getNameSurname() != null && !userData.getNameSurname().equals("")) {
                holder.mTextTitleContact.setText(userData.getNameSurname());
            }

            userPostRender.renderReporterInfo(holder.mTextReporter, userData);

            if (userData.getUsername() != null && !userData.getUsername().equals("")) {
                holder.mTextSubtitle.setText(mContext.getString(R.string.text_user) + ": " + userData.getUsername());
            } else {
                holder.mTextSubtitle.setVisibility(View.GONE);
            }

            // Email and phone are shown only when userData has the current user's object id; any
            // other user gets the gender, age and zipcode lines instead.
            if (UserManager.getInstance().getUserInfo() != null && userData.getObjectId().equals(UserManager.getInstance().getUserInfo().getObjectId())) {
                if (userData.getEmail() != null) {
                    holder.mTextSubtitle1.setText(mContext.getString(R.string.text_email) + ": " + userData.getEmail());
                }

                if (userData.getCountryPhoneCode() != null && !userData.getCountryPhoneCode().equals("") && userData.getPhone() != null && !userData.getPhone().equals("")) {
                    holder.mTextSubtitle2.setText(mContext.getString(R.string.text_phone) + ": " + userData.getCountryPhoneCode() + " " + String.valueOf(userData.getPhone().intValue()));
                }

                if (userData.getPhotoFileProfile() != null) {
                    holder.mImageUserProfile.setOnClickListener(onProfileOnClick);
                }
            } else {

                if ((Integer) userData.getGender() != -1) {
                    UtilsUser.getGenderText(mContext, ((Integer) userData.getGender()));
                }

                // The age suffix is built only when a birth date exists; UtilsUser.getAge computes
                // the years.
                Date date = userData.getBirthDate();
                int age = UtilsUser.getAge(date);
                String texAge = "";

                if (date != null) {
                    texAge = " " + age + " " + mContext.getString(R.string.text_ages);
                }


                // For example, a known gender with age 34 shows the gender text, then "34" and the
                // ages word. An unknown gender (-1) with age 34 shows "34" and the ages word after
                // trimming. An age of 0 or less hides and clears the line.
                if (age > 0 && (Integer) userData.getGender() != -1) {
                    holder.mTextSubtitle2.setVisibility(View.VISIBLE);
                    holder.mTextSubtitle2.setText(UtilsUser.getGenderText(mContext, (Integer) userData.getGender()) + " " + UtilsUser.getAge(userData.getBirthDate()) + " " + mContext.getString(R.string.text_ages));
                } else if (age > 0 && (Integer) userData.getGender() == -1) {
                    holder.mTextSubtitle2.setVisibility(View.VISIBLE);
                    holder.mTextSubtitle2.setText(texAge.trim());
                } else {
                    holder.mTextSubtitle2.setVisibility(View.GONE);
                    holder.mTextSubtitle2.setText("");
                }

                //set subtitle one
                if (userData.getMainZipcode() == null) {
                    UtilsGPS.setSubtitleFirstProfile(mContext, userData, holder.mTextSubtitle1, new ZipcodeInteractor.ZipcodeCallback() {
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
        } else {
            LogD.e(TAG, "userdata null");
        }
    }

    /**
     * Rendering is delegated to UserPostRenderView step by step inside one try. An exception in
     * any step skips the remaining steps and shows a toast, but the click tags at the end are
     * still set.
     */
    private void initPostData(final ViewHolderPostItem holder, final UserPost postAlert, final int position) {

        try {
            LogD.d(TAG, "initPostData: " + postAlert.getObjectId() + " pos: " + position);
            userPostRender.renderMedia(postAlert, holder, onClickPhoto, itemDecorationPhotos, parentRecycler, position, thumbnailListener);
            userPostRender.renderAudio(postAlert.getAudio(), holder);
            userPostRender.renderZipcodeData(postAlert, holder.mButtonZipcode);
            userPostRender.renderTypePost(postAlert.getSosType(), holder);
            userPostRender.renderTime(postAlert, holder);
            userPostRender.renderUserinfoPostForPublicHolderView(holder.mTextTitleContact, holder.mFabImageUser, postAlert, showGroupHeaderPost);
            userPostRender.renderReporterInfo(holder, postAlert.getUserInfo());

            userPostRender.renderDescription(postAlert, holder);

            //check if favs
            if (ParseUser.getCurrentUser() != null) {
                if (!postAlert.isFavoritesLoaded()) {

                    // On the first bind of a post, its "favs" relation is searched for the current
                    // user's object id; later binds use the cached flags.
                    ParseRelation<ParseUser> relationFav = postAlert.getRelation("favs");
                    // No matching user (OBJECT_NOT_FOUND) means "not saved"; any other error
                    // leaves the state unloaded so a later bind asks again.
                    relationFav.getQuery().whereEqualTo("objectId", ParseUser.getCurrentUser().getObjectId()).getFirstInBackground(new GetCallback<ParseUser>() {
                        @Override
                        public void done(ParseUser userInfo, ParseException e) {
                            try {
                                if (e != null && e.getCode() != ParseException.OBJECT_NOT_FOUND) {
                                    return;
                                }
                                postAlert.setFavoritesLoaded(true);
                                // The icon is repainted only if the holder still shows this post
                                // and the list index still holds it. For example, if the row was
                                // scrolled away and reused, only the post's flag is stored, and
                                // the next bind draws it from the cache.
                                if (holder.itemView.getTag() == postAlert && position < items.size() && items.get(position) == postAlert) {
                                    setIconSavePost(holder.mImageSave, position, e == null);
                                } else {
                                    postAlert.setFavorite(e == null);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } else {
                    // Cached state from an earlier query: true paints the teal icon, false the
                    // grey one.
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
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastD.showText("Error: " + e.getMessage(), Toast.LENGTH_LONG);
        }

        //store position for click handling
        holder.mImageIconLocation.setTag(position);
        // All these tags are list indices with the header offset already removed, so getPost in
        // onClick can use them directly.
        holder.mButtonZipcode.setTag(position);
        holder.mImageShare.setTag(position);
        holder.commentButton.setTag(position);
        holder.mImageMenuMore.setTag(position);
        holder.mImageSave.setTag(position);
        holder.mContainerMedias.setTag(position);
        holder.mContainerUserData.setTag(position);
        holder.mFabImageUser.setTag(position);
        holder.mDescriptionPost.setTag(position);
        holder.mCardContainer.setTag(position);
        holder.mBtnContinue.setTag(position);
        holder.mImagePlay.setTag(position);
        holder.mTextviewUserCount.setTag(position);
    }

    public UserPost getPost(int position) {
        // Returns null for a null list or an index outside 0 to size - 1, so callers must handle a
        // null post.
        if (items != null) {
            // Controlled Failure
            if (position >= 0 && position < items.size()) {
                return items.get(position);
            }
        }
        return null;
    }

    public String getPostId(int position) {
        // position must be a valid list index; otherwise List.get throws
        // IndexOutOfBoundsException.
        return items.get(position).getObjectId();
    }

    public void removeItem(int position) {
        // Removes by list index and notifies that same number as the adapter position, with no
        // header offset added.
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Remove the alert model from the post list
     *
     * @param item
     */
    public void remove(UserPost item) {
        // indexOf matches with equals, and a post not in the list (-1) leaves everything
        // unchanged.
        int position = items.indexOf(item);
        if (position != -1) {
            items.remove(position);
            // Notifies one past the list index for the header row, then rebinds every row with
            // notifyDataSetChanged.
            notifyItemRemoved(position + 1);
            notifyDataSetChanged();
            LogD.d(TAG, "SIZE after remove: " + items.size() + "total: " + getItemCount());
        }

    }

    public View.OnClickListener getOnProfileOnClick() {
        return onProfileOnClick;
    }

    public void setOnProfileOnClick(View.OnClickListener onProfileOnClick) {
        this.onProfileOnClick = onProfileOnClick;
    }

    @Override
    public void onClick(View view) {
        try {
            // Any open feed context menu is closed first, whatever was clicked.
            FeedContextMenuManager.getInstance().hideContextMenu();

            final Object object = view.getTag();
            final int viewId = view.getId();

            // Views without an Integer tag are ignored, so every clickable view must be tagged
            // during bind.
            if (object != null && object instanceof Integer) {
                int pos = (Integer) object;
                // For a header view's tag this can be a post at the same list index or null, so
                // only the post-row branches below use it.
                final UserPost post = getPost(pos);

                if (viewId == R.id.commentsButton) {
                    if (onFeedItemClickListener != null)
                        onFeedItemClickListener.onCommentsClick(view, pos);
                } else if (viewId == R.id.imageIconLocation) {
                    if (onFeedItemClickListener != null)
                        onFeedItemClickListener.onLocationClick(view, pos);
                } else if (viewId == R.id.buttonZipcode) {
                    if (onFeedItemClickListener != null)
                        onFeedItemClickListener.onLocationClick(view, pos);
                } else if (viewId == R.id.imageShare) {
                    if (onFeedItemClickListener != null)
                        onFeedItemClickListener.onShareClick(view, pos);
                } else if (viewId == R.id.imageMenuMore) {
                    if (onFeedItemClickListener != null)
                        onFeedItemClickListener.onMoreClick(view, pos);
                } else if (viewId == R.id.fab_image_user || viewId == R.id.containerUserData) {
                    // The user click passes the post itself rather than the view, and the post is
                    // null if the tag is out of range.
                    if (onFeedItemClickListener != null)
                        onFeedItemClickListener.onUserClick(post, pos);
                } else if (viewId == R.id.imageFav || viewId == R.id.imageSave) {
                    // Both the fav and the save button ids are reported as a favorite click.
                    if (onFeedItemClickListener != null)
                        onFeedItemClickListener.onFavoriteClick(view, pos);
                } else if (viewId == R.id.imageSave) {
                    if (onFeedItemClickListener != null)
                        onFeedItemClickListener.onSaveClick(view, pos);
                } else if (viewId == R.id.containerUsers || viewId == R.id.list_user_fav || viewId == R.id.containerMoreIc || viewId == R.id.txtv_users_count) {
                    if (onFeedItemClickListener != null)
                        onFeedItemClickListener.onUserFavoriteClick(view, pos);
                } else if (viewId == R.id.img_play || viewId == R.id.container_image_play) {

                    // The video source is chosen in order: an uploaded video file, then a YouTube
                    // id, then the video name opened as a URI with ACTION_VIEW, and only if all
                    // are null is the listener asked to play.
                    if (post.getVideo() != null) {
                        MiBarrioActivityManager.startFullScreenVideo(mContext, post.getVideo().getUrl());
                    } else if (post.getVideoYoutubeId() != null) {
                        MiBarrioActivityManager.startPlayVideoYoutube(mContext, post.getVideoYoutubeId());
                    } else if (post.getVideoName() != null) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(post.getVideoName())));
                    } else {
                        if (onFeedItemClickListener != null)
                            onFeedItemClickListener.onPlayVideoClick(view, pos);
                    }

                } else if (viewId == R.id.fab_action_header) {
                    // The header FAB's tag is its adapter position, 0 for the header.
                    if (onHeaderItemClickListener != null)
                        onHeaderItemClickListener.onFABActionButton(view, (Integer) object);
                } else if (viewId == R.id.card_container_all_fields || viewId == R.id.descriptionPost || viewId == R.id.btn_continue_reading) {
                    // Tapping the card, the description or the continue-reading button opens the
                    // post detail screen.
                    MiBarrioActivityManager.startDetailPostActivity(post, mContext, null, null);
                } else if (viewId == R.id.cardview_container_comunications || viewId == R.id.recyclerview) {
                    // The notices list needs a logged-in user; mContext must be an Activity here
                    // and an AppCompatActivity for the login route.
                    if (ParseUser.getCurrentUser() != null) {
                        MiBarrioActivityManager.startNoticesListActivity((Activity) mContext);
                    } else {
                        MiBarrioActivityManager.goToRegisterOrLogin((AppCompatActivity) mContext);
                    }
                } else if (viewId == R.id.imgb_more) {
                    if (ParseUser.getCurrentUser() != null) {
                        if (noticeFilterController != null) {
                            noticeFilterController.showSelectFilterNoticesDialog(mContext);
                        }
                    } else {
                        MiBarrioActivityManager.goToRegisterOrLogin((AppCompatActivity) mContext);
                    }
                }
            }
        } catch (Exception e) {
            // An exception from any handler is printed and the click is dropped.
            e.printStackTrace();
        }
    }

    /**
     * Remove the alert model from the post list
     *
     * @param position
     */
    public void remove(int position) {
        LogD.d(TAG, "SIZE ADAPTER: " + items.size());
        // position is a list index. In header sections the header occupies adapter position 0, so
        // removing index 2 notifies position 3.
        if (sectionType != null && (sectionType.isTypeSectionWithHeader() || sectionType.isTypeSectionWithHeaderComunications())) {
            items.remove(position);
            notifyItemRemoved(position + 1);
        } else {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setOnFeedItemClickListener(OnFeedItemClickListener listener) {
        this.onFeedItemClickListener = listener;
    }

    public void setParallaxEffect(int scrollY) {
        // Moves the cover image by half the scroll amount with integer division, so a scrollY of
        // 301 gives 150; without a header view it does nothing.
        if (header != null)
            ViewHelper.setTranslationY(header, scrollY / 2);
    }

    public void setPost(List<UserPost> post) {
        // Replaces the list without notifying the RecyclerView. The log line dereferences the
        // list, so it must not be null.
        this.items = post;
        LogD.d(TAG, "SIZE POSTs: " + items.size());
    }

    public void addData(List<UserPost> items) {
        // Appends to the current list in place and does not notify; the caller must trigger a
        // refresh.
        this.items.addAll(items);
    }

    public void clear() {
        // Empties the current list in place without notifying the RecyclerView.
        this.items.clear();
    }

    public void setIsGroup(boolean showGroupData) {
        // Affects only rows bound after the call; rows already on screen keep their group header
        // until they are rebound.
        this.showGroupHeaderPost = showGroupData;
    }

    /**
     * Set the icon and save the state post
     *
     * @param mImageSave
     * @param position
     * @param state
     */
    private void setIconSavePost(ImageButton mImageSave, int position, boolean state) {
        // Besides the icon, the state is written to items.get(position), so position must be a
        // valid list index.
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

    public void setUserInfoData(Userinfo userInfo) {
        // Only userData is replaced; ownUser keeps the value the constructor computed.
        this.userData = userInfo;
    }

    private void runEnterAnimation(View view, int position) {


        // Animates each of positions 0 and 1 at most once, in increasing order; once 1 has run, a
        // later bind of 0 is not animated. The row starts one screen height down and slides up
        // over 500 ms with strong deceleration.
        if (position < 2 && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.setTranslationY(UtilsView.getScreenHeight(mContext));
            view.animate().translationY(0).setInterpolator(new DecelerateInterpolator(3.f)).setDuration(500).start();
        }
    }

    /**
     * Called from onClick with the header FAB's view and its tagged position.
     */
    public interface OnHeaderItemClickListener {
        void onFABActionButton(final View view, final int position);
    }

    /**
     * VIEW HOLDERS
     */
    public class ViewHolderHeaderProfile extends RecyclerView.ViewHolder {
        @Nullable
        @Bind(R.id.fab_action_header)
        FloatingActionButton mFABActionButton;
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
        @Nullable @Bind(R.id.image_user_profile_header)
        CircleImageView mImageUserProfile;
        @Nullable @Bind(R.id.imageHeaderUserProfile)
        ImageView mImageHeader;

        public ViewHolderHeaderProfile(Context context, final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Being an inner class, the holder writes into the adapter's fields, so the last
            // created profile header is the one the getters and setParallaxEffect use.
            header = mImageHeader;
            imageUser = mImageUserProfile;
            fabActionButton = mFABActionButton;
        }
    }


    /**
     * Render image on thumbnails control
     */
    private final class ThumbnailListener implements YouTubeThumbnailView.OnInitializedListener, YouTubeThumbnailLoader.OnThumbnailLoadedListener {

        /**
         * One instance serves all YouTube thumbnails. The view's tag must hold the video id as a
         * String, and a grey placeholder shows until the thumbnail arrives.
         */
        @Override
        public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
            loader.setOnThumbnailLoadedListener(this);
            view.setImageResource(R.drawable.btn_background_grey100);
            String videoId = (String) view.getTag();
            loader.setVideo(videoId);
        }

        @Override
        public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult loader) {
            // A failed initialization keeps the grey placeholder and loads nothing.
            view.setImageResource(R.drawable.btn_background_grey100);
        }

        /**
         * A loaded thumbnail is left as the loader drew it; nothing else is needed.
         */
        @Override
        public void onThumbnailLoaded(YouTubeThumbnailView view, String videoId) {
        }

        @Override
        public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason errorReason) {
            // A thumbnail error falls back to the same grey placeholder.
            view.setImageResource(R.drawable.btn_background_grey100);
        }

    }
}
