/*
 * Lets the user set a banner image for a new promotion by choosing, capturing or reusing one, then
 * crops, compresses and uploads it, and records whether a usable picture is set. A chosen or
 * returned image is compressed by ImageCompressionAsyncTask and passed to openCropperBanner. The
 * 9240 result compresses the cropped file again, shows it with Picasso, turns it into PNG bytes
 * and passes them to setPicture. setPicture saves a ParseFile and stores it on the current
 * business and the new promotion. The flag imageProfileSelected changes only through
 * callbackPhoto, and validateFields checks it before reporting the step result.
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

import com.torradex.android.managers.BusinessManager;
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

public class CreatePromoPhotoBannerFragment extends BaseValidatePhotoFragment {

    private static final String TAG = CreatePromoPhotoBannerFragment.class.getSimpleName();
    /**
     * Holds the latest compression task so onDestroy can cancel it; each new compression replaces
     * the previous reference.
     */
    private ImageCompressionAsyncTask imageCompression;
    /**
     * Temp file shared across results: it is handed to openCropperBanner, and the 9240 branch
     * later compresses this same file, so it must still point there.
     */
    private File profileFile;
    /**
     * Stays false until callbackPhoto reports success; validateFields blocks the step while it is
     * false.
     */
    private boolean imageProfileSelected = false;
    /**
     * Only the newest crop-result load is kept, because a new cropped image cancels the previous
     * task.
     */
    private LoadImageTaskFromIntentTask loadImageTask;


    public static CreatePromoPhotoBannerFragment newInstance() {
        return new CreatePromoPhotoBannerFragment();
    }

    //Views
    @Nullable
    @Bind(R.id.imageView_camera_icon)
    ImageView mImageViewCameraIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_create_promo_banner_photo, container, false);
        // Binding fills mImageViewCameraIcon, or leaves it null when the layout lacks that id,
        // hence the null check in initViews.
        ButterKnife.bind(this, rootView);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews needs the bound view, so it runs only after onCreateView has bound it.
        initViews();
        updateTitles();
    }

    private void updateTitles() {
        // Only a CreatePromotionActivity host has titles to refresh; any other host is left alone.
        if (getActivity() instanceof CreatePromotionActivity) {
            ((CreatePromotionActivity) getActivity()).updateTitles();
        }
    }

    // Init elements views
    private void initViews() {

        if (mImageViewCameraIcon != null) {
            mImageViewCameraIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChooserPhotoDialog(getActivity());
                }
            });
        }

        // When the current business already has a header picture, it is displayed and its stored
        // bytes go to setPicture, so reopening the step can mark the picture selected again; null
        // stored bytes mark it not selected.
        if (BusinessManager.getInstance().getCurrentBusiness() != null && BusinessManager.getInstance().getCurrentBusiness().getHeaderPicture() != null) {
            Picasso.with(getActivity())
                    .load(BusinessManager.getInstance().getCurrentBusiness().getHeaderPicture().getUrl())
                    .fit()
                    .into(mImageViewCameraIcon);
            setPicture(BusinessManager.getInstance().getCurrentBusiness().getHeaderPath(), BusinessManager.getInstance().getCurrentBusiness().getHeaderPictureData());
        }


    }


    @Override
    public void onImageChosen(final ChosenImage image) {
        LogD.d(TAG, "OnImageChose");
        // The work is posted to the UI thread because it shows and hides the loading indicator and
        // starts an AsyncTask.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (image != null) {
                    showLoading();
                    // The thumbnail path is compressed here, as JPEG, whereas the activity-result
                    // branches use PNG.
                    String path = image.getFileThumbnail();
                    if (path != null) {
                        imageCompression = new ImageCompressionAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.JPEG);
                        imageCompression.execute(Uri.fromFile(new File(path)),
                                new ImageCompressionAsyncTask.Callback() {

                                    @Override
                                    public void onFinish(String filepath) {
                                        LogD.d(TAG, "OnFinish compression, Filepath image selected: " + filepath);
                                        hideLoading();

                                        // A fresh temp file becomes profileFile so the 9240 branch
                                        // can read the cropper's output back from it.
                                        profileFile = PictureUtils.getTempFile(getActivity());
                                        openCropperBanner(profileFile, filepath);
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
        // The value returned is whatever setResult returns, which in turn comes from
        // setResultValidate.
        boolean succed = false;
        try {

            if (!imageProfileSelected) {
                showSnackBarMessage(getString(R.string.text_incorrect_photo));
                // Only the missing-photo path passes the icon view along; the success and
                // exception paths pass null.
                succed = setResult(false, mImageViewCameraIcon);
            } else {
                succed = setResult(true, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastD.showText(e.getMessage(), Toast.LENGTH_LONG);
            succed = setResult(false, null);
        }

        return succed;
    }


    @Override
    public boolean setResult(final boolean value, View viewAnimation) {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {

                if (value) {

                }
            }
        }, 100L);
        // The returned value comes straight from setResultValidate, called on the current thread;
        // the runnable above is only scheduled.
        return setResultValidate(1, value, viewAnimation);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Calling super first hands the result to the base class before this fragment's branches
        // run.
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        LogD.e(TAG, "*************** onActivityResult");

        // Each branch acts only on RESULT_OK, and unmatched request codes do nothing, so a
        // cancelled pick leaves profileFile and the flag as they were.
        switch (requestCode) {

            // Picture picked from the gallery
            case 5872:

                if (resultCode == Activity.RESULT_OK) {

                    // The picked image's URI is the compression source; the result is then handed
                    // to the cropper.
                    Uri selectedImageUri = imageReturnedIntent.getData();
                    LogD.d(TAG, "selectedImageUri: " + selectedImageUri);

                    // The temp file is created before compression starts so the callback can pass
                    // both it and the compressed path to openCropperBanner.
                    profileFile = PictureUtils.getTempFile(getActivity());
                    showLoading();
                    imageCompression = new ImageCompressionAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.PNG);
                    imageCompression.execute(selectedImageUri,
                            new ImageCompressionAsyncTask.Callback() {

                                @Override
                                public void onFinish(String filepath) {
                                    LogD.d(TAG, "filepath image camera: " + filepath);
                                    hideLoading();
                                    openCropperBanner(profileFile, filepath);
                                }
                            });

                }
                break;

            // Picture taken with the camera
            case 5870:
                if (resultCode == Activity.RESULT_OK) {

                    // Unlike the gallery branch, the compression source here is profileFile
                    // itself, read right after PictureUtils.getTempFile returns it.
                    profileFile = PictureUtils.getTempFile(getActivity());
                    showLoading();
                    imageCompression = new ImageCompressionAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.PNG);
                    imageCompression.execute(Uri.fromFile(profileFile),
                            new ImageCompressionAsyncTask.Callback() {

                                @Override
                                public void onFinish(String filepath) {
                                    LogD.d(TAG, "filepath image camera: " + filepath);
                                    hideLoading();
                                    openCropperBanner(profileFile, filepath);
                                }
                            });

                }
                break;

            // Cropped picture returned
            case 5871:
                if (resultCode == Activity.RESULT_OK) {
                    LogD.d(TAG, "Set image into imageview");
                    try {
                        // The cropper reports its output as a path and a file-name extra, and both
                        // go to LoadImageTaskFromIntentTask together with the image view.
                        String path = imageReturnedIntent.getStringExtra("imageCroppedPath");
                        String nameFile = imageReturnedIntent.getStringExtra("imageCroppedNameFile");

                        if (loadImageTask == null) {
                            loadImageTask = new LoadImageTaskFromIntentTask(getActivity(), callbackPhoto);
                        } else {
                            // Cancel the previous task before starting a new one
                            loadImageTask.cancel(true);
                            loadImageTask = new LoadImageTaskFromIntentTask(getActivity(), callbackPhoto);
                        }

                        // callbackPhoto is given to the task so that its outcome can update
                        // imageProfileSelected.
                        loadImageTask.execute(path, nameFile, mImageViewCameraIcon);


                    } catch (Exception e) {
                        Toast.makeText(getActivity(), getString(R.string.text_error_cropper_image), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                break;
            // Banner cropper finished
            case 9240:

                if (resultCode == Activity.RESULT_OK) {

                    // profileFile must already have been set by an earlier branch or by
                    // onImageChosen before the cropper opened; here it holds the cropped banner.
                    LogD.d(TAG, "PATH: " + profileFile.getAbsolutePath());

                    imageCompression = new ImageCompressionAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.PNG);
                    imageCompression.execute(Uri.fromFile(profileFile),
                            new ImageCompressionAsyncTask.Callback() {

                                @Override
                                public void onFinish(final String filepath) {
                                    LogD.d(TAG, "filepath image camera: " + filepath);

                                    // A null path means compression produced no file, so nothing
                                    // is shown or uploaded and the flag keeps its previous value.
                                    if (filepath != null) {
                                        Picasso.with(getActivity()).load(new File(filepath)).into(mImageViewCameraIcon);

                                        // The compressed file is converted to PNG bytes by a
                                        // second task, and only those bytes reach setPicture.
                                        new ImageCompressionToBytesAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.PNG)
                                                .execute(filepath, new ImageCompressionToBytesAsyncTask.Callback() {
                                                    @Override
                                                    public void onFinish(byte[] data) {
                                                        // filepath is declared final so this nested callback
                                                        // can pass it on.
                                                        setPicture(filepath, data);
                                                    }
                                                });
                                    } else {
                                        showWarningToast("Error on ImageCompressionToBytesAsyncTask");
                                    }
                                }
                            });
                }
                break;

        }

    }



    private void setPicture(final String filepath, byte[] data2) {
        LogD.d(TAG, " setPicture");
        // Null bytes skip the upload entirely and mark the picture as not selected.
        if (data2 != null) {
            showLoading();
            // The bytes and path are stored on the business before the upload, so they stay there
            // even if the save fails.
            BusinessManager.getInstance().getCurrentBusiness().setHeaderPicture(data2);
            BusinessManager.getInstance().getCurrentBusiness().setHeaderPath(filepath);

            // Every upload uses the same file name and PNG content type, whatever format produced
            // the bytes.
            final ParseFile photoFile = new ParseFile("promo_banner_image_product.png", data2, "image/png");
            photoFile.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    hideLoading();
                    // On a successful save, the uploaded file replaces the raw bytes as the header
                    // picture, the business is saved to the server, the new promotion gets the
                    // same file as its banner, and the step is marked valid.
                    if (e == null) {
                        LogD.e(TAG, "ERROR on save banner ");
                        BusinessManager.getInstance().getCurrentBusiness().setHeaderPicture(photoFile);
                        BusinessManager.getInstance().saveMyBusinessOnServer(BusinessManager.getInstance().getCurrentBusiness());
                        PromotionsManager.getInstance().getNewPromo().setBannerPic(photoFile);
                        callbackPhoto.onLoadImage(true);
                    } else {
                        callbackPhoto.onLoadImage(false);
                    }
                }
            });

        }else{
            callbackPhoto.onLoadImage(false);
        }
    }


    /**
     * Both LoadImageTaskFromIntentTask and setPicture report through this callback, and it is the
     * only place the flag changes after construction.
     */
    private LoadImageTaskFromIntentTask.LoadImageCallback callbackPhoto = new LoadImageTaskFromIntentTask.LoadImageCallback() {
        @Override
        public void onLoadImage(boolean success) {
            imageProfileSelected = success;
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A load or compression still pending is cancelled so its callback does not run against
        // a destroyed fragment.
        if (loadImageTask != null) {
            loadImageTask.cancel(true);
        }
        if (imageCompression != null) {
            imageCompression.cancel(true);
        }
    }
}
