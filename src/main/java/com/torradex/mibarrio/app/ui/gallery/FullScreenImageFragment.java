/*
 * Shows one photo, given as a string argument, full screen in a zoomable view, with a spinner
 * until loading ends. newInstance stores the string in the arguments Bundle, and onCreate reads it
 * back into photo. onCreateView binds the views and hands the string to Picasso, whose callback
 * hides the spinner on success or error. onDestroyView unbinds, which nulls the view fields.
 */
package com.torradex.mibarrio.app.ui.gallery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.utils.views.ZoomImageView;
import com.torradex.mibarrio.app.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class FullScreenImageFragment extends Fragment {

  private static final String TAG = FullScreenImageFragment.class.getSimpleName();

  private static final String ARG_PHOTO = "photo";

  private String photo;

  @Bind (R.id.progressBar) ProgressBar mProgressBar;
  @Nullable
  @Bind (R.id.imageViewPhotoFullScreen) ZoomImageView mImageView;

  /**
   * Keeping the photo in the arguments rather than in a field lets it survive the system
   * recreating the fragment.
   */
  public static FullScreenImageFragment newInstance(String photo) {
    FullScreenImageFragment frag = new FullScreenImageFragment();
    Bundle args = new Bundle();
    args.putString(ARG_PHOTO, photo);
    frag.setArguments(args);
    return frag;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      photo = getArguments().getString(ARG_PHOTO);
    }
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    // Inflates with the activity's inflater, not the one passed in, and with attachToRoot false so
    // the container adds the view itself.
    View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_image_fullscreen, container, false);
    ButterKnife.bind(this, view);

    if (mImageView != null) {
      // Null and empty strings are not handed to Picasso; they hide the spinner and raise a toast.
      if (photo != null && !photo.equals("")) {
        Picasso.with(getActivity()).load(photo).fit().centerInside().into(mImageView, new Callback() {
          @Override public void onSuccess() {
            // The null check matters because onDestroyView nulls mProgressBar, and Picasso can
            // call back after the view is gone.
            if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
          }

          @Override public void onError() {
            if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
          }
        });
      } else {
        mProgressBar.setVisibility(View.GONE);
        ToastD.showText("ERROR load URL: " + photo, Toast.LENGTH_LONG);
      }
    } else mProgressBar.setVisibility(View.GONE);

    return view;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    ButterKnife.unbind(this);
  }

}
