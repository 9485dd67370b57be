/*
 * Shows one notice in full: a photo or video header, the publisher (user, administrator or
 * business), the description, a static map, address and zip areas, and a two-button response bar.
 * onCreate takes the notice held by NoticesManager. If its data is loaded, init runs at once;
 * otherwise onRefresh fetches it from Parse and calls init. init sends an analytics event and then
 * runs initToolbar, initViews and initData. initData relies on the placeholder, layout manager and
 * renderer that initViews creates. The response buttons first show the current user's stored
 * NoticeResponse; a tap restyles them at once and then saves the response into the notice's
 * "responses" relation. onScrollChanged, app-bar offset and swipe-to-refresh callbacks fade the
 * toolbar and gate refreshing.
 */
package com.torradex.mibarrio.app.ui.notices;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.transition.Slide;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.appsflyer.AppsFlyerLib;
import com.torradex.android.common.AtomicTag;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.Business;
import com.torradex.android.data.model.parse.Notice;
import com.torradex.android.data.model.parse.NoticeResponse;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.managers.NoticesManager;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.UtilsUser;
import com.torradex.android.utils.date.UtilsDate;
import com.torradex.android.utils.images.ImageUtils;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.utils.user.UserInfoUtils;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.android.utils.youtube.UtilsYoutube;
import com.torradex.android.views.LoadView;
import com.torradex.mibarrio.app.App;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.PhotosNoticeRecyclerAdapter;
import com.torradex.mibarrio.app.common.customviews.audio.MiBarrioPlayer;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.managers.contextmenu.FeedContextMenu;
import com.torradex.mibarrio.app.common.managers.contextmenu.FeedContextMenuManager;
import com.torradex.mibarrio.app.common.renders.UserPostRenderView;
import com.torradex.mibarrio.app.common.task.SharePostWithLinkAsynctask;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;
import com.torradex.mibarrio.app.ui.comments.CommentsActivity;
import com.torradex.mibarrio.app.ui.dialog.DialogDelete;
import com.torradex.mibarrio.app.ui.dialog.SOSAlertDialog;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.nineoldandroids.view.ViewHelper;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseRelation;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is itself the click listener for play, response and other buttons. It is also the
 * refresh listener and the app-bar offset listener, registered in onResume and removed in onPause.
 */
