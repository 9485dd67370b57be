/*
 * Fills the views of one post card from a Parse-backed UserPost: the author or group header, zip
 * code, relative time, audio player, alert type, photos or YouTube thumbnail, description, comment
 * count and reporter styling. Each public render method stands alone, and callers pick the ones
 * their layout needs. Most follow one pattern: if the linked Parse object is already loaded, the
 * views are set at once; otherwise fetchIfNeededInBackground runs and the callback sets them
 * later. The only shared state is the Context given at construction. Most failures are caught and
 * printed, not rethrown.
 */
package com.torradex.mibarrio.app.common.renders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.torradex.android.common.AtomicTag;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.ZipCode;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.utils.UtilsTextView;
import com.torradex.android.utils.UtilsUser;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.utils.user.UserInfoUtils;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.PhotosPostRecyclerAdapter;
import com.torradex.mibarrio.app.common.customviews.audio.MiBarrioPlayer;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.common.utils.SOSMapUtils;
import com.torradex.mibarrio.app.common.utils.UtilsView;
import com.torradex.mibarrio.app.common.viewholders.ViewHolderPostItem;
import com.torradex.mibarrio.app.data.factories.SOSAudioFactory;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * Keeps no per-post state, so one instance can render any number of posts in turn; every method
 * reads what it needs from its arguments.
 */
public class UserPostRenderView {

    private static final String TAG = UserPostRenderView.class.getSimpleName();
    /**
     * Used for Picasso loads, string and color resources, and starting the group detail screen.
     */
    private final Context context;

    public UserPostRenderView(Context context) {
        this.context=context;
    }

