/*
 * Shows one gallery item full screen, with its picture in a zoomable view and its name and
 * description as title and subtitle. newInstance packs the item into the arguments, and onCreate
 * unpacks it. onCreateView binds the views, starts a Picasso load sized to the application's width
 * and height, and fills in the texts. onDestroyView cancels any pending load before unbinding.
 */
package com.torradex.mibarrio.app.ui.gallery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.entities.GalleryItemParcelable;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.views.ZoomImageView;
import com.torradex.mibarrio.app.App;
import com.torradex.mibarrio.app.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class FullScreenImageTextFragment extends Fragment {

  private static final String TAG = FullScreenImageTextFragment.class.getSimpleName();

  private static final String PRODUCT = "product";

  private GalleryItemParcelable product;
  @Bind (R.id.progressBar) ProgressBar mProgressBar;
  @Bind (R.id.title) TextView mTitle;
  @Bind (R.id.subtitle) TextView mSubtitle;
  @Nullable
  @Bind (R.id.imageViewPhotoFullScreen) ZoomImageView mImageView;

  public static FullScreenImageTextFragment newInstance(GalleryItemParcelable product) {
    FullScreenImageTextFragment frag = new FullScreenImageTextFragment();
    // A null item sets no arguments, so onCreate leaves product null and onCreateView takes the
    // "no product" branch, which hides the spinner and shows nothing.
    if (product != null) {
      Bundle args = new Bundle();
      args.putParcelable(PRODUCT, product);
      frag.setArguments(args);
    }
    return frag;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      product = getArguments().getParcelable(PRODUCT);
    }
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    final View view =
        getActivity().getLayoutInflater().inflate(R.layout.fragment_image_and_textview_fullscreen, container, false);
    ButterKnife.bind(this, view);

    if (mImageView != null) {
      if (product != null) {
        if (product.getUrlPicture() != null) {
          // resize plus centerInside scales the picture to fit inside the application's
          // width-by-height box while keeping its aspect ratio.
          Picasso.with(getActivity())
              .load(product.getUrlPicture())
              .resize(App.getApplication().width, App.getApplication().height)
              .centerInside()
              .into(mImageView, new Callback() {
            @Override public void onSuccess() {
              mProgressBar.setVisibility(View.GONE);
            }

            @Override public void onError() {
              mProgressBar.setVisibility(View.GONE);
            }
          });
        } else {
          LogD.d(TAG, "ERROR load URL: " + product.getUrlPicture());
          mProgressBar.setVisibility(View.GONE);
          mImageView.setImageResource(R.drawable.ic_broken_image_grey_600_48dp);
        }
        // Null texts are skipped, leaving whatever the layout gives the views.
        if (product.getName() != null) mTitle.setText(product.getName());

        if (product.getDescription() != null) mSubtitle.setText(product.getDescription());
      } else {
        LogD.d(TAG, "ERROR load URL: no product");
        mProgressBar.setVisibility(View.GONE);
      }
    }

    return view;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Cancelling must come before unbind, which nulls mImageView, and it keeps a late callback
    // from touching the unbound progress bar.
    if (mImageView != null) Picasso.with(getActivity()).cancelRequest(mImageView);
    ButterKnife.unbind(this);
  }
}