public class DetailNoticeActivity extends BaseAppCompatActivity implements ObservableScrollViewCallbacks, View.OnClickListener,
        FeedContextMenu.OnFeedContextMenuItemClickListener, LoadView, SwipeRefreshLayout.OnRefreshListener, AppBarLayout.OnOffsetChangedListener {
    private static final String TAG = DetailNoticeActivity.class.getSimpleName();
    public static final String EXTRA_IMAGE = "com.torradex.android.mibarrio.extraImage";
    public static final String EXTRA_TITLE = "com.torradex.android.mibarrio.extraTitle";
    /**
     * Both colors are read by initStatusBarColors at the start of initToolbar and stay 0 until
     * then.
     */
    private int baseColor, primaryDark;
    /**
     * Every binding is optional, yet initData dereferences most of these fields without checks.
     * The layout set in onCreate must therefore contain them, or initData's catch turns the
     * failure into an error toast.
     */
    @Bind(R.id.title) @Nullable TextView mTitle;
    @Bind(R.id.container_userdata) @Nullable View mContainerUserDat;
    @Bind(R.id.imageHeader) @Nullable ImageView mImageViewHeader;
    @Bind(R.id.conteinerGradientDate) @Nullable View conteinerGradientDate;
    @Bind(R.id.scroll) @Nullable NestedScrollView mScrollView;
    @Bind(R.id.textview_type_sos) @Nullable TextView mTextviewTypeSos;
    @Bind(R.id.text_title_contact) @Nullable TextView mTextTitleContact;
    @Bind(R.id.textview_reporter) @Nullable TextView mTextReporter;
    @Bind(R.id.text_title_sos_sent_time) @Nullable TextView mTextTitleSosSentTime;
    @Bind(R.id.text_title_sos_sent_time_empty_photo) @Nullable TextView mTextTitleSosSentTimeEmptyPhoto;
    @Bind(R.id.audio_player_small) @Nullable MiBarrioPlayer mAudioPlayerSmall;
    @Bind(R.id.descriptionPost) @Nullable TextView mDescriptionPost;
    @Bind(R.id.conteiner_description) @Nullable View mDescriptionPostContainer;
    @Bind(R.id.fab_image_user) @Nullable CircleImageView mFabImageUser;
    @Bind(R.id.recyclerVIewPhotos) @Nullable SuperRecyclerView mRecyclerVIewPhotos;
    @Bind(R.id.anchor) @Nullable View mAnchor;
    @Bind(R.id.textview_zipcode) @Nullable TextView textZipcode;
    @Bind(R.id.textview_time) @Nullable TextView textDate;
    @Bind(R.id.img_play) @Nullable ImageView mImgPlay;
    @Bind(R.id.image_map) @Nullable ImageButton mImageMap;
    @Bind(R.id.container_image_play) @Nullable public View mImagePlayContainer;
    @Bind(R.id.appbar) @Nullable AppBarLayout mAppbar;
    @Bind(R.id.container_header) @Nullable View containerHeader;
    @Bind (R.id.container_location_map) @Nullable View containerLocationMap;
    @Bind(R.id.btn_ko) @Nullable Button mBtnKo;
    @Bind(R.id.btn_ok) @Nullable Button mBtnOk;
    @Bind(R.id.container_actions_buttons) @Nullable LinearLayout mContainerActionsButtons;
    @Bind(R.id.swipe_refresh_layout) @Nullable SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.collapsing_toolbar) @Nullable CollapsingToolbarLayout collapsingToolbar;


    /**
     * Created in initViews; initData uses it to render the notice's audio into the small player.
     */
    private UserPostRenderView userRender;
    /**
     * Only created when the notice has more than one photo.
     */
    private PhotosNoticeRecyclerAdapter adapterPhotos;
    /**
     * The notice on screen. It is replaced by the fetched copy on each successful onRefresh.
     */
    private Notice notice;
    /**
     * Created in initViews with the secondary accent color; used as the loading image for a
     * single-photo header.
     */
    private ColorDrawable placeHolder;
    /**
     * At most one share runs at a time: starting a new share cancels the previous task first.
     */
    private SharePostWithLinkAsynctask shareTask;
    /**
     * Built on the first showDeleteDialog call and reused afterwards, so its OK listener keeps the
     * post passed on that first call.
     */
    private SOSAlertDialog alertDialog;
    /**
     * The scroll distance in pixels over which onScrollChanged fades the toolbar from transparent
     * to opaque.
     */
    private int mParallaxImageHeight;
    private LinearLayoutManager layoutManager;
    private ThumbnailListener thumbnailListener;
    /**
     * Last scrollY seen while the notice has media; only written to the log.
     */
    private int scrollTemp;
    private boolean showed = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before binding, because the binder looks up views in the
        // activity's current layout.
        setContentView(R.layout.activity_parallax_detail_notice);
        ButterKnife.bind(this);
        setTitleToolbar(getString(R.string.notice));
        // The refresh spinner shows until init finishes or the fetch in onRefresh ends.
        onLoading();
        // The notice is handed over by NoticesManager. It may be null, or a reference whose fields
        // are not loaded yet.
        notice = NoticesManager.getInstance().getNoticeSelectedForDetail();
        // A loaded notice renders at once. Otherwise onRefresh fetches it, or closes the screen
        // when there is none.
        if (notice != null && notice.isDataAvailable()) {
            init();
        } else {
            onRefresh();
        }
    }

    private void init() {
        // The event carries the notice's objectId under "objectId".
        if (notice != null) {
            HashMap<String, Object> values = new HashMap<>();
            values.put("objectId", notice.getObjectId());
            AppsFlyerLib.getInstance().trackEvent(this, "mibarrio_notice_content_view", values);
        }
        // The order matters. initToolbar reads notice through isPostMedia, and initData uses
        // objects that initViews creates.
        initToolbar();
        initViews();
        initData();
        onHideLoading();
    }

    /**
     * From Lollipop on, uses a slide for entering and returning. The status bar background is
     * excluded so it stays in place while the content slides.
     */
    private void initActivityTransitions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide transition = new Slide();
            transition.excludeTarget(android.R.id.statusBarBackground, true);
            getWindow().setEnterTransition(transition);
            getWindow().setReturnTransition(transition);
        }
    }

    /**
     * Shared by the single header image and the photo adapter. Each clicked view carries a tag
     * that AtomicTag resolves against notice into a position and the media list.
     */
    private View.OnClickListener onClickPhoto = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AtomicTag.onValueTag(v, notice, new AtomicTag.TagCallback() {
                @Override
                public void onTagFinished(int position, ArrayList<?> rawMedia) {
                    // The media list is cast unchecked to a list of URL strings and opened full
                    // screen at the tapped position.
                    MiBarrioActivityManager.startFullScreenViewPagerActivity(DetailNoticeActivity.this, (ArrayList<String>) rawMedia, position);
                }
            });
        }
    };

    private void initData() {
        // The whole fill-in is wrapped so that any exception, such as a missing view, is printed
        // and shown as a toast. The screen is then left partly filled.
        try {
            // The gradient date block is hidden whatever the notice contains.
            conteinerGradientDate.setVisibility(View.GONE);

            // There are three header cases: at least one photo; no photos but a video string
            // containing "youtu"; or neither.
            if (notice.getPhotosUrls() != null && !notice.getPhotosUrls().isEmpty()) {
                LogD.d(TAG, "PHOTOS: " + notice.getPhotosUrls().size());
                // With two or more photos, a horizontal list replaces the single header image and
                // the play overlay.
                if (notice.getPhotosUrls().size() > 1) {
                    adapterPhotos = new PhotosNoticeRecyclerAdapter(this, notice, onClickPhoto);
                    mRecyclerVIewPhotos.setAdapter(adapterPhotos);
                    // While the list scrolls horizontally, the parent NestedScrollView is told not
                    // to intercept, so a sideways swipe is not taken over as a vertical scroll.
                    mRecyclerVIewPhotos.setOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            mScrollView.requestDisallowInterceptTouchEvent(true);
                        }
                    });
                    // ACTION_UP releases the parent; every other action keeps it blocked.
                    // Returning false leaves the event to the list's own handling.
                    mRecyclerVIewPhotos.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_UP:
                                    mScrollView.requestDisallowInterceptTouchEvent(false);
                                    break;
                                default:
                                    mScrollView.requestDisallowInterceptTouchEvent(true);
                                    break;
                            }
                            return false;
                        }
                    });
                    mRecyclerVIewPhotos.setVisibility(View.VISIBLE);
                    mImageViewHeader.setVisibility(View.GONE); // hide image header
                    mImagePlayContainer.setVisibility(View.GONE);
                    mImgPlay.setVisibility(View.GONE);
                } else { // only one photo
                    // Exactly one photo: it is loaded into the header image, cropped to fill it,
                    // with the color placeholder shown while loading.
                    mRecyclerVIewPhotos.setVisibility(View.GONE);
                    Picasso.with(this)
                            .load(notice.getPhotosUrls().get(0))
                            .placeholder(placeHolder)
                            .fit()
                            .centerCrop()
                            .into(mImageViewHeader);
                    // With no video file and no video string, the photo opens full screen. Its tag
                    // encodes position 0 and the notice id for AtomicTag to read back in
                    // onClickPhoto.
                    if (notice.getVideo() == null && notice.getVideoString() == null) {
                        mImagePlayContainer.setVisibility(View.GONE);
                        mImgPlay.setVisibility(View.GONE);
                        mImageViewHeader.setTag(AtomicTag.generateTagByPositionAndPost(0, notice.getObjectId()));
                        mImageViewHeader.setOnClickListener(onClickPhoto);
                    } else {
                        // With a video, the play image and its container route to onClick, whose
                        // play branch picks the video source. Tag 0 marks the first media item.
                        mImgPlay.setTag(0);
                        mImgPlay.setOnClickListener(this);
                        mImagePlayContainer.setTag(0);
                        mImagePlayContainer.setOnClickListener(this);
                        mImagePlayContainer.setVisibility(View.VISIBLE);
                        mImgPlay.setVisibility(View.VISIBLE);
                    }
                    mImageViewHeader.setVisibility(View.VISIBLE);
                }
                // The timestamp variant for notices without photos is hidden whenever at least one
                // photo exists.
                mTextTitleSosSentTimeEmptyPhoto.setVisibility(View.GONE);
            } else if(notice.getVideoString()!= null && notice.getVideoString().contains("youtu")){
                mImgPlay.setOnClickListener(this);
                mImagePlayContainer.setVisibility(View.VISIBLE);
                mImgPlay.setVisibility(View.VISIBLE);
                mImageViewHeader.setVisibility(View.VISIBLE);
                // The extracted id is stored on the notice; onClick's play branch reads it to
                // start the YouTube player.
                notice.setVideoYoutubeId(UtilsYoutube.extractYTId(notice.getVideoString()));
                if (notice.getVideoYoutubeId() != null) {
                    // The thumbnail URL is built only when an id was extracted; otherwise the
                    // header keeps whatever image it already had.
                    final String imageVideoUrl = "http://img.youtube.com/vi/" +notice.getVideoYoutubeId() + "/0.jpg";
                    LogD.e(TAG, "youtube image video url: " + imageVideoUrl);
                    Picasso.with(this)
                            .load(imageVideoUrl)
                            .placeholder(R.drawable.btn_background_light_grey)
                            .fit()
                            .into(mImageViewHeader);
                }
            } else { // no image and video
                // This branch also covers a notice whose video string is not a YouTube link and
                // that has no photos.
                LogD.d(TAG, "no hay photos");
                // The anchor is painted with the accent color so the header area is not left
                // blank.
                mAnchor.setBackgroundColor(getResources().getColor(R.color.secondary_accent_default));
                mRecyclerVIewPhotos.setVisibility(View.GONE);
                mImageViewHeader.setVisibility(View.GONE);
                mTextTitleSosSentTimeEmptyPhoto.setVisibility(View.VISIBLE);
                mImagePlayContainer.setVisibility(View.GONE);
            }

            userRender.renderAudio(notice.getAudio(), mAudioPlayerSmall);
            // The date is formatted as day/month/year with 24-hour time, for example "05/03/2020
            // 14:07".
            textDate.setText(UtilsDate.getStringDate("dd/MM/yyyy HH:mm", notice.getCreatedAt()));
            renderPublisher(mTextTitleContact, mFabImageUser, notice);
            // Set after renderPublisher, so this background and white text apply to user and
            // business publishers alike. A business fetched in the background may still change the
            // text afterwards.
            mContainerUserDat.setBackgroundResource(R.drawable.btn_background_secondary_accent);
            mTextTitleContact.setTextColor(getResources().getColor(R.color.white));

            // Without a title, the layout's own text in mTitle stays.
            if (notice.getTitle() != null) {
                mTitle.setText(notice.getTitle());
            }

            if (notice.getComment() != null) {
                mDescriptionPost.setText(notice.getComment());
                // LinkMovementMethod makes links in the comment tappable.
                mDescriptionPost.setMovementMethod(LinkMovementMethod.getInstance());
                mDescriptionPostContainer.setVisibility(View.VISIBLE);
            } else {
                mDescriptionPostContainer.setVisibility(View.GONE);
            }

            // The static map image is sized to the application's width by height, for example
            // "1080x1920", and the key string is passed to ImageUtils with the location.
            if (notice.getLocation() != null) {
                containerLocationMap.setVisibility(View.VISIBLE);
                mImageMap.setVisibility(View.VISIBLE);
                String staticMapUrl = ImageUtils.getStaticImageMapWithAPIKEY(notice.getLocation(),
                        App.getApplication().width + "x" + App.getApplication().height, "YOUR_GOOGLE_MAPS_API_KEY");
                Picasso.with(this)
                        .load(staticMapUrl)
                        .placeholder(R.drawable.btn_background_light_grey)
                        .fit()
                        .centerCrop()
                        .into(mImageMap);
            } else {
                mImageMap.setVisibility(View.GONE);
                containerLocationMap.setVisibility(View.GONE);
            }

            // The address comes first if present, then each zip area, each followed by a newline.
            // Address "Main St" with areas ["28001","28002"] gives "Main St\n28001\n28002\n". The
            // location block is shown even without a map.
            if (notice.getZipcodeAreas() != null && notice.getZipcodeAreas().size() > 0) {
                String sZipcodes = "";
                if (notice.getAddress() != null) {
                    sZipcodes = notice.getAddress() + "\n";
                }
                for (int i = 0; i < notice.getZipcodeAreas().size(); i++) {
                    sZipcodes += notice.getZipcodeAreas().get(i) + "\n";
                }
                textZipcode.setText(sZipcodes);
                textZipcode.setVisibility(View.VISIBLE);
                containerLocationMap.setVisibility(View.VISIBLE);
            } else if (notice.getAddress() != null) {
                textZipcode.setText(notice.getAddress());
                textZipcode.setVisibility(View.VISIBLE);
            } else {
                textZipcode.setVisibility(View.GONE);
            }

            // set ok ko buttons
            int interactionType = notice.getInteractionType();
            // The bar is shown first and hidden below when the interaction type matches none of
            // the three known kinds.
            mContainerActionsButtons.setVisibility(View.VISIBLE);
            // Both buttons go through onClick, which maps btn_ok to true and btn_ko to false.
            mBtnKo.setOnClickListener(this);
            mBtnOk.setOnClickListener(this);
            if (interactionType == Notice.INTERACTION_TYPE_1_YES_NO) { //yes-no
                mBtnKo.setText(getString(R.string.no));
                mBtnOk.setText(getString(R.string.yes));
            } else if (interactionType == Notice.INTERACTION_TYPE_2_LIKE_DISLIKE) { // like-dislike
                mBtnKo.setText(getString(R.string.dislike));
                mBtnOk.setText(getString(R.string.like));
            } else if (interactionType == Notice.INTERACTION_TYPE_3_INTERESTED_NOT_INTERESTED) { // interested- not interested
                mBtnKo.setText(getString(R.string.not_interested));
                mBtnOk.setText(getString(R.string.interested));
            } else { // disabled
                mContainerActionsButtons.setVisibility(View.GONE);
            }

            // The stored response is fetched in the background. Until it arrives, the buttons keep
            // their layout styling.
            updateNoticeReponsesActions();
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastD.showText("Error: " + ex.getMessage(), Toast.LENGTH_LONG);
        }
    }

    /**
     * Styles the response buttons from the current user's stored answer. On a query error, the
     * error is only printed and the buttons keep their style.
     */
    private void updateNoticeReponsesActions() {
        if (notice != null) {
            // The query returns every response in the notice's "responses" relation, not only the
            // current user's.
            final ParseRelation<NoticeResponse> relationResponse = notice.getRelation("responses");
            relationResponse.getQuery().findInBackground(new FindCallback<NoticeResponse>() {
                @Override
                public void done(List<NoticeResponse> objects, ParseException e) {
                    if (e == null) {
                        NoticeResponse myResponse = null;
                        for (int i = 0; i < objects.size(); i++) {
                            // The whole list is scanned and the last match wins if the user has
                            // several. With no logged-in user, nothing matches and the default
                            // styling is applied.
                            if (ParseUser.getCurrentUser() != null && objects.get(i).getUser().getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                                myResponse = objects.get(i);
                            }
                        }
                        if (myResponse != null) {
                            updateActionButtons(myResponse.getResponseValue());
                        } else {
                            updateDefaultButtonsActions();
                        }
                    } else {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            LogD.d(TAG, "notice null");
        }
    }


    /**
     * Neither answer selected: both buttons get the grey background and the same unselected text
     * colors that updateActionButtons uses for the unchosen side.
     */
    private void updateDefaultButtonsActions() {
        mBtnKo.setTextColor(getResources().getColor(R.color.secondary_accent_default));
        mBtnKo.setBackgroundResource(R.drawable.btn_background_grey100);

        mBtnOk.setTextColor(getResources().getColor(R.color.accent));
        mBtnOk.setBackgroundResource(R.drawable.btn_background_grey100);
    }

    /**
     * The parameters shadow the fields of the same names, and callers pass those fields. A notice
     * with no business shows a user or administrator label. A notice with a business goes through
     * setBusinessInfo, once its data is loaded.
     */
    private void renderPublisher(final TextView mTextTitleContact, final CircleImageView mFabImageUser, Notice notice) {
        if (notice.getBusiness() == null) {
            // A user is shown only when present, loaded and in a state that UserInfoUtils accepts;
            // any other case falls through to the state or administrator label.
            if (notice.getUserInfo() != null && notice.getUserInfo().isDataAvailable() && UserInfoUtils.isValidUserToShow(notice.getUserInfo().getState())) {
                String userName = UserPostRenderView.getUserNameToShow(notice.getUserInfo());
                mTextTitleContact.setText(userName);
                try {
                    if (notice.getUserInfo() != null) {
                        if (notice.getUserInfo().isDataAvailable()) {
                            UserPostRenderView.setUserinfoImageProfile(this, notice.getUserInfo(), mFabImageUser);
                        } else {
                            notice.getUserInfo().fetchIfNeededInBackground(new GetCallback<Userinfo>() {
                                @Override
                                public void done(Userinfo parseObject, ParseException e) {
                                    if (e == null) {
                                        UserPostRenderView.setUserinfoImageProfile(DetailNoticeActivity.this, parseObject, mFabImageUser);
                                    } else {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } else {
                        LogD.d(TAG, "Userinfo nulll");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // The name is cleared first, so text from an earlier render does not linger.
                mTextTitleContact.setText("");
                // For a non-admin notice, the label comes from the user's state, or from the
                // deleted state when there is no user info. The avatar falls back to the default
                // image and its click is removed.
                if (notice.getType() != Notice.TYPE_ADMIN) {
                    if (notice.getUserInfo() == null) {
                        mTextTitleContact.setText(getString(UtilsUser.getStringResourceNameByState(Userinfo.STATE_DELETED)));
                    } else {
                        mTextTitleContact.setText(getString(UtilsUser.getStringResourceNameByState(notice.getUserInfo().getState())));
                    }
                    mFabImageUser.setImageResource(R.drawable.user_img_default);
                    mFabImageUser.setOnClickListener(null);
                } else {
                    // Administrator notices show the administrator label and the app icon.
                    mTextTitleContact.setText(getString(R.string.administrator));
                    Picasso.with(this).load(R.drawable.icon_mibarrioapp).fit().into(mFabImageUser);
                }
            }
        } else {
            // A loaded business is shown at once. Otherwise it is fetched first, and a fetch error
            // leaves the header as it was.
            if (notice.getBusiness().isDataAvailable()) {
                setBusinessInfo(this, notice.getBusiness());
            } else {
                notice.getBusiness().fetchIfNeededInBackground(new GetCallback<Business>() {
                    @Override
                    public void done(Business object, ParseException e) {
                        if (e == null) {
                            setBusinessInfo(DetailNoticeActivity.this, object);
                        } else {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Writes to the bound fields directly. A null business changes nothing. A null name or
     * location string leaves that view's existing text.
     */
    private void setBusinessInfo(Context context, Business business) {
        if (business != null) {
            if (business.getName() != null) {
                mTextTitleContact.setText(business.getName());
            }
            if (business.getLocationString() != null) {
                // The location line is shown only for businesses, in the teal color.
                mTextReporter.setText(business.getLocationString());
                mTextReporter.setVisibility(View.VISIBLE);
                mTextReporter.setTextColor(getResources().getColor(R.color.teal_100));
            }
            // Without a profile picture, the default avatar is loaded through Picasso, so both
            // paths get the same fit and center crop.
            if (business.getProfilePicture() != null) {
                Picasso.with(context)
                        .load(business.getProfilePicture().getUrl())
                        .placeholder(R.drawable.user_img_default)
                        .fit()
                        .centerCrop()
                        .into(mFabImageUser);
            } else {
                Picasso.with(context)
                        .load(R.drawable.user_img_default)
                        .placeholder(R.drawable.user_img_default)
                        .fit()
                        .centerCrop()
                        .into(mFabImageUser);
            }
        }
    }

    /**
     * Must run before initData, which uses the placeholder, the layout manager and the renderer
     * created here.
     */
    private void initViews() {
        thumbnailListener = new ThumbnailListener();
        placeHolder = new ColorDrawable(getResources().getColor(R.color.secondary_accent_default));
        mParallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.parallax_image_height);
        // A horizontal, non-reversed layout is what the multi-photo strip scrolls in.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerVIewPhotos.setLayoutManager(layoutManager);
        userRender = new UserPostRenderView(this);
        // The swipe layout is optional, so every use of it is null-checked. The spinner colors
        // alternate between accent and secondary accent, and the progress indicator is offset by
        // the action bar height.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.accent, R.color.secondary_accent_default, R.color.accent, R.color.secondary_accent_default);
            mSwipeRefreshLayout.setProgressViewOffset(true, 0, getResources().getDimensionPixelSize(R.dimen.actionbar_dimen));
        }
    }

    // ============= TOOLBAR 
    private void initToolbar() {
        // The colors are read first because the toolbar background set below is derived from
        // baseColor.
        initStatusBarColors();
        if (getToolbar() != null) {
            getToolbar().setTitle(getString(R.string.notice));
            setSupportActionBar(getToolbar());
            getToolbar().setNavigationIcon(R.drawable.ic_arrow_back_white_48dp_shadow);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The toolbar starts fully transparent (alpha 0 over baseColor); onScrollChanged
            // raises the alpha as the content scrolls.
            getToolbar().setBackgroundColor(ScrollUtils.getColorWithAlpha(0, baseColor));
            // collapsingToolbar is used without a null check, unlike the swipe layout.
            collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBarBusiness);
            collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBarBusiness);
            collapsingToolbar.setTitleEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mAppbar.setElevation(4f);
            }
            // With photos or a video string, the status and navigation bars are made translucent
            // so the header image draws behind them. Without media, the status bar gets the opaque
            // dark color.
            if (isPostMedia()) {
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    Window w = getWindow();
                    w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            } else {
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(primaryDark);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }
            }
        }
    }

    /**
     * Reads both colors from resources; initToolbar must call this before it uses them.
     */
    private void initStatusBarColors() {
        baseColor = getResources().getColor(R.color.secondary_accent_default);
        primaryDark = getResources().getColor(R.color.secondary_dark_accent_default);
    }

    /**
     * Only delegates; this activity keeps no state of its own across recreation.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Fades the status bar and toolbar and moves the header image as scrollY changes, but only
     * when the notice has media.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        LogD.d(TAG, "OnScrollChanged: " + scrollY + "|| " + firstScroll + " || " + dragging + " || " + scrollTemp);
        if (isPostMedia()) { // has media
            // The ratio grows from 0 to 1 over the parallax height. With a height of 300, scrollY
            // 0 gives 0, 150 gives 0.5, and 300 or more gives 1.
            float ratio = 1f - (Math.max(0, mParallaxImageHeight - scrollY) / (float) mParallaxImageHeight);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(ScrollUtils.getColorWithAlpha(ratio, primaryDark));
            }
            // The title appears only past the halfway point; with a height of 300 that means
            // scrollY of at least 151.
            if (ratio > 0.5) {
                getToolbar().setTitle(getString(R.string.comunitations));
            } else {
                getToolbar().setTitle("");
            }
            getToolbar().setBackgroundColor(ScrollUtils.getColorWithAlpha(ratio, baseColor));
            // The header moves by half the scroll, using integer division, so it trails the
            // content. Scrolling 101 px moves it 50 px.
            ViewHelper.setTranslationY(mImageViewHeader, scrollY / 2); // parallax efect
            scrollTemp = scrollY;
        } else { // no media, keep transparency
            // Without media, the toolbar keeps the background set in initToolbar.
            LogD.d(TAG, "no cambiamos el color del action bar.");
        }
    }

    /**
     * True when the notice has at least one photo URL or any video string. A video file alone does
     * not count, and a null notice gives false.
     */
    private boolean isPostMedia(){
        boolean isPostMedia = false;

        if (notice != null){
            if ((notice.getPhotosUrls() != null && notice.getPhotosUrls().size() > 0) || notice.getVideoString() != null) {
                isPostMedia = true;
            }
        }

        return isPostMedia;
    }

    /**
     * Bound to both the map image and its container. It opens the maps screen at the notice's
     * location.
     */
    @OnClick ({R.id.image_map, R.id.container_location_map})
    public void onClickMap(View v) {
        MiBarrioActivityManager.startGoogleMapsActivity(DetailNoticeActivity.this, notice.getLocation());
    }

    /**
     * Required by the scroll callbacks interface; it only logs.
     */
    @Override
    public void onDownMotionEvent() {
        LogD.w(TAG, "onDownMotionEvent ");
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        LogD.w(TAG, "onUpOrCancelMotionEvent ");
    }

    /**
     * Dispatches on the clicked view's id. Comments, menu, share, favourites, location and
     * response actions need a logged-in Parse user; without one they send the user to register or
     * log in.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.commentsButton) {
            if (ParseUser.getCurrentUser() != null) {
                Intent intentComment = new Intent(this, CommentsActivity.class);
                // The tapped view's on-screen Y coordinate goes to CommentsActivity as
                // "arg_drawing_start_location". Disabling the pending transition leaves the
                // animation to that screen.
                int viewPosition[] = new int[2];
                v.getLocationOnScreen(viewPosition);
                intentComment.putExtra("arg_drawing_start_location", viewPosition[1]);
                intentComment.putExtra("arg_id_post", notice.getObjectId());
                intentComment.putExtra(CommentsActivity.ARG_CLASS_POST, notice.getClassName());
                startActivity(intentComment);
                overridePendingTransition(0, 0);
            } else {
                MiBarrioActivityManager.goToRegisterOrLogin(this);
            }
        } else if (id == R.id.imageMenuMore) {
            if (ParseUser.getCurrentUser() != null) {
                // Ownership is decided by comparing the notice's user info id with the current
                // user's, ignoring case. The result picks the menu variant passed as the last
                // argument.
                if (notice.getUserInfo().getObjectId().equalsIgnoreCase(UserManager.getInstance().getUserInfo().getObjectId())) {
                    FeedContextMenuManager.getInstance().toggleContextMenuFromView((FrameLayout) v.getParent(), 0, this, true);
                } else {
                    FeedContextMenuManager.getInstance().toggleContextMenuFromView((FrameLayout) v.getParent(), 0, this, false);
                }
            } else {
                MiBarrioActivityManager.goToRegisterOrLogin(this);
            }
        } else if (id == R.id.imageShare) {
            // Any share still running is cancelled before a new one starts. The loading indicator
            // is shown in onPre and hidden in onPost.
            if (ParseUser.getCurrentUser() != null) {
                if(shareTask != null){
                    shareTask.cancel(true);
                }
                shareTask = new SharePostWithLinkAsynctask(this, notice, new SharePostWithLinkAsynctask.ShareCallback() {
                    @Override
                    public void onPre() {
                        showLoading();
                    }

                    @Override
                    public void onPost() {
                        hideLoading();
                    }
                });
                shareTask.execute();
            } else {
                MiBarrioActivityManager.goToRegisterOrLogin(this);
            }
        } else if (id == R.id.imageFav) {

        } else if (id == R.id.containerUsers || id == R.id.list_user_fav
                || id == R.id.containerMoreIc || id == R.id.txtv_users_count) {
            onUserFavoriteClick(v, 0);
        } else if (id == R.id.imageIconLocation) {
            onLocationClick();
        } else if (id == R.id.play || id==R.id.container_image_play||id==R.id.img_play) {
            // Source priority: an uploaded video file URL, then the extracted YouTube id, then the
            // video name opened as a URI by any app that handles ACTION_VIEW.
            if (notice.getVideo() != null) {
                MiBarrioActivityManager.startFullScreenVideo(this, notice.getVideo().getUrl());
            } else if (notice.getVideoYoutubeId() != null) {
                MiBarrioActivityManager.startPlayVideoYoutube(this, notice.getVideoYoutubeId());
            } else if (notice.getVideoName() != null) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(notice.getVideoName()));
                startActivity(i);
            }
        } else if (id == R.id.imageHeader) {
            // The header image opens the full photo list starting at the first photo.
            MiBarrioActivityManager.startFullScreenViewPagerActivity(v.getContext(), notice.getPhotosUrls(), 0);
        } else if(id == R.id.container_location_map) {
            onClickMap(v);
        } else if(id == R.id.btn_ko || id == R.id.btn_ok) {  // set actions notice buttons
            // The buttons are restyled before the save starts, so the choice shows immediately
            // even if saving later fails.
            if (ParseUser.getCurrentUser() != null) {
                boolean valueResponse = true;
                if (id == R.id.btn_ko) {
                    valueResponse = false;
                }
                updateActionButtons(valueResponse);
                setActionResponse(valueResponse);
            } else {
                MiBarrioActivityManager.goToRegisterOrLogin(this);
            }
        }
    }

    /**
     * Looks up the current user's response in the relation and updates it, or creates one, so
     * voting again changes the existing answer instead of adding a second. It assumes a logged-in
     * user, which onClick checks before calling.
     */
    private void setActionResponse(final boolean valueResponse) {
        if (notice != null) {
            final ParseRelation<NoticeResponse> relationResponse = notice.getRelation("responses");
            relationResponse.getQuery().findInBackground(new FindCallback<NoticeResponse>() {
                @Override
                public void done(List<NoticeResponse> objects, ParseException e) {
                    if (e == null) { // we have objects ...
                        NoticeResponse myResponse = null;
                        for (int i = 0; i < objects.size(); i++) {
                            // The last response owned by the current user is reused; any earlier
                            // duplicates are left untouched.
                            if (objects.get(i).getUser().getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                                myResponse = objects.get(i);
                            }
                        }

                        // A new response is linked to the user, their user info and the notice
                        // before it is saved.
                        if (myResponse == null) { // if our response doesn't exists, we must create...
                            myResponse = new NoticeResponse();
                            myResponse.setUser(ParseUser.getCurrentUser());
                            myResponse.setUserinfo(UserManager.getInstance().getUserInfo());
                            myResponse.setNotice(notice);
                        }

                        myResponse.setResponse(valueResponse);

                        final NoticeResponse finalMyResponse = myResponse;
                        // The response must be saved before it is added to the relation and the
                        // notice is saved; a relation can only point to a saved object.
                        myResponse.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    relationResponse.add(finalMyResponse);
                                    notice.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (e == null) {
                                                LogD.d(TAG, "Notice saved OK!!");
                                                // Toasts go through the UI thread helper because
                                                // this callback comes from a background save.
                                                ThreadUtils.runOnUIThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(DetailNoticeActivity.this, getString(R.string.response_ok_voted), Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            } else {
                                                e.printStackTrace();
                                                // If saving the notice fails, saveEventually queues
                                                // a retry, and the success toast appears only once
                                                // that retry succeeds.
                                                notice.saveEventually(new SaveCallback() {
                                                    @Override
                                                    public void done(ParseException e) {
                                                        if (e == null) {
                                                            LogD.d(TAG, "Finally.... Notice saved OK!!");
                                                            ThreadUtils.runOnUIThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Toast.makeText(DetailNoticeActivity.this, getString(R.string.response_ok_voted), Toast.LENGTH_LONG).show();
                                                                }
                                                            });
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                                } else {
                                    // If saving the response fails, the relation and notice are
                                    // left untouched and a connection error toast is shown.
                                    e.printStackTrace();
                                    ThreadUtils.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(DetailNoticeActivity.this, getString(R.string.error_connection), Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }

                            }
                        });

                    }else{
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ToastD.showText("Notice not valid");
        }
    }

    /**
     * true highlights OK with white text on accent and resets KO; false highlights KO on secondary
     * accent and resets OK. Both sides always receive a style, so the previous choice never stays
     * highlighted.
     */
    private void updateActionButtons(boolean valueResponse) {
        if (valueResponse) { // update OK button
            mBtnOk.setTextColor(getResources().getColor(R.color.white));
            mBtnOk.setBackgroundResource(R.drawable.btn_background_accent);

            mBtnKo.setTextColor(getResources().getColor(R.color.secondary_accent_default));
            mBtnKo.setBackgroundResource(R.drawable.btn_background_grey100);
        } else {
            mBtnOk.setTextColor(getResources().getColor(R.color.accent));
            mBtnOk.setBackgroundResource(R.drawable.btn_background_grey100);

            mBtnKo.setTextColor(getResources().getColor(R.color.white));
            mBtnKo.setBackgroundResource(R.drawable.btn_background_secondary_accent);
        }
    }

    /**
     * Confirms and deletes the given post. On success the screen finishes; on failure an error
     * toast is shown.
     */
    public void showDeleteDialog(final UserPost post) {
        if(alertDialog == null) {
            alertDialog = SOSAlertDialog.newInstance();
            alertDialog.setTitle(getString(R.string.text_title_delete_post));
            alertDialog.setMessage(getString(R.string.text_message_delete_post));
            alertDialog.setBtnOkText(getString(R.string.action_ok));
            alertDialog.setBtnCancelText(getString(R.string.action_cancel));
            alertDialog.setOnClickOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogD.e(TAG, "TITLE: " + post.getComment());
                    post.deleteInBackground(new DeleteCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                Toast.makeText(DetailNoticeActivity.this, getString(R.string.text_delete_post_ok), Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                Toast.makeText(DetailNoticeActivity.this, getString(R.string.text_delete_post_error), Toast.LENGTH_LONG).show();
                            }

                        }
                    });
                    // The dialog closes right away, without waiting for the background delete to
                    // finish.
                    alertDialog.dismiss();
                }
            });
            alertDialog.setOnClickCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        }
        alertDialog.show(getSupportFragmentManager(), "deleteDialogFragment");
    }

    /**
     * Only hides the context menu.
     */
    @Override
    public void onReportClick(int feedItem) {
        FeedContextMenuManager.getInstance().hideContextMenu();
    }

    /**
     * Runs the same share flow as the share icon in onClick, after hiding the context menu.
     */
    @Override
    public void onSharePhotoClick(int feedItem) {

        if (ParseUser.getCurrentUser() != null) {
            FeedContextMenuManager.getInstance().hideContextMenu();
            if(shareTask != null){
                shareTask.cancel(true);
            }
            shareTask = new SharePostWithLinkAsynctask(this, notice, new SharePostWithLinkAsynctask.ShareCallback() {
                @Override
                public void onPre() {
                    showLoading();
                }

                @Override
                public void onPost() {
                    hideLoading();
                }
            });
            shareTask.execute();
        } else {
            MiBarrioActivityManager.goToRegisterOrLogin(this);
        }
    }

    /**
     * Only hides the context menu.
     */
    @Override
    public void onCopyShareUrlClick(int feedItem) {
        FeedContextMenuManager.getInstance().hideContextMenu();
    }

    /**
     * Only hides the context menu.
     */
    @Override
    public void onCancelClick(int feedItem) {
        FeedContextMenuManager.getInstance().hideContextMenu();
    }

    /**
     * Deletes the notice itself after confirmation. On success the screen finishes, since there is
     * nothing left to show.
     */
    @Override
    public void onDeletePostClick(int feedItem) {
        if(ParseUser.getCurrentUser() != null){
            FeedContextMenuManager.getInstance().hideContextMenu();
            DialogDelete dialogDelete = new DialogDelete(this);
            dialogDelete.show(getString(R.string.text_title_delete_post),
                    getString(R.string.text_message_delete_post),
                    new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            notice.deleteInBackground(new DeleteCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e == null) {
                                        Toast.makeText(DetailNoticeActivity.this, getString(R.string.text_delete_post_ok), Toast.LENGTH_LONG).show();
                                        finish();
                                    } else {
                                        Toast.makeText(DetailNoticeActivity.this, getString(R.string.text_delete_post_error), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                        }
                    }

            );
        } else {
            MiBarrioActivityManager.goToRegisterOrLogin(this);
        }
    }

    /**
     * Opens the list of users who marked the notice as a favourite; positionFav is not read.
     */
    public void onUserFavoriteClick(View v, int positionFav) {
        if (ParseUser.getCurrentUser() != null) {
            if (notice != null) {
                MiBarrioActivityManager.startUsersFavorites(this, notice.getObjectId());
            } else {
              ToastD.showText("post null ");
            }
        } else {
            MiBarrioActivityManager.goToRegisterOrLogin(this);
        }
    }

    /**
     * With a logged-in user and a null notice, nothing happens.
     */
    public void onLocationClick() {
        if (ParseUser.getCurrentUser() != null) {
            if (notice != null) {
                ParseGeoPoint point = notice.getLocation();

                MiBarrioActivityManager.startGoogleMapsActivity(this, point);
            }
        } else {
            MiBarrioActivityManager.goToRegisterOrLogin(this);
        }
    }


    /**
     * Inflates the share and report actions.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail_notice, menu);
        return true;
    }

    /**
     * A logged-out user tapping any item is sent to register or log in. The result of super is
     * always returned, whatever the branch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (ParseUser.getCurrentUser() != null) {
            switch (item.getItemId()) {
                case R.id.action_share:
                    onSharePhotoClick(0);
                    break;

                case R.id.action_denounce:
                    onReportClick(0);
                    break;
            }
        } else {
            MiBarrioActivityManager.goToRegisterOrLogin(this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posted to the UI thread because it is also called after background work; the swipe layout is
     * optional.
     */
    @Override
    public void onHideLoading() {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if(mSwipeRefreshLayout != null){
                    mSwipeRefreshLayout.setRefreshing(false);
                }

            }
        });
    }

    /**
     * Same threading and null handling as onHideLoading.
     */
    @Override
    public void onLoading() {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if(mSwipeRefreshLayout != null){
                    mSwipeRefreshLayout.setRefreshing(true);
                }

            }
        });

    }

    /**
     * The notice is always fetched from the server, so changes and deletions are seen. The
     * fetched notice gets its photos, zip areas and video id as a loaded list does. A failed
     * fetch, or no notice at all, closes the screen.
     */
    @Override
    public void onRefresh() { // if notice is deleted... we must finish
        if(notice != null) {
            notice.fetchInBackground(new GetCallback<Notice>() {
                @Override
                public void done(Notice object, ParseException e) {
                    if (e == null) {
                        // The fetched object is wrapped in a one-element list and the first result
                        // taken. init then re-renders everything and sends the analytics event
                        // again on each refresh.
                        notice = NoticesManager.getInstance().parseFinalNoticesData(Arrays.asList(object)).get(0);
                        init();
                    } else {
                        e.printStackTrace();
                        ToastD.showText("Notice null", Toast.LENGTH_LONG);
                        finish();
                    }

                }
            });
        } else {
            ToastD.showText("Notice null", Toast.LENGTH_LONG);
            finish();
        }

    }

    /**
     * Pull-to-refresh works only when the app bar is fully expanded (offset 0); once it starts
     * collapsing, a downward drag scrolls instead of refreshing.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if(verticalOffset == 0){
            if(mSwipeRefreshLayout != null){
                mSwipeRefreshLayout.setEnabled(true);
            }
        } else{
            if(mSwipeRefreshLayout != null){
                mSwipeRefreshLayout.setEnabled(false);
            }
        }
    }


    /**
     * Fills YouTube thumbnail views with a grey background, then loads the video whose id is
     * stored as the view's tag. Initialization or load errors leave the grey background.
     */
    public final class ThumbnailListener implements YouTubeThumbnailView.OnInitializedListener,
            YouTubeThumbnailLoader.OnThumbnailLoadedListener {

        @Override
        public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
            loader.setOnThumbnailLoadedListener(this);
            view.setImageResource(R.drawable.btn_background_light_grey);
            // The view's tag must be a String video id; any other tag type fails the cast.
            String videoId = (String) view.getTag();
            loader.setVideo(videoId);
        }

        @Override
        public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult errorReason) {
            view.setImageResource(R.drawable.btn_background_light_grey);
        }

        /**
         * Nothing to do: the loader has already put the thumbnail in place.
         */
        @Override
        public void onThumbnailLoaded(YouTubeThumbnailView view, String videoId){

        }

        @Override
        public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason errorReason) {
            view.setImageResource(R.drawable.btn_background_light_grey);
        }
    }

    /**
     * Registers for app-bar offset changes while visible, paired with the removal in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(mAppbar != null){
            mAppbar.addOnOffsetChangedListener(this);
        }
    }

    /**
     * Unregisters so offset callbacks stop while the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(mAppbar != null){
            mAppbar.removeOnOffsetChangedListener(this);
        }
    }
}