    /**
     * Chooses the header identity for a post. When the post has a group and showGroupData is true,
     * the group's picture and name are shown. Otherwise the author's name and photo are shown, or
     * a placeholder title for anonymous, missing or non-showable authors. With showGroupData
     * false, a group post falls through to the author branch.
     */
    public void renderUserinfoPostForPublicHolderView(final TextView mTextTitleContact, final CircleImageView mFabImageUser, final UserPost postAlert, boolean showGroupData) {
        try {
            // The group takes priority over the author; the author branch is only reached when
            // there is no group or the caller turns group data off.
            if (postAlert.getGroup() != null && showGroupData) {

                try {
                    // A loaded group is drawn at once. An unloaded one is fetched, and the
                    // callback writes into the captured views whenever it returns; on failure the
                    // views keep whatever they showed before.
                    if (postAlert.getGroup().isDataAvailable()) {
                        setGroupImageProfile(postAlert.getGroup(), mFabImageUser);
                        setGroupName(postAlert.getGroup(), mTextTitleContact);
                    }else{
                        postAlert.getGroup().fetchIfNeededInBackground(new GetCallback<UserGroup>() {
                            @Override
                            public void done(UserGroup parseObject, ParseException e) {
                                if (e == null) {
                                    setGroupImageProfile(parseObject, mFabImageUser);
                                    setGroupName(parseObject, mTextTitleContact);
                                } else {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else { //Show public user data
                // The fast path needs all four conditions: not anonymous, a Userinfo pointer, its
                // data loaded, and a state that UserInfoUtils accepts. Any other case goes to the
                // reset branch below.
                if (!postAlert.isAnonymous() && postAlert.getUserInfo() != null
                        && postAlert.getUserInfo().isDataAvailable()
                        && UserInfoUtils.isValidUserToShow(postAlert.getUserInfo().getState())) {

                    // getUserNameToShow returns "" when both username and name are empty, so the
                    // title can end up blank here.
                    String userName = getUserNameToShow(postAlert.getUserInfo());
                    mTextTitleContact.setText(userName);

                    try {
                        if (postAlert.getUserInfo() != null) {
                            if (postAlert.getUserInfo().isDataAvailable()) {
                                setUserinfoImageProfile(context, postAlert.getUserInfo(), mFabImageUser);
                            }else{
                                postAlert.getUserInfo().fetchIfNeededInBackground(new GetCallback<Userinfo>() {
                                    @Override
                                    public void done(Userinfo parseObject, ParseException e) {
                                        if (e == null) {
                                            setUserinfoImageProfile(context, parseObject, mFabImageUser);
                                        } else {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } else {
                            LogD.d(TAG, "Userinfo nulll");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Clears the title, sets the default avatar and drops any click listener
                    // before deciding what to show, so a reused view does not keep the previous
                    // post's name, photo or handler.
                    mTextTitleContact.setText("");
                    mFabImageUser.setImageResource(R.drawable.user_img_default);
                    mFabImageUser.setOnClickListener(null);
                    // Anonymous wins even when a valid Userinfo is attached; its name and photo
                    // are never shown for such a post.
                    if(postAlert.isAnonymous()){
                        mTextTitleContact.setText(context.getString(R.string.text_user_anonymous));
                    }else {
                        if(postAlert.getUserInfo() == null){
                            // With no Userinfo at all, the title is the string UtilsUser maps to
                            // STATE_DELETED.
                            mTextTitleContact.setText(context.getString(UtilsUser.getStringResourceNameByState(Userinfo.STATE_DELETED)));
                        }else{
                            // Reached for a Userinfo that is loaded but whose state was rejected
                            // above, or one not yet loaded. Its name and photo are shown only once
                            // its state passes isValidUserToShow.
                            if(postAlert.getUserInfo().isDataAvailable()){
                                if (UserInfoUtils.isValidUserToShow(postAlert.getUserInfo().getState())) {
                                    mTextTitleContact.setText(getUserNameToShow(postAlert.getUserInfo()));
                                    setUserinfoImageProfile(context, postAlert.getUserInfo(), mFabImageUser);
                                } else {
                                    mTextTitleContact.setText(context.getString(UtilsUser.getStringResourceNameByState(postAlert.getUserInfo().getState())));
                                }
                            }else {
                                // Unloaded Userinfo: on success, the callback makes the same
                                // choice as the loaded case, either the name and photo or the
                                // state's label. On failure, the cleared title and default avatar
                                // stay.
                                postAlert.getUserInfo().fetchIfNeededInBackground(new GetCallback<Userinfo>() {
                                    @Override
                                    public void done(Userinfo object, ParseException e) {
                                        if (e == null) {
                                            if (UserInfoUtils.isValidUserToShow(postAlert.getUserInfo().getState())) {
                                                mTextTitleContact.setText(getUserNameToShow(postAlert.getUserInfo()));
                                                setUserinfoImageProfile(context, postAlert.getUserInfo(), mFabImageUser);
                                            } else {
                                                mTextTitleContact.setText(context.getString(UtilsUser.getStringResourceNameByState(postAlert.getUserInfo().getState())));
                                            }
                                        } else {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores the group's objectId as the view tag, and the listener reads the tag back at click
     * time. A later setTag on the same view therefore changes which group opens without replacing
     * the listener. Any tag that is not a String is only logged.
     */
    private void setTagAndOnClick(final UserGroup group, final CircleImageView mFabImageUser) {
        mFabImageUser.setTag(group.getObjectId());
        mFabImageUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object object = v.getTag();
                if(object instanceof String){
                    String groupId = (String) object;
                    MiBarrioActivityManager.startDetailGroup(context, groupId);
                }else{
                    LogD.d(TAG, "object not usergroup");
                }

            }
        });
    }

    private void setGroupName(UserGroup group, TextView mTextTitleContact) {
        mTextTitleContact.setText(group.getName());
    }

    /**
     * Loads the group picture's URL, or the default group drawable when there is no picture. Going
     * through Picasso in both cases, rather than setting the resource directly, means each call
     * replaces any earlier Picasso request on the same view.
     */
    private void setGroupImageProfile(UserGroup group, CircleImageView mFabImageUser) {
        if (group.getPicture() != null) {
            Picasso.with(context)
                    .load(group.getPicture().getUrl())
                    .placeholder(R.drawable.ic_groups_defaults)
                    .fit()
                    .centerCrop()
                    .into(mFabImageUser);
        } else {
            Picasso.with(context)
                    .load(R.drawable.ic_groups_defaults)
                    .placeholder(R.drawable.ic_groups_defaults)
                    .fit()
                    .centerCrop()
                    .into(mFabImageUser);
        }
    }



    /**
     * Static so callers without an instance can use it. It follows the same picture-or-default
     * rule as the group image, with the default user drawable as both fallback and placeholder.
     */
    public static void setUserinfoImageProfile(Context context, Userinfo userInfo, CircleImageView mFabImageUser) {
        if (userInfo.getPhotoFileProfile() != null) {
            Picasso.with(context)
                    .load(userInfo.getPhotoFileProfile().getUrl())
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

    /**
     * Prefers the username, then the name. Returns "" when both are null or empty, or when
     * userinfo is null. It never returns null.
     */
    public static String getUserNameToShow(Userinfo userinfo) {
        String userName="";
        if (userinfo != null) {
            // An empty username counts as missing: username "" with name "Centro" returns
            // "Centro", and username "" with name "" returns "".
            if (userinfo.getUsername() != null && !userinfo.getUsername().equals("")) {
                userName = userinfo.getUsername();
            } else {
                if (userinfo.getName() != null && !userinfo.getName().equals("")) {
                    userName = userinfo.getName();
                }
            }

        } else {
            LogD.d(TAG, "DB ::username and name null or empty");
        }
        return userName;
    }

    /**
     * Hides the zip code view for a null post or a post with no zip code pointer. A loaded pointer
     * is formatted at once; an unloaded one is fetched first. The fetch callback ignores the
     * exception and passes on whatever object it receives, and setZipcode hides the view when that
     * object is null.
     */
    public void renderZipcodeData(UserPost postAlert, final TextView textZipcode) {
        try{
            if (postAlert != null) {
                if (postAlert.getZipcodePointer() != null) {
                    if(!postAlert.getZipcodePointer().isDataAvailable()){
                        postAlert.getZipcodePointer().fetchIfNeededInBackground(new GetCallback<ZipCode>() {
                            @Override
                            public void done(ZipCode parseObject, ParseException e) {
                                setZipcode(textZipcode, parseObject);
                            }
                        });
                    }else{
                        setZipcode(textZipcode, postAlert.getZipcodePointer());
                    }

                } else {
                    textZipcode.setVisibility(View.GONE);
                }

            } else {
                LogD.d(TAG, "POst nulll");
                textZipcode.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds "code, locality", falling back to the city when locality is null. Code "28001" with
     * locality "Sol" gives "28001, Sol". Code "28001" with a null locality and city "Madrid" gives
     * "28001, Madrid". A null code with locality "Sol" gives ", Sol". If all three are null, the
     * view is shown with "".
     */
    private void setZipcode(TextView textZipcode, ZipCode zipCode) {
        if(zipCode!=null) {
            textZipcode.setVisibility(View.VISIBLE);
            String contentZipcode = "";
            if (zipCode.getCode() != null) {
                contentZipcode += zipCode.getCode();
            }
            if (zipCode.getLocality() != null) {
                contentZipcode += ", " + zipCode.getLocality();
            } else if (zipCode.getCity() != null) {
                contentZipcode += ", " + zipCode.getCity();
            }
            textZipcode.setText(contentZipcode);
        }else{
            textZipcode.setVisibility(View.GONE);
        }
    }


    /**
     * Writes the same relative phrase, in the device locale, into both time labels. renderMedia
     * decides which label is visible: the empty-photo one when there is no media, the overlay one
     * otherwise. A null post leaves both labels as they were.
     */
    public void renderTime(UserPost postAlert, ViewHolderPostItem holder) {
        if (postAlert != null) {
            PrettyTime p = new PrettyTime(Locale.getDefault());
            holder.mTextTitleSosSentTime.setText(p.format(postAlert.getCreatedAt()));
            holder.mTextTitleSosSentTimeEmptyPhoto.setText(p.format(postAlert.getCreatedAt()));
        }
    }

    /**
     * A null file hides the small player. Otherwise the file is wrapped by the SOSAudioFactory
     * singleton, handed to the player, and the player is shown.
     */
    public void renderAudio(ParseFile audio, ViewHolderPostItem holder) {
        if (audio != null) {
            holder.mAudioPlayerSmall.setAudio(SOSAudioFactory.getInstance().createAudioData(audio));
            holder.mAudioPlayerSmall.setVisibility(View.VISIBLE);
        } else {
            holder.mAudioPlayerSmall.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as the holder overload, applied to a player passed in directly.
     */
    public void renderAudio(ParseFile audio, MiBarrioPlayer player) {
        if (audio != null) {
            player.setAudio(SOSAudioFactory.getInstance().createAudioData(audio));
            player.setVisibility(View.VISIBLE);
        } else {
            player.setVisibility(View.GONE);
        }
    }

    /**
     * Any exception from the type lookup is printed and leaves the label's previous text in place.
     */
    public void renderTypePost(int sosType, ViewHolderPostItem holder) {
        try {
            holder.mTextviewTypeSos.setText(SOSMapUtils.SOSTypeUtils.getAlertTypeString(context, sosType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void renderTypePost(int sosType, TextView typeSOS) {
        try {
            typeSOS.setText(SOSMapUtils.SOSTypeUtils.getAlertTypeString(context, sosType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out the media area of a card. With neither a photo list nor a video name, the default
     * image and the empty-photo time label are shown. With more than one photo, a horizontal photo
     * list is shown; with exactly one, a header image. A video name containing "youtu" then
     * switches to a header with a thumbnail. A non-null but empty photo list skips both photo
     * branches, so those views keep their previous visibility.
     */
    public void renderMedia(UserPost post, ViewHolderPostItem holder, View.OnClickListener onClickPhoto, RecyclerView.ItemDecoration itemDecorationPhotos, final ViewGroup parentRecycler, int position, YouTubeThumbnailView.OnInitializedListener thumbnailListener) {
        try {
            if (post.getPhotosUrls() == null && post.getVideoName() == null) {
                LogD.d(TAG, "no hay photos");
                holder.anchor.setVisibility(View.GONE);
                holder.mImageDefault.setVisibility(View.VISIBLE);
                holder.mContainerMedias.setVisibility(View.GONE);
                holder.mRecyclerVIewPhotos.setVisibility(View.GONE);
                holder.mImageHeader.setVisibility(View.GONE);
                holder.conteinerGradientDate.setVisibility(View.GONE);
                holder.mTextTitleSosSentTimeEmptyPhoto.setVisibility(View.VISIBLE);
                holder.conteinerGradientDate.setVisibility(View.GONE);
            } else {
                if (post.getPhotosUrls() != null) {
                    // A new adapter is built on every bind, so the list always reflects this
                    // post's photos, even when the holder is reused.
                    if (post.getPhotosUrls().size() > 1) {
                        LogD.d(TAG, "PHOTOS: " + post.getPhotosUrls().size());
                        holder.mImageDefault.setVisibility(View.GONE);
                        holder.mContainerMedias.setVisibility(View.VISIBLE);
                        holder.adapterPhotos = new PhotosPostRecyclerAdapter(context,  post,onClickPhoto);
                        holder.mRecyclerVIewPhotos.setAdapter(holder.adapterPhotos);
                        // While the inner photo list scrolls, the parent is asked not to intercept
                        // touches, so a swipe through the photos is not taken over by the outer
                        // list.
                        holder.mRecyclerVIewPhotos.setOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                parentRecycler.requestDisallowInterceptTouchEvent(true);
                            }
                        });
                        // Down and move block the parent from intercepting, and up hands
                        // interception back through ThreadUtils.runOnUIThread. Other actions, such
                        // as cancel, leave the flag as it is. Returning false lets the photo list
                        // still handle every event itself.
                        holder.mRecyclerVIewPhotos.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        parentRecycler.requestDisallowInterceptTouchEvent(true);
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        ThreadUtils.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                parentRecycler.requestDisallowInterceptTouchEvent(false);
                                            }
                                        });
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        parentRecycler.requestDisallowInterceptTouchEvent(true);
                                        break;
                                }
                                return false;
                            }
                        });
                        holder.mRecyclerVIewPhotos.setVisibility(View.VISIBLE);
                        holder.mImageHeader.setVisibility(View.GONE);
                        holder.mImagePlayContainer.setVisibility(View.GONE);

                    } else if (post.getPhotosUrls().size() > 0) {
                        holder.mImageDefault.setVisibility(View.GONE);
                        holder.mContainerMedias.setVisibility(View.VISIBLE);
                        holder.mImageHeader.setVisibility(View.VISIBLE);
                        holder.mRecyclerVIewPhotos.setVisibility(View.GONE);

                        Picasso.with(context)
                                .load(post.getPhotosUrls().get(0))
                                .placeholder(R.color.grey_backgroud_dark)
                                .fit()
                                .centerCrop()
                                .into(holder.mImageHeader);
                        // With a video, the play overlay is shown and both play views are tagged
                        // with the adapter position for a shared click handler. Without one, the
                        // header gets a tag built by AtomicTag from the position and objectId, and
                        // opens photos through onClickPhoto.
                        if (post.getVideo() != null) {
                            holder.mImagePlay.setTag(position);
                            holder.mImagePlayContainer.setTag(position);
                            holder.mImagePlayContainer.setVisibility(View.VISIBLE);
                        } else {
                            holder.mImagePlayContainer.setVisibility(View.GONE);
                            holder.mImageHeader.setTag(AtomicTag.generateTagByPositionAndPost(position,post.getObjectId()));
                            holder.mImageHeader.setOnClickListener(onClickPhoto);
                        }
                        holder.mImageHeader.setVisibility(View.VISIBLE);
                    }
                }

                // Runs after the photo branches, so a YouTube video overrides them: the photo list
                // is hidden and the header and play overlay are shown, even for a post with
                // several photos.
                if(post.getVideoName() != null && post.getVideoName().contains("youtu")){
                    holder.mImageHeader.setVisibility(View.VISIBLE);
                    holder.mImageDefault.setVisibility(View.GONE);
                    holder.mContainerMedias.setVisibility(View.VISIBLE);
                    holder.mRecyclerVIewPhotos.setVisibility(View.GONE);
                    holder.mImagePlayContainer.setVisibility(View.VISIBLE);
                    // The thumbnail URL is built from the YouTube id. With a null id, nothing is
                    // loaded, and the header keeps its previous image or the single photo loaded
                    // above.
                    if(post.getVideoYoutubeId() != null){
                        String urlImageVideo = "http://img.youtube.com/vi/"+post.getVideoYoutubeId()+"/0.jpg";
                        LogD.e(TAG, "youtube image video url: "+urlImageVideo);
                        Picasso.with(context)
                                .load(urlImageVideo)
                                .placeholder(R.drawable.btn_background_light_grey)
                                .fit()
                                .into(holder.mImageHeader);
                    }
                }

                // Runs for every post that has a photo list or a video name, including one with an
                // empty list.
                UtilsView.setMarginAnchorWhenNotPhotos(context, holder.anchor, R.dimen.parallax_image_height_profile);
                holder.mTextTitleSosSentTimeEmptyPhoto.setVisibility(View.GONE);
                holder.conteinerGradientDate.setVisibility(View.VISIBLE);
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while laying out media is also shown to the user as a long toast with
            // the exception message.
            ToastD.showText("Error: "+e.getMessage(), Toast.LENGTH_LONG);
        }
    }




    /**
     * A non-empty comment is shown with clickable links. Whether the continue button appears can
     * only be decided after layout, because the line count is only known once the text has been
     * laid out.
     */
    public void renderDescription(final UserPost postAlert, final TextView description, final TextView mBtnContinue) {
        if (postAlert.getComment() != null && !postAlert.getComment().equals("")) {
            description.setText(postAlert.getComment());
            description.setMovementMethod(LinkMovementMethod.getInstance());
            ViewTreeObserver vto = description.getViewTreeObserver();
            vto.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener () {

                @Override
                public void onGlobalLayout () {
                    // The listener removes itself first, so it runs once per call; without this it
                    // would fire on every later layout pass. A description of 3 or more lines
                    // shows the button, and 1 or 2 lines hide it.
                    ViewTreeObserver obs = description.getViewTreeObserver();
                    obs.removeGlobalOnLayoutListener(this);
                    try {
                        int lineCount = description.getLineCount();
                        LogD.d(TAG, "Line count: "+lineCount);
                        if (lineCount > 2) {
                            mBtnContinue.setVisibility(View.VISIBLE);
                        }else{
                            mBtnContinue.setVisibility(View.GONE);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            description.setVisibility(View.VISIBLE);
        } else {
            // A null or empty comment hides the button and the text and clears the text, so a
            // reused view shows nothing from an earlier post.
            mBtnContinue.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
            description.setText("");
        }
    }

    public void renderDescription(UserPost postAlert, ViewHolderPostItem holder) {
        renderDescription(postAlert, holder.mDescriptionPost, holder.mBtnContinue);
    }

    public void renderComments(UserPost postAlert, ViewHolderPostItem holder) {
        // Zero comments shows an empty label rather than a zero; any other count is formatted by
        // UtilsTextView.
        if (postAlert.getNumComments() != 0) {
            holder.commentButton.setText(UtilsTextView.getCommentsCountFormat(postAlert.getNumComments()));
        } else {
            holder.commentButton.setText("");
        }
    }

    /**
     * A null Userinfo hides the reporter label. A loaded one is styled at once, and an unloaded
     * one after a successful fetch; a failed fetch leaves the label as it was.
     */
    public void renderReporterInfo(final TextView mTextReporter, final Userinfo userinfo) {
        if(userinfo!=null){
            if(!userinfo.isDataAvailable()){
                userinfo.fetchIfNeededInBackground(new GetCallback<Userinfo>() {
                    @Override
                    public void done(Userinfo userinfo, ParseException e) {
                        if(e==null){
                            setReporterTextView(userinfo, mTextReporter);
                        }else{
                            e.printStackTrace();
                        }
                    }
                });
            }else{
                setReporterTextView(userinfo, mTextReporter);
            }
        }else{
            mTextReporter.setVisibility(View.GONE);
        }
    }

    public void renderReporterInfo(final ViewHolderPostItem holder, final Userinfo userinfo) {
        if(userinfo!=null){
            if(!userinfo.isDataAvailable()){
                userinfo.fetchIfNeededInBackground(new GetCallback<Userinfo>() {
                    @Override
                    public void done(Userinfo userinfo, ParseException e) {
                        if(e==null){
                            setReporterTextView(userinfo, holder);
                        }else{
                            e.printStackTrace();
                        }
                    }
                });
            }else{
                setReporterTextView(userinfo, holder);
            }
        }else{
            holder.mTextReporter.setVisibility(View.GONE);
        }
    }

    /**
     * Only ever shows the label, for type 1; it is never hidden for other types, so a reused label
     * keeps its previous visibility.
     */
    private void setReporterTextView(Userinfo userinfo, TextView mTextReporter) {
        if(userinfo.getType() == 1){
            mTextReporter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Type 1 gets the accent background, white title, time and reporter text, and a visible
     * reporter label. Any other type gets the light background, primary-colour title and time, and
     * a hidden label. Both branches set the background, the title and time colours and the label's
     * visibility, so a reused holder is restyled for those views.
     */
    private void setReporterTextView(Userinfo userinfo, ViewHolderPostItem holder) {
        if(userinfo.getType() == 1){
            holder.mContainerUserData.setBackgroundResource(R.drawable.btn_background_secondary_accent);
            holder.mTextTitleContact.setTextColor(context.getResources().getColor(R.color.white));
            holder.mTextReporter.setVisibility(View.VISIBLE);
            holder.mTextReporter.setTextColor(context.getResources().getColor(R.color.white));
            holder.mTextTitleSosSentTimeEmptyPhoto.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            holder.mContainerUserData.setBackgroundResource(R.drawable.btn_background_light);
            holder.mTextTitleContact.setTextColor(context.getResources().getColor(R.color.primary_text));
            holder.mTextTitleSosSentTimeEmptyPhoto.setTextColor(context.getResources().getColor(R.color.primary_text));
            holder.mTextReporter.setVisibility(View.GONE);
        }
    }
}
