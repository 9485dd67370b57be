/*
 * Binds a list of user alert posts into rows of a vertical RecyclerView. Each row shows the
 * author's avatar and name, zipcode, date and time, alert type, an optional static map, an audio
 * player, text and photos. onCreateViewHolder always builds a ViewHolderPostAlert, and
 * onBindViewHolder fills it from the post at that position, hiding each optional section when its
 * data is absent. Posts with several photos get a nested horizontal list whose touch handling
 * stops the outer list from taking its swipes. Deleting goes through showDeleteDialog, which
 * stores the chosen post in a field that the shared dialog's OK button reads later; the post is
 * then dropped from PostManager, from this list and from Parse.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torradex.android.common.AtomicTag;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.utils.date.UtilsDate;
import com.torradex.android.utils.images.ImageUtils;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.recycler.DividerItemDecoration;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.App;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.audio.SOSAudioPlayerSmall;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.renders.UserPostRenderView;
import com.torradex.mibarrio.app.common.utils.SOSMapUtils;
import com.torradex.mibarrio.app.data.factories.SOSAudioFactory;
import com.torradex.mibarrio.app.data.managers.PostManager;
import com.torradex.mibarrio.app.data.model.PeoplePost;
import com.torradex.mibarrio.app.listeners.OnRecyclerViewItemClickListener;
import com.torradex.mibarrio.app.ui.dialog.SOSAlertDialog;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.parse.DeleteCallback;
import com.parse.ParseException;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PostAlertRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private final static String TAG = PostAlertRecyclerAdapter.class.getSimpleName();
    /**
     * Backing list held by the same reference that was passed in, so add and remove also change
     * the caller's list; getItemCount reads its size.
     */
    private List<UserPost> items;
    private final Context mContext;
    /**
     * Outer list whose touch interception is switched off while the user drags a nested photo
     * list.
     */
    private final RecyclerView parentRecycler;
    private SOSAlertDialog alertDialog;
    /**
     * Post picked in the latest showDeleteDialog call. The reused dialog's OK listener reads this
     * field at click time, so it deletes the most recent choice rather than the post from the
     * first call.
     */
    private PeoplePost postToDelete;
    private UserPostRenderView userPostRender;


    private OnRecyclerViewItemClickListener<PeoplePost> itemClickListener;
    /**
     * Shared listener for the single photo and for the nested photo adapter. AtomicTag resolves
     * the clicked view's tag against items and returns a position and list, which then open the
     * full-screen pager.
     */
    private View.OnClickListener onClickPhoto = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {


            AtomicTag.onValueTag(v, items, new AtomicTag.TagCallback() {
                @Override
                public void onTagFinished(int position, ArrayList<?> list) {
                    MiBarrioActivityManager.startFullScreenViewPagerActivity(v.getContext(), (ArrayList) list, position);

                }
            });


        }
    };

    /**
     * Keeps the given list and parent recycler, and creates one UserPostRenderView that is reused
     * for every row's zipcode text.
     */
    @Deprecated
    public PostAlertRecyclerAdapter(Context context, List<UserPost> itemList, RecyclerView parent) {
        mContext = context;
        items = itemList;
        parentRecycler = parent;
        userPostRender = new UserPostRenderView(context);


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_item_row_post, parent, false);
        // Every row is a ViewHolderPostAlert, which is what lets onBindViewHolder cast the holder
        // without checking its type.
        return new PostAlertRecyclerAdapter.ViewHolderPostAlert(mContext, v);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final UserPost item = items.get(position);
        // The row view carries its post as a tag, so code that holds only the view can find the
        // bound item.
        holder.itemView.setTag(item);

        LogD.d(TAG, "POSITION: " + position);

        // Any exception while binding is caught and logged with the position. The row is left
        // partly filled instead of crashing the list.
        try {


            // Avatar and name are set from user info when it is loaded and has a profile photo.
            // Otherwise the avatar is cleared and the name is taken from loaded info or cleared.
            if (item.getUserInfo().isDataAvailable() && item.getUserInfo().getPhotoFileProfile() != null) {
                Picasso.with(mContext).
                        load(item.getUserInfo().getPhotoFileProfile().getUrl())
                        .resize((int) mContext.getResources().getDimension(R.dimen.width_icon_title_expandable_item), (int) mContext.getResources().getDimension(R.dimen.width_icon_title_expandable_item))
                        .into(((PostAlertRecyclerAdapter.ViewHolderPostAlert) holder).imageContact);
                ((PostAlertRecyclerAdapter.ViewHolderPostAlert) holder).textNameuser.setText(item.getUserInfo().getName());

            } else {
                // Cancelling the pending load matters for recycled holders: otherwise an earlier
                // row's avatar request could finish late and draw into this row.
                Picasso.with(mContext).cancelRequest(((PostAlertRecyclerAdapter.ViewHolderPostAlert) holder).imageContact);
                ((PostAlertRecyclerAdapter.ViewHolderPostAlert) holder).imageContact.setImageDrawable(null);
                ((PostAlertRecyclerAdapter.ViewHolderPostAlert) holder).textNameuser.setText(item.getUserInfo().isDataAvailable() ? item.getUserInfo().getName() : "");
            }

            userPostRender.renderZipcodeData(item, ((PostAlertRecyclerAdapter.ViewHolderPostAlert) holder).textZipcode);
            ((PostAlertRecyclerAdapter.ViewHolderPostAlert) holder).textDate.setText(UtilsDate.getStringDate("dd/MM/yyyy", item.getCreatedAt()));
            ((PostAlertRecyclerAdapter.ViewHolderPostAlert) holder).textTime.setText(UtilsDate.getStringDate("HH:mm", item.getCreatedAt()));

            ((ViewHolderPostAlert) holder).imageMap.setTag(item);
            ((ViewHolderPostAlert) holder).imageMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the post from the view's tag, which is set just above, so a recycled
                    // row opens the post bound last rather than one captured earlier.
                    MiBarrioActivityManager.startGoogleMapsActivity(mContext, v.getTag());
                }
            });

            ((ViewHolderPostAlert) holder).textviewTypeSos.setText(mContext.getString(SOSMapUtils.SOSTypeUtils.getAlertTypeTitleResource(item.getSosType())));

            // The map size string is the app width, an "x", and the height dimension truncated to
            // an int; for example, width 1080 and height 200.5 give "1080x200". A post with no
            // location hides both the map and its type icon.
            if (item.getLocation() != null) {
                Picasso.with(mContext).
                        load(ImageUtils.getStaticImageMapWithAPIKEYWithOutPOI
                                (item.getLocation(), App.getApplication().width + "x" + (int) mContext.getResources().getDimension(R.dimen.height_conteiner_sos_type_map),
                                        "YOUR_GOOGLE_MAPS_API_KEY")).
                        placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.grey_backgroud_dark))).
                        fit().
                        centerCrop().
                        into(((PostAlertRecyclerAdapter.ViewHolderPostAlert) holder).imageMap);
                ((ViewHolderPostAlert) holder).imageMap.setVisibility(View.VISIBLE);
                ((ViewHolderPostAlert) holder).imageMapIconSOSType.setImageResource(SOSMapUtils.SOSTypeUtils.getSOSTypeIcon(item.getSosType()));
                ((ViewHolderPostAlert) holder).imageMapIconSOSType.setVisibility(View.VISIBLE);

            } else {
                ((ViewHolderPostAlert) holder).imageMap.setVisibility(View.GONE);

                ((ViewHolderPostAlert) holder).imageMapIconSOSType.setVisibility(View.GONE);
            }


            // The audio player gets data built by SOSAudioFactory from the post's audio and is
            // hidden when there is none. Hiding it is needed because holders are reused.
            if (item.getAudio() != null) {
                ((ViewHolderPostAlert) holder).playerSmall.setAudioData(SOSAudioFactory.getInstance().createAudioData(item.getAudio()));
                ((ViewHolderPostAlert) holder).playerSmall.setVisibility(View.VISIBLE);

            } else {
                ((ViewHolderPostAlert) holder).playerSmall.setVisibility(View.GONE);
            }

            // A null or empty comment hides the description view, so a recycled row does not keep
            // the previous post's text.
            if (item.getComment() != null && !item.getComment().equals("")) {
                ((ViewHolderPostAlert) holder).textDescriptionPost.setText(item.getComment());
                ((ViewHolderPostAlert) holder).textDescriptionPost.setVisibility(View.VISIBLE);
            } else {
                ((ViewHolderPostAlert) holder).textDescriptionPost.setVisibility(View.GONE);
            }


            // A null or empty photo list hides both photo views.
            if (item.getPhotosUrls() != null && item.getPhotosUrls().size() > 0) {

                LogD.d(TAG, "PHOTOS SIZE: " + item.getPhotosUrls().size());
                // More than one photo uses the horizontal list. Otherwise the single image shows
                // the first URL.
                if (item.getPhotosUrls().size() > 1) {


                    ((ViewHolderPostAlert) holder).recyclerVIewPhotos.getRecyclerView().setHasFixedSize(true);
                    ((ViewHolderPostAlert) holder).recyclerVIewPhotos.setVisibility(View.VISIBLE);
                    ((ViewHolderPostAlert) holder).imagePhoto.setVisibility(View.GONE);

                    // The nested list is made visible before its adapter is attached; the adapter
                    // itself is set later, in setPhotosAdapter.
                    setPhotosAdapter(((ViewHolderPostAlert) holder), item);
                } else {

                    ((ViewHolderPostAlert) holder).recyclerVIewPhotos.setVisibility(View.GONE);
                    ((ViewHolderPostAlert) holder).imagePhoto.setVisibility(View.VISIBLE);
                    ((ViewHolderPostAlert) holder).imagePhoto.setTag(AtomicTag.generateTagByPositionAndPost(position, item.getObjectId()));
                    ((ViewHolderPostAlert) holder).imagePhoto.setOnClickListener(onClickPhoto);
                    // The tag set just above is built from position and object id, so onClickPhoto
                    // can resolve the tapped photo. The first URL is then loaded over a grey
                    // placeholder and cropped to fill.
                    Picasso.with(mContext).
                            load(item.getPhotosUrls().get(0)).
                            placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.grey_backgroud_dark))).
                            fit().
                            centerCrop().
                            into(((ViewHolderPostAlert) holder).imagePhoto);


                }

            } else {

                ((ViewHolderPostAlert) holder).recyclerVIewPhotos.setVisibility(View.GONE);
                ((ViewHolderPostAlert) holder).imagePhoto.setVisibility(View.GONE);

            }


        } catch (Exception e) {
            LogD.e(TAG, "POSITION: " + position);
            e.printStackTrace();
        }


    }

    /**
     * Attaches a new photos adapter for the post each time a row with several photos is bound. The
     * AsyncTask does no background work, so its only effect is to run the setup in onPostExecute
     * on the main thread after the bind has returned.
     */
    private void setPhotosAdapter(final ViewHolderPostAlert holder, final UserPost item) {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // A fresh adapter replaces any adapter left from the holder's previous post.
                holder.adapterPhotos = new PhotosPostRecyclerAdapter(mContext, item, onClickPhoto);
                holder.recyclerVIewPhotos.setAdapter(holder.adapterPhotos);

                // Decorations stay on the RecyclerView across rebinds, so the divider is added
                // only once per holder; without this check each bind would stack another divider.
                if (holder.photosDivider == null) {
                    holder.photosDivider = new DividerItemDecoration(mContext.getResources().getDrawable(R.drawable.divider_white), true, true);
                    holder.recyclerVIewPhotos.addItemDecoration(holder.photosDivider);
                }
                // Any scroll of the photo list tells the outer list not to intercept touches, so a
                // horizontal drag stays in the photo list.
                holder.recyclerVIewPhotos.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        parentRecycler.requestDisallowInterceptTouchEvent(true);

                    }
                });

                holder.recyclerVIewPhotos.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Every event except ACTION_UP keeps the outer list from intercepting;
                        // lifting the finger hands control back, so vertical scrolling works
                        // again. Returning false leaves the event for the photo list to handle
                        // itself.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                parentRecycler.requestDisallowInterceptTouchEvent(false);
                                break;
                            default:
                                parentRecycler.requestDisallowInterceptTouchEvent(true);
                                break;
                        }
                        return false;
                    }
                });


            }
        }.execute();

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * position must be between 0 and the list size inclusive, or List.add throws. The matching
     * notify animates only the new row.
     */
    public void add(UserPost r, int position) {
        items.add(position, r);
        notifyItemInserted(position);
    }

    /**
     * Matches by object id rather than by object identity, and removes only the first match. For
     * example, with ids [a, b, c] and post b, index 1 is removed and notifyItemRemoved(1) is sent.
     * No match leaves the list unchanged.
     */
    public void remove(PeoplePost post) {
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getObjectId(), post.getObjectId())) {
                items.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    public void setOnItemClickListener(final OnRecyclerViewItemClickListener<PeoplePost> listener) {
        itemClickListener = listener;
    }


    /**
     * The dialog is built once and reused; later calls only update postToDelete and show it again.
     * mContext must be a FragmentActivity, because the cast used to get its fragment manager fails
     * otherwise.
     */
    public void showDeleteDialog(final PeoplePost post) {

        postToDelete = post;
        if (alertDialog == null) {
            alertDialog = SOSAlertDialog.newInstance();
            alertDialog.setTitle(mContext.getString(R.string.text_title_delete_audio));
            alertDialog.setMessage(mContext.getString(R.string.text_message_delete_audio));
            alertDialog.setBtnOkText(mContext.getString(R.string.action_ok));
            alertDialog.setBtnCancelText(mContext.getString(R.string.action_cancel));
            alertDialog.setOnClickOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final PeoplePost selectedPost = postToDelete;
                    // The post leaves PostManager's map and this list at once, before the server
                    // delete. deleteEventually lets Parse keep the delete and send it when it can,
                    // and the toast reports the result.
                    PostManager.getInstance().getPostsMap().remove(selectedPost);
                    PostAlertRecyclerAdapter.this.remove(selectedPost);
                    selectedPost.deleteEventually(new DeleteCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                Toast.makeText(mContext, mContext.getString(R.string.text_delete_audio_ok), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext, mContext.getString(R.string.text_delete_audio_error), Toast.LENGTH_LONG).show();

                            }
                        }
                    });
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

        alertDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "deleteDialogFragment");
    }


    /**
     * Looks up the row's child views once and gives the photo list a horizontal
     * LinearLayoutManager. adapterPhotos and photosDivider are filled later by setPhotosAdapter
     * and stay with the holder across rebinds.
     */
    public static class ViewHolderPostAlert extends RecyclerView.ViewHolder {
        public final CircleImageView imageContact;
        public final SOSAudioPlayerSmall playerSmall;
        public final SuperRecyclerView recyclerVIewPhotos;
        public final ImageView imagePhoto;
        public ImageView iconDelete;
        public final TextView textviewTypeSos;
        public final TextView textDescriptionPost;
        public TextView textTitlePost;
        public TextView textNameuser;
        public TextView textDate;
        public TextView textTime;
        public TextView textZipcode;
        public ImageView imageMap;
        public ImageView imageMapIconSOSType;
        public LinearLayoutManager layoutManager;
        public PhotosPostRecyclerAdapter adapterPhotos;
        public DividerItemDecoration photosDivider;
        public View conteinerLocation;

        public ViewHolderPostAlert(Context context, View itemView) {
            super(itemView);
            imageContact = (CircleImageView) itemView.findViewById(R.id.image_contact);
            textNameuser = (TextView) itemView.findViewById(R.id.text_title_contact);
            textDate = (TextView) itemView.findViewById(R.id.text_title_sos_sent_date);
            textTime = (TextView) itemView.findViewById(R.id.text_title_sos_sent_time);
            textZipcode = (TextView) itemView.findViewById(R.id.textview_zipcode);

            conteinerLocation = itemView.findViewById(R.id.conteinerSOSType);
            textviewTypeSos = (TextView) itemView.findViewById(R.id.textview_type_sos);
            imageMap = (ImageView) itemView.findViewById(R.id.imageStaticMap);
            imageMapIconSOSType = (ImageView) itemView.findViewById(R.id.image_poi_sostype);
            imagePhoto = (ImageView) itemView.findViewById(R.id.imagePhoto);
            recyclerVIewPhotos = (SuperRecyclerView) itemView.findViewById(R.id.recyclerVIewPhotos);
            playerSmall = (SOSAudioPlayerSmall) itemView.findViewById(R.id.audio_player_small);
            textDescriptionPost = (TextView) itemView.findViewById(R.id.descriptionPost);
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerVIewPhotos.setLayoutManager(layoutManager);


        }
    }

}
