/*
 * Lets the user pick or take a photo for the new promotion, crop it, compress it and upload it as
 * a ParseFile on the promotion that PromotionsManager holds. A picked image goes through
 * onImageChosen or onActivityResult, is compressed, and is passed to openCropper. The crop result
 * comes back to onActivityResult with request 9240, where it is compressed again, shown, turned
 * into bytes and handed to setProfilePicture. The upload outcome reaches callbackPhoto, which sets
 * imageProfileSelected, and validateFields checks that flag. profileFile is shared across these
 * steps: it is set before every openCropper call and read again when the crop result arrives.
 */
package com.torradex.mibarrio.app.ui.business;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.camera.CropImageIntentBuilder;
import com.torradex.android.media.image.ImageCompressionAsyncTask;
import com.torradex.android.media.image.ImageCompressionToBytesAsyncTask;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.task.LoadImageTaskFromIntentTask;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.common.utils.PictureUtils;
import com.torradex.mibarrio.app.data.managers.PromotionsManager;
import com.torradex.mibarrio.app.ui.register.BaseValidatePhotoFragment;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import java.io.File;

public class CreatePromoPhotoFullscreenFragment extends BaseValidatePhotoFragment {

  private static final String TAG = CreatePromoPhotoFullscreenFragment.class.getSimpleName();

  /**
   * Holds only the latest compression task so onDestroy can cancel it. Each new compression
   * replaces the reference without cancelling the previous task.
   */
  private ImageCompressionAsyncTask imageCompression;
  /**
   * Receives the cropper's output. Every path that calls openCropper assigns it first, and the
   * 9240 branch reads it back.
   */
  private File profileFile;
  @Nullable
  @Bind(R.id.imageView_camera_icon)
  ImageView mImageViewCameraIcon;

  private LoadImageTaskFromIntentTask loadImageTask;

  /**
   * Written only by callbackPhoto. validateFields passes only while it is true.
   */
  private boolean imageProfileSelected = false;

  public static CreatePromoPhotoFullscreenFragment newInstance() {
    return new CreatePromoPhotoFullscreenFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // ButterKnife.bind must run here, before onViewCreated calls initViews, so that
    // mImageViewCameraIcon is set when initViews reads it.
    View rootView = getActivity().getLayoutInflater()
        .inflate(R.layout.fragment_create_promo_fullscreen_photo, container, false);
    ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews();
  }

