/*
 * Fills a marker's info window view with a post's alert type, author name and avatar. The author
 * flags and photo come from the copy of the post that PostManager holds for the map, looked up by
 * object ID. Avatars load asynchronously through Picasso. When a load finishes after the window is
 * on screen, the window is hidden and shown again so the map redraws it with the image. The static
 * renderingImage flag, shared by every call, tells those callbacks whether they run inside the
 * into call or later.
 */
package com.torradex.mibarrio.app.common.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.managers.PostManager;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class MiBarrioMapUtils {

    private static final String TAG = MiBarrioMapUtils.class.getSimpleName();
    // True while Picasso.into runs: a memory-cache hit calls onSuccess during the render and
    // must not hide and reshow the window, which would render again endlessly.
    private static boolean renderingImage;

    /**
     * Returns v after a caught exception too; in the failure and not-found paths the view keeps
     * whatever title and image it held before, apart from fields already set.
     */
    public static View buildPostInfoWindow(View v, UserPost post, Marker marker) {
        try {
            if (post != null) {
                TextView title = (TextView) v.findViewById(R.id.tv_title);
                // The subtitle comes from the post passed in, while the image below depends on the
                // PostManager copy.
                String typePost = SOSMapUtils.SOSTypeUtils.getAlertTypeString(v.getContext(), post.getSosType());
                TextView subtitle = (TextView) v.findViewById(R.id.tv_subtitle);
                if (typePost != null) {
                    subtitle.setText(typePost);
                } else {
                    subtitle.setText("");
                }
                final String postID = post.getObjectId();
                if (postID != null && !postID.equals("")) {
                    final UserPost userpost = PostManager.getInstance().getMapPost(postID);
                    final ImageView marker_image = (ImageView) v.findViewById(R.id.iv_user_post);
                    if (userpost != null) {

                        LogD.e(TAG, "ID POST: " + userpost.getObjectId());
                        // The name is read from the passed post's user info, not from userpost; an
                        // anonymous post overwrites it just below.
                        if (post.getUserInfo() != null) {
                            title.setText(post.getUserInfo().getName());
                        } else {
                            title.setText(v.getContext().getString(R.string.state_user_delete));
                        }
                        if (userpost.isAnonymous()) {
                            LogD.e(TAG, "POST anonimous");
                            title.setText(v.getContext().getString(R.string.text_user_anonymous));
                            marker_image.setVisibility(View.VISIBLE);
                            renderingImage = true;
                            Picasso.with(v.getContext()).load(R.drawable.user_img_default).fit()
                                    .into(marker_image, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                            // Google Maps draws an info window as a static image,
                                            // so a finished load only becomes visible when the
                                            // window is hidden and shown again, which makes the
                                            // map build its contents once more.
                                            if (!renderingImage && marker != null && marker.isInfoWindowShown()) {
                                                marker.hideInfoWindow();
                                                marker.showInfoWindow();
                                            }
                                        }

                                        @Override
                                        public void onError() {

                                        }
                                    });
                            // Reset right after into returns, so any later onSuccess, from a disk
                            // or network load, counts as asynchronous and refreshes the open
                            // window.
                            renderingImage = false;

                        } else if (marker_image != null && userpost.getUserInfo() != null
                                && userpost.getUserInfo().getPhotoFileProfile() != null) {
                            marker_image.setVisibility(View.VISIBLE);
                            renderingImage = true;
                            // The placeholder shows the default avatar while the profile photo
                            // downloads; onError does nothing.
                            Picasso.with(v.getContext()).load(userpost.getUserInfo().getPhotoFileProfile().getUrl())
                                    .placeholder(R.drawable.user_img_default).fit().into(marker_image, new Callback() {
                                @Override
                                public void onSuccess() {
                                    if (!renderingImage && marker != null && marker.isInfoWindowShown()) {
                                        marker.hideInfoWindow();
                                        marker.showInfoWindow();
                                    }
                                }

                                @Override
                                public void onError() {

                                }
                            });
                            renderingImage = false;

                        } else {
                            // With no photo, the image view is removed from the layout instead of
                            // keeping the default avatar.
                            // The window is reshown once, only when this hides the view, so an
                            // open window picks up the shorter layout.
                            if (marker_image != null && marker_image.getVisibility() != View.GONE) {
                                marker_image.setVisibility(View.GONE);
                                if (marker != null && marker.isInfoWindowShown()) {
                                    marker.hideInfoWindow();
                                    marker.showInfoWindow();
                                }
                            }
                        }
                    } else {
                        // Reached when PostManager has no map copy for this ID; title and image
                        // are left as they were.
                        LogD.e(TAG, "POST NULL");

                    }
                } else {
                    // Reached when the post has a null or empty object ID.
                    LogD.e(TAG, "Marker  NULL");
                }

            } else {
                LogD.e(TAG, "POST NULL");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return v;
    }
}
