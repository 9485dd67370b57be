/*
 * Supplies the contents of Google Maps info windows for post markers, using one layout view that
 * is inflated once and refilled on every call. Title and snippet come from the marker, the post id
 * from the marker-to-id map given through setData, and the post itself from PostManager. The map
 * draws the returned view as a snapshot, so the window must be hidden and shown again whenever the
 * view changes after rendering. That happens when a profile photo finishes loading or when the
 * photo view is hidden.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.managers.PostManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PostInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {


    private static final String TAG = PostInfoWindowAdapter.class.getSimpleName();
    private final Context context;
    private final LayoutInflater inflater;
    private List<UserPost> postmap = new ArrayList<>();
    private View mWindow;
    /**
     * Marker-to-post-id map, replaced as a whole by setData; a marker missing from it gets no
     * photo.
     */
    private HashMap<Marker, String> postIdByMarker = new HashMap<>();
    /**
     * True only during the Picasso into call. It tells a callback run inside that call apart from
     * one run later, after a network load.
     */
    private boolean renderingImage;

    public PostInfoWindowAdapter(Context context) {

        this.context = context;

        inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Single view reused for every marker; each render resets its title, snippet and photo, so
        // values from the previous marker do not remain.
        mWindow = inflater.inflate(R.layout.view_infowindow_map, null);
    }

    public void setData(HashMap<Marker, String> postIdByMarker) {
        this.postIdByMarker = postIdByMarker;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null here makes the map use its default window frame and call getInfoContents
        // for the inner view.
        return null;
    }

    @Override
    public View getInfoContents(final Marker marker) {
        LogD.d(TAG, "getInfoContents");
        render(marker, mWindow);
        return mWindow;
    }

    private void render(final Marker marker, View view) {
        String title = marker.getTitle();
        final TextView titleUi = ((TextView) view.findViewById(R.id.tv_title));
        if (title != null) {
            titleUi.setText(title);
        } else {
            titleUi.setText("");
        }

        String snippet = marker.getSnippet();
        TextView snippetUi = ((TextView) view.findViewById(R.id.tv_subtitle));
        if (snippet != null) {
            snippetUi.setText(snippet);
        } else {
            snippetUi.setText("");
        }


        // A missing or empty post id hides the photo view and logs.
        String postId = postIdByMarker.get(marker);
        if (postId != null && !postId.equals("")) {
            final UserPost userpost = PostManager.getInstance().getMapPost(postId);
            final ImageView imageUserPost = ((ImageView) view.findViewById(R.id.iv_user_post));

            if (userpost != null) {
                LogD.e(TAG, "ID POST: " + userpost.getObjectId());
                if (imageUserPost != null && userpost.getUserInfo().getPhotoFileProfile() != null) {
                    Callback picassoCallback = new Callback() {
                        @Override
                        public void onSuccess() {
                            // reopen the info window now that the image has been loaded;
                            // a cache hit completes during render itself and needs no reshow
                            if (!renderingImage && marker != null && marker.isInfoWindowShown()) {
                                marker.hideInfoWindow();
                                marker.showInfoWindow();
                            }
                        }

                        @Override
                        public void onError() {
                            // nothing to do here
                        }
                    };

                    imageUserPost.setVisibility(View.VISIBLE);
                    // The flag matters because the reshow calls getInfoContents again, which loads
                    // the same image, now cached. The success callback then runs during into, sees
                    // the flag set and skips another reshow, which would otherwise repeat without
                    // end.
                    renderingImage = true;
                    Picasso.with(context).load(userpost.getUserInfo().getPhotoFileProfile().getUrl())
                            .placeholder(R.drawable.user_img_default).into(imageUserPost, picassoCallback);
                    renderingImage = false;
                } else {
                    // With no photo the image view is hidden, and the window is reshown once so the
                    // snapshot matches the shorter layout.
                    if (imageUserPost.getVisibility() != View.GONE && marker != null && marker.isInfoWindowShown()) {
                        imageUserPost.setVisibility(View.GONE);
                        marker.hideInfoWindow();
                        marker.showInfoWindow();
                    } else {
                        imageUserPost.setVisibility(View.GONE);
                    }
                }

            } else {

                LogD.e(TAG, "POST NULL");
                // Cancelling stops an earlier marker's pending photo load from later filling the
                // reused view.
                Picasso.with(context).cancelRequest(imageUserPost);
                imageUserPost.setVisibility(View.GONE);
            }


        } else {

            LogD.e(TAG, "Marker  NULL");
            ImageView imageUserPost = ((ImageView) view.findViewById(R.id.iv_user_post));
            Picasso.with(context).cancelRequest(imageUserPost);
            imageUserPost.setVisibility(View.GONE);
        }


    }

    public void setData(List<UserPost> postsMap) {
        this.postmap = postsMap;
    }
}