  private void initViews() {
    if (mImageViewCameraIcon != null) {
      mImageViewCameraIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showChooserPhotoDialog(getActivity());
        }
      });
    }

    // When the promotion already has an uploaded picture, this shows it from its URL and re-runs
    // setProfilePicture with the stored path and bytes. Non-null bytes upload a new ParseFile and
    // set the flag from the result. Null bytes mark the photo as not selected.
    if (PromotionsManager.getInstance().getNewPromo() != null && PromotionsManager.getInstance()
        .getNewPromo()
        .getPromoPic() != null) {
      Picasso.with(getActivity())
          .load(PromotionsManager.getInstance().getNewPromo().getPromoPic().getUrl())
          .fit()
          .into(mImageViewCameraIcon);
      setProfilePicture(PromotionsManager.getInstance().getNewPromo().getPromoPicDataPath(),
          PromotionsManager.getInstance().getNewPromo().getPromoPicData());
    }
  }

  // *********** IMAGE CHOOSER ******************** //

  @Override
  public void onImageChosen(final ChosenImage image) {
    LogD.d(TAG, "OnImageChose");
    // Posted to the UI thread because the body changes the loading views and starts an AsyncTask,
    // whichever thread delivers the callback.
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        hideLoading();
        if (image != null) {
          showLoading();
          // The chosen image's thumbnail file is compressed here, as JPEG, while the other entry
          // paths use PNG.
          String path = image.getFileThumbnail();
          if (path != null) {
            imageCompression =
                new ImageCompressionAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.JPEG);
            imageCompression.execute(Uri.fromFile(new File(path)),
                new ImageCompressionAsyncTask.Callback() {
                  @Override
                  public void onFinish(String filePath) {
                    LogD.d(TAG, "OnFinish compression, Filepath image selected: " + filePath);
                    hideLoading();
                    // A fresh temp file is created for each chosen image and becomes the crop
                    // destination.
                    profileFile = PictureUtils.getTempFile(getActivity());
                    openCropper(profileFile, filePath);
                  }
                });
          } else {
            hideLoading();
            LogD.e(TAG, "Path imagechose null");
          }
        }
      }
    });
  }

  @Override
  public boolean validateFields() {
    boolean result;
    try {
      if (imageProfileSelected) {
        result = setResult(true, null);
      } else {
        // On failure the image view is passed on to setResult together with the false result.
        showSnackBarMessage(getString(R.string.text_incorrect_photo));
        result = setResult(false, mImageViewCameraIcon);
      }
    } catch (Exception e) {
      // Any exception during validation is shown as a toast and reported as a failed result.
      e.printStackTrace();
      ToastD.showText(e.getMessage(), Toast.LENGTH_LONG);
      result = setResult(false, null);
    }
    return result;
  }

  @Override
  public boolean setResult(final boolean value, final View forAnimation) {
    ThreadUtils.runOnUIThread(new Runnable() {
      @Override
      public void run() {
        if (value) {
        }
      }
    }, 100);

    // The returned boolean comes from setResultValidate in the base class, which receives the
    // value and view given to this method.
    return setResultValidate(1, value, forAnimation);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    LogD.e(TAG, "*************** onActivityResult");
    // image picked from the gallery
    if (requestCode == 5872) {
      if (resultCode == Activity.RESULT_OK) {
        // The picked URI is compressed directly. profileFile is created beforehand so that it can
        // receive the crop.
        Uri selectedImageUri = data.getData();
        LogD.d(TAG, "selectedImageUri: " + selectedImageUri);
        profileFile = PictureUtils.getTempFile(getActivity());
        showLoading();
        imageCompression =
            new ImageCompressionAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.PNG);
        imageCompression.execute(selectedImageUri, new ImageCompressionAsyncTask.Callback() {
          @Override
          public void onFinish(String filePath) {
            LogD.d(TAG, "filepath image camera: " + filePath);
            hideLoading();
            openCropper(profileFile, filePath);
          }
        });
      }
    // image taken with the camera
    } else if (requestCode == 5870) {
      if (resultCode == Activity.RESULT_OK) {
        // The file at profileFile's location is compressed, and the same File is then passed to
        // openCropper as the crop destination.
        profileFile = PictureUtils.getTempFile(getActivity());
        showLoading();
        imageCompression =
            new ImageCompressionAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.PNG);
        imageCompression.execute(Uri.fromFile(profileFile),
            new ImageCompressionAsyncTask.Callback() {
              @Override
              public void onFinish(String filePath) {
                LogD.d(TAG, "filepath image camera: " + filePath);
                hideLoading();
                openCropper(profileFile, filePath);
              }
            });
      }
    } else if (requestCode == 5871) {
      if (resultCode == Activity.RESULT_OK) {
        LogD.d(TAG, "Set image into imageview");
        try {
          String path = data.getStringExtra("imageCroppedPath");
          String nameFile = data.getStringExtra("imageCroppedNameFile");
          // Any earlier load task is cancelled before a new one starts, so only the latest crop
          // result updates the flag through callbackPhoto.
          if (loadImageTask == null) {
            loadImageTask = new LoadImageTaskFromIntentTask(getActivity(), callbackPhoto);
          } else {
            loadImageTask.cancel(true);
            loadImageTask = new LoadImageTaskFromIntentTask(getActivity(), callbackPhoto);
          }
          loadImageTask.execute(path, nameFile, mImageViewCameraIcon);
        } catch (Exception e) {
          // On failure a toast is shown and imageProfileSelected keeps its previous value.
          Toast.makeText(getActivity(), getString(R.string.text_error_cropper_image),
              Toast.LENGTH_SHORT).show();
          e.printStackTrace();
        }
      }
    // result of the cropper started by openCropper
    } else if (requestCode == 9240) {
      if (resultCode == Activity.RESULT_OK) {
        // Loading stays visible through compression and upload. It is hidden on every path, either
        // in the null-path branch below or through setProfilePicture.
        showLoading();
        // profileFile is non-null here when the crop was started by openCropper, because each
        // caller assigns it before the call.
        LogD.d(TAG, "PATH: " + profileFile.getAbsolutePath());
        imageCompression =
            new ImageCompressionAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.PNG);
        imageCompression.execute(Uri.fromFile(profileFile),
            new ImageCompressionAsyncTask.Callback() {
              @Override
              public void onFinish(final String filePath) {
                LogD.d(TAG, "filepath image camera: " + filePath);
                // A null path means compression failed. Loading is hidden and a warning is shown,
                // and the selection flag is left as it was.
                if (filePath != null) {
                  Picasso.with(getActivity())
                      .load(new File(filePath))
                      .fit()
                      .into(mImageViewCameraIcon);
                  new ImageCompressionToBytesAsyncTask(getActivity(), "MiBarrio",
                      Bitmap.CompressFormat.PNG).execute(filePath,
                      new ImageCompressionToBytesAsyncTask.Callback() {
                        @Override
                        public void onFinish(byte[] data) {
                          setProfilePicture(filePath, data);
                        }
                      });
                } else {
                  hideLoading();
                  showWarningToast("Error on ImageCompressionToBytesAsyncTask");
                }
              }
            });
      }
    }
  }

  /**
   * Single sink for the results of both the loader task and the upload. It hides loading and
   * records whether a photo counts as selected.
   */
  private LoadImageTaskFromIntentTask.LoadImageCallback callbackPhoto =
      new LoadImageTaskFromIntentTask.LoadImageCallback() {
        @Override
        public void onLoadImage(boolean result) {
          hideLoading();
          imageProfileSelected = result;
        }
      };

  /**
   * The profileFile parameter shadows the field. The crop is saved to that file's Uri, and the
   * builder receives 480 and 800 as given. The source image is the compressed file at filePath.
   */
  private void openCropper(File profileFile, String filePath) {
    CropImageIntentBuilder cropImage =
        new CropImageIntentBuilder(480, 800, 480, 800, Uri.fromFile(profileFile));
    cropImage.setOutlineColor(getResources().getColor(R.color.secondary_accent_default));
    cropImage.setScaleUpIfNeeded(true);
    cropImage.setSourceImage(Uri.fromFile(new File(filePath)));
    // Request code 9240 routes the crop result to the matching branch of onActivityResult.
    startActivityForResult(cropImage.getIntent(getActivity()), 9240);
  }

  /**
   * With non-null bytes, this requires getNewPromo() to be non-null. The bytes and path are stored
   * on the promotion before the upload, so they remain even if the save fails.
   */
  private void setProfilePicture(String filePath, byte[] bytes) {
    LogD.d(TAG, " setProfilePicture");
    if (bytes != null) {
      // Create the ParseFile
      PromotionsManager.getInstance().getNewPromo().setPromoPicData(bytes);
      PromotionsManager.getInstance().getNewPromo().setPromoPicPath(filePath);
      final ParseFile photoFile =
          new ParseFile("promo_coupon_image_product.png", bytes, "image/png");
      photoFile.saveInBackground(new SaveCallback() {
        @Override
        public void done(ParseException e) {
          hideLoading();
          if (e != null) {
            LogD.e(TAG, "ERROR on save banner ");
            // An error dialog is shown only when the host is CreatePromotionActivity; otherwise
            // the failure is only logged.
            if (getActivity() instanceof CreatePromotionActivity) {
              ((CreatePromotionActivity) getActivity()).showDialogError(e, null);
            }
            callbackPhoto.onLoadImage(false);
          } else {
            LogD.e(TAG, "Banner saved!!");
            // The uploaded file is attached to the promotion only after a successful save.
            PromotionsManager.getInstance().getNewPromo().setPromoPic(photoFile);
            callbackPhoto.onLoadImage(true);
          }
        }
      });
    } else {
      // Missing bytes mark the photo as not selected and also hide loading through callbackPhoto.
      callbackPhoto.onLoadImage(false);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancels a pending image load or compression so its callback does not act on a destroyed
    // fragment.
    if (loadImageTask != null) {
      loadImageTask.cancel(true);
    }
    if (imageCompression != null) {
      imageCompression.cancel(true);
    }
  }
}
