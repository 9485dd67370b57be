/*
 * Lets the user pick a photo for the business being created, crop it to a 200 by 200 circle and
 * store it in BusinessManager's new-business data as both a file path and PNG bytes. Images from
 * the chooser and from request codes 5872 and 5870 go through ImageCompressionAsyncTask and then a
 * crop activity started with request code 9240. That crop result is compressed again, shown in the
 * camera icon and turned into bytes for setProfilePicture. The imageProfileSelected flag is set
 * only through callbackPhoto, and validateFields checks it, so this step passes only after a load
 * or store has reported success. Running tasks are kept in fields so onDestroy can cancel them.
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
import com.torradex.android.managers.BusinessManager;
import com.torradex.android.media.image.ImageCompressionAsyncTask;
import com.torradex.android.media.image.ImageCompressionToBytesAsyncTask;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.task.LoadImageTaskFromIntentTask;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.common.utils.PictureUtils;
import com.torradex.mibarrio.app.ui.register.BaseValidatePhotoFragment;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.squareup.picasso.Picasso;

import java.io.File;

public class CreateBusinessPhotoFragment extends BaseValidatePhotoFragment {

    private static final String TAG = CreateBusinessPhotoFragment.class.getSimpleName();

    /**
     * May stay null because the binder looks it up as optional. initViews guards the click
     * listener, and this is also the view that Picasso and the load task draw into.
     */
    @Nullable @Bind(R.id.imageView_camera_icon) ImageView mImageViewCameraIcon;

    /**
     * Latest compression task. Each new compression replaces it, so onDestroy cancels only the
     * most recent one.
     */
    private ImageCompressionAsyncTask imageCompression;
    /**
     * Temp file the crop activity writes to. It is created before each crop intent and read back
     * when request code 9240 returns.
     */
    private File profileFile;
    /**
     * Gate for validateFields. It stays false until callbackPhoto reports a successful load or
     * store.
     */
    private boolean imageProfileSelected = false;
    /**
     * Holds the load started for request code 5871, so a new result can cancel the previous load
     * and onDestroy can cancel the last one.
     */
    private LoadImageTaskFromIntentTask loadImageTask;

    /**
     * Shared sink for both LoadImageTaskFromIntentTask and setProfilePicture. Its result becomes
     * the validation flag, so a failed load (false) also clears an earlier success.
     */
    private LoadImageTaskFromIntentTask.LoadImageCallback callbackPhoto = new LoadImageTaskFromIntentTask.LoadImageCallback() {


        @Override
        public void onLoadImage(boolean result) {
            imageProfileSelected = result;

        }
    };

    public static CreateBusinessPhotoFragment newInstance() {
        return new CreateBusinessPhotoFragment();
    }

    public CreateBusinessPhotoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_create_business_photo, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Wires the icon to the chooser dialog. When the draft business already holds photo bytes and
     * a path, it redisplays that file and passes both through setProfilePicture, which sets
     * imageProfileSelected, so returning to this step still validates.
     */
    private void initViews() {
        if (mImageViewCameraIcon != null) {
            mImageViewCameraIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChooserPhotoDialog(getActivity());
                }
            });
        }

        if (BusinessManager.getInstance().getNewBusinessData().getPhoto() != null) {
            if (BusinessManager.getInstance().getNewBusinessData().getPhotoPath() != null) {
                Picasso.with(getActivity()).load(new File(BusinessManager.getInstance().getNewBusinessData().getPhotoPath())).fit().into(mImageViewCameraIcon);
                setProfilePicture(BusinessManager.getInstance().getNewBusinessData().getPhotoPath(), BusinessManager.getInstance().getNewBusinessData().getPhoto());
            }
        }
    }

    /**
     * The work is posted to the UI thread because it updates the loading state and starts the crop
     * activity.
     */
    @Override public void onImageChosen(final ChosenImage image) {

        LogD.d(TAG, "OnImageChose");

        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                // Clears any loading shown earlier. Loading is shown again only when there is an
                // image to process.
                CreateBusinessPhotoFragment.this.hideLoading();

                if (image != null) {
                    CreateBusinessPhotoFragment.this.showLoading();
                    // The crop source is the chooser's thumbnail file, not the full image. A null
                    // path hides the loading and is logged.
                    final String path = image.getFileThumbnail();

                    if (path != null) {

                        // Unlike the activity-result branches, this path compresses to JPEG before
                        // cropping.
                        imageCompression = new ImageCompressionAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.JPEG);
                        imageCompression.execute(Uri.fromFile(new File(path)), new ImageCompressionAsyncTask.Callback() {
                            @Override public void onFinish(String filePath) {

                                LogD.d(TAG, "OnFinish compression, Filepath image selected: " + filePath);

                                CreateBusinessPhotoFragment.this.hideLoading();
                                // A fresh temp file receives the crop output, which the 9240
                                // branch of onActivityResult reads back.
                                CreateBusinessPhotoFragment.this.profileFile = PictureUtils.getTempFile(getActivity());
                                // Requests a 200 by 200 circular crop, outlined in the accent
                                // colour, taken from the compressed file at filePath.
                                CropImageIntentBuilder cropImage = new CropImageIntentBuilder(200, 200, Uri.fromFile(CreateBusinessPhotoFragment.this.profileFile));
                                cropImage.setOutlineColor(getResources().getColor(R.color.secondary_accent_default));
                                cropImage.setOutlineCircleColor(getResources().getColor(R.color.secondary_accent_default));
                                cropImage.setCircleCrop(true);
                                cropImage.setSourceImage(Uri.fromFile(new File(filePath)));

                                // Request code 9240 routes the crop result to the final
                                // compress-and-store branch.
                                startActivityForResult(cropImage.getIntent(getActivity()), 9240);

                            }
                        });


                    } else {
                        CreateBusinessPhotoFragment.this.hideLoading();
                        LogD.e(TAG, "Path imagechose null");
                    }

                }
            }
        });

    }


    /**
     * Returns the outcome of setResult. It passes true when a photo has been stored or loaded.
     * Otherwise it shows the incorrect-photo message and fails with the camera icon as the
     * animation target. Any exception is shown as a long toast and fails with no target.
     */
    @Override
    public boolean validateFields() {
        boolean responseValidate = false;

        try {
            if (imageProfileSelected) {
                responseValidate = setResult(true, null);
            } else {
                showSnackBarMessage(getString(R.string.text_incorrect_photo));
                responseValidate = setResult(false, mImageViewCameraIcon);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastD.showText(e.getMessage(), Toast.LENGTH_LONG);
            responseValidate = setResult(false, null);
        }

        return responseValidate;
    }

    @Override
    public boolean setResult(final boolean value, final View forAnimation) {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override public void run() {
                if (value) {

                }
            }
        }, 100);
        // The returned value is whatever the base class's setResultValidate reports for these
        // arguments.
        return setResultValidate(1, value, forAnimation);
    }

    /**
     * Dispatches on request code. Codes 5872 and 5870 compress a source image to PNG and start the
     * crop, 5871 loads a cropped image from intent extras, and 9240 handles the finished crop.
     * Each branch ignores results other than RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogD.e(TAG, "*************** onActivityResult");
        if (requestCode == 5872) {
            if (resultCode == Activity.RESULT_OK) {

                // The source image for this request code is the URI carried in the result intent.
                Uri selectedImageUri = data.getData();
                LogD.d(TAG, "selectedImageUri: " + selectedImageUri);
                // profileFile is replaced before compression, so the crop started in onFinish
                // writes to this new file.
                profileFile = PictureUtils.getTempFile(getActivity());
                showLoading();
                imageCompression = new ImageCompressionAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.PNG);
                imageCompression.execute(selectedImageUri, new ImageCompressionAsyncTask.Callback() {
                    @Override public void onFinish(String filePath) {
                        LogD.d(TAG, "filepath image camera: " + filePath);
                        CreateBusinessPhotoFragment.this.hideLoading();
                        CropImageIntentBuilder cropImage = new CropImageIntentBuilder(200, 200,
                                                Uri.fromFile(CreateBusinessPhotoFragment.this.profileFile));
                        cropImage.setOutlineColor(getResources().getColor(R.color.secondary_accent_default));
                        cropImage.setOutlineCircleColor(getResources().getColor(R.color.secondary_accent_default));
                        cropImage.setCircleCrop(true);
                        cropImage.setSourceImage(Uri.fromFile(new File(filePath)));

                        startActivityForResult(cropImage.getIntent(getActivity()), 9240);
                    }
                });
            }
        } else if (requestCode == 5870) {
            if (resultCode == Activity.RESULT_OK) {
                profileFile = PictureUtils.getTempFile(getActivity());
                showLoading();
                imageCompression = new ImageCompressionAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.PNG);
                imageCompression.execute(Uri.fromFile(profileFile), new ImageCompressionAsyncTask.Callback() {
                    @Override public void onFinish(String filePath) {
                        LogD.d(TAG, "filepath image camera: " + filePath);
                        CreateBusinessPhotoFragment.this.hideLoading();
                        CropImageIntentBuilder cropImage = new CropImageIntentBuilder(200, 200,
                                                Uri.fromFile(CreateBusinessPhotoFragment.this.profileFile));
                        cropImage.setOutlineColor(getResources().getColor(R.color.secondary_accent_default));
                        cropImage.setOutlineCircleColor(getResources().getColor(R.color.secondary_accent_default));
                        cropImage.setCircleCrop(true);
                        cropImage.setSourceImage(Uri.fromFile(new File(filePath)));

                        startActivityForResult(cropImage.getIntent(getActivity()), 9240);
                    }
                });
            }
        } else if (requestCode == 5871) {
            if (resultCode == Activity.RESULT_OK) {
                LogD.d(TAG, "Set image into imageview");

                try {
                    // The path and file name of the cropped image come from the result intent's
                    // extras. A failure here, or in starting the load, shows the cropper error
                    // toast.
                    String path = data.getStringExtra("imageCroppedPath");
                    final String nameFile = data.getStringExtra("imageCroppedNameFile");

                    // Any previous load is cancelled, and a new task is created for each result.
                    if (loadImageTask == null) {
                        loadImageTask = new LoadImageTaskFromIntentTask(getActivity(), callbackPhoto);
                    } else {
                        loadImageTask.cancel(true);
                        loadImageTask = new LoadImageTaskFromIntentTask(getActivity(), callbackPhoto);
                    }
                    loadImageTask.execute(path, nameFile, mImageViewCameraIcon);

                } catch (Exception ex) {
                    Toast.makeText(getActivity(), getString(R.string.text_error_cropper_image), Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            }

        } else if (requestCode == 9240) {
            if (resultCode == Activity.RESULT_OK) {
                // At this point profileFile holds the cropped image written by the crop activity.
                LogD.d(TAG, "PATH: " + profileFile.getAbsolutePath());

                // The crop output is compressed once more to PNG. The resulting path is shown in
                // the icon and then turned into bytes.
                imageCompression = new ImageCompressionAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.PNG);
                imageCompression.execute(Uri.fromFile(profileFile), new ImageCompressionAsyncTask.Callback() {
                    @Override public void onFinish(final String filePath) {
                        LogD.d(TAG, "filepath image camera: " + filePath);

                        if (filePath != null) {

                            Picasso.with(getActivity()).load(new File(filePath)).into(mImageViewCameraIcon);

                            // The byte result goes to setProfilePicture, which stores it with the
                            // path or marks the photo as not selected if the bytes are null.
                            new ImageCompressionToBytesAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.PNG).execute(filePath, new ImageCompressionToBytesAsyncTask.Callback() {
                                @Override public void onFinish(byte[] data) {
                                    setProfilePicture(filePath, data);
                                }
                            });

                        } else {
                            // A null path only warns and leaves imageProfileSelected unchanged.
                            showWarningToast("Error on ImageCompressionToBytesAsyncTask");
                        }

                    }
                });
            }
        }
    }

    /**
     * Stores the file path and the bytes on the draft business only when the bytes exist. It then
     * reports the outcome through callbackPhoto so that validateFields sees it.
     */
    private void setProfilePicture(String filePath, byte[] bytes) {
        LogD.d(TAG, " setProfilePicture");
        if (bytes != null) {
            BusinessManager.getInstance().getNewBusinessData().setPhoto(bytes);
            BusinessManager.getInstance().getNewBusinessData().setPhotoPath(filePath);
            callbackPhoto.onLoadImage(true);
        } else {
            callbackPhoto.onLoadImage(false);
        }
    }

    /**
     * Cancels a pending load or compression so it cannot report into callbackPhoto or start the
     * crop after the fragment is destroyed.
     */
    @Override public void onDestroy() {
        super.onDestroy();

        if (loadImageTask != null) {
            loadImageTask.cancel(true);
        }
        if (imageCompression != null) {
            imageCompression.cancel(true);
        }
    }

}
