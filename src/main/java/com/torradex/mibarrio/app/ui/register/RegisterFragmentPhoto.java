/*
 * Obtains a profile picture during registration: a dialog offers camera or gallery, the chosen
 * image goes through CropperActivity, and the cropped file is decoded off the main thread into the
 * icon view. onActivityResult routes by request code: 5870 is the camera and 5872 the gallery, and
 * both launch the cropper. Only 5871, the cropper's result, loads a bitmap. The inner load task
 * writes photoBytes and imageProfileSelected back into the fragment, and validateFields later
 * copies those bytes into the RegisterManager form data.
 */
package com.torradex.mibarrio.app.ui.register;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torradex.android.managers.RegisterManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.utils.PictureUtils;
import com.torradex.mibarrio.app.listeners.OnRegisterNextListener;
import com.torradex.mibarrio.app.ui.BaseActivity;
import com.torradex.mibarrio.app.ui.profile.CropperActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Use the {@link RegisterFragmentPhoto#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RegisterFragmentPhoto extends BaseRegisterFragment {
    private static final String TAG = RegisterFragmentPhoto.class.getSimpleName();
    /**
     * Positions in the chooser dialog's item list, in the order its labels are built: 0 is camera,
     * 1 is gallery.
     */
    private static final int OPEN_CAMERA = 0, OPEN_GALLERY = 1, SHOW_PHOTO = 2;
    /**
     * Holds the latest load task, so that a newer cropper result can cancel it and onDestroy can
     * stop it.
     */
    LoadImageTaskFromIntentTask loadImageTask;
    /**
     * Becomes true only after a successful image load; validateFields rejects the step until then.
     */
    private boolean imageProfileSelected = false;
    private OnRegisterNextListener mListener;
    @Nullable @Bind(R.id.imageView_camera_icon)
    ImageView mImageViewCameraIcon;
    private Bitmap captureBmp;
    private byte[] photoBytes;
    @Nullable @Bind(R.id.textView_title_photo_register)
    TextView mTextViewTitlePhotoRegister;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment RegisterFragmentPhoto.
     */
    public static RegisterFragmentPhoto newInstance() {
        return new RegisterFragmentPhoto();
    }

    /**
     * Returns image.tmp inside a folder named after the package at the external storage root, and
     * creates that folder first if it is absent.
     */
    public static File getTempFile(Context context) {
        // it will return <external storage>/<package name>/image.tmp
        final File path = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        if (!path.exists()) {
            path.mkdir();
        }
        return new File(path, "image.tmp");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_register_photo, container, false);
        ButterKnife.bind(this, view);
        // Same title rule as the email step: a non-empty stored name is put in front of the photo
        // title string.
        if (RegisterManager.getInstance().getFormData().getName() != null && !RegisterManager.getInstance().getFormData().getName().equals("")) {
            mTextViewTitlePhotoRegister.setText(RegisterManager.getInstance().getFormData().getName() + " " + getString(R.string.text_title_photo_user_register));
        }
        return view;
    }

    @OnClick(R.id.imageView_camera_icon)
    public void onClickPhoto() {
        showDialogChooserPhoto(getActivity());
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            if (activity instanceof BaseActivity) {
                mListener = (OnRegisterNextListener) activity;
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Succeeds only after a cropped image has loaded. The encoded bytes then go into the form data
     * and the listener is told true. Otherwise the method shows a long toast, reports false and
     * returns false.
     */
    @Override
    public boolean validateFields() {
        boolean result = true;
        // Validate that an image profile was selected

        if (isImageProfileSelected()) {
            RegisterManager.getInstance().getFormData().setPhoto(photoBytes);
            mListener.onPhotoFinish(true);
        } else {
            Toast.makeText(getActivity(), getString(R.string.text_incorrect_photo), Toast.LENGTH_LONG).show();
            mListener.onPhotoFinish(false);
            result = false;
        }

        return result;
    }

    //Not need implement
    @Override
    public boolean setResult(boolean value, View forAnimation) {
        return false;
    }

    private boolean isImageProfileSelected() {
        return imageProfileSelected;
    }


    //Open intent to select on gallery!
    public void openGalleryChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 5872);
    }

    //MaterialDialog Chooser Gallery and Camera
    public void showDialogChooserPhoto(final Activity activity) {
        // The labels are built in camera, gallery order, so the position i passed to the callback
        // matches OPEN_CAMERA and OPEN_GALLERY.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.text_choose_photo_selector))
                .items(new String[]{activity.getString(R.string.text_camera), activity.getString(R.string.text_gallery)})
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                        switch (i) {
                            case OPEN_CAMERA:
                                openCamera();
                                break;

                            case OPEN_GALLERY:
                                openGalleryChooser();
                                break;
                        }
                    }
                });
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    //Open intent camera and save the image to tmp file for later open the cropper to show it
    public void openCamera() {
        // Click on Camera
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to this file, so the 5870 branch
        // opens a file Uri instead of reading the result intent.
        Uri uriPhoto = Uri.fromFile(RegisterFragmentPhoto.getTempFile(getActivity()));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriPhoto);
        startActivityForResult(intent, 5870);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogD.e(TAG, "*************** onActivityResult");
        // Gallery result: only RESULT_OK continues, and the Uri of the picked image is passed to
        // the cropper.
        if (requestCode == 5872) {
            if (resultCode == Activity.RESULT_OK) {
                // Get the url from data
                final Uri selectedImageUri = data.getData();
                launchActivityCropper(getActivity(), selectedImageUri);
            }
        } else if (requestCode == 5870) {
            // Open intent cropper with data camera
            if (resultCode == Activity.RESULT_OK) {
                // Camera result: the capture is reopened through PictureUtils' temporary file and
                // cropped in the same way.
                Uri uriPhoto = Uri.fromFile(PictureUtils.getTempFile(getActivity()));
                launchActivityCropper(getActivity(), uriPhoto);
            }
        } else if (requestCode == 5871) {
            // Receive return intent cropper and set the image to imageProfile
            LogD.d(TAG, "Set image into imageview");
            // Get back the cropped image
            try {
                // Cropper result: the saved image comes back as a directory path plus a file name.
                // Any exception in this block is caught, shown as an error toast and printed.
                String path = data.getStringExtra("imageCroppedPath");
                String nameFile = data.getStringExtra("imageCroppedNameFile");
                // An AsyncTask can run only once, so each result gets a fresh task. An earlier
                // task is cancelled first, so its onPostExecute is skipped and it cannot overwrite
                // the newer image.
                if (loadImageTask == null) {
                    loadImageTask = new LoadImageTaskFromIntentTask();
                } else {
                    loadImageTask.cancel(true);
                    loadImageTask = new LoadImageTaskFromIntentTask();
                }

                // Parameters are positional (directory path, file name, target ImageView) and must
                // match the casts in doInBackground.
                loadImageTask.execute(path, nameFile, mImageViewCameraIcon);

            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(R.string.text_error_cropper_image), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * First decodes path/filename from external storage when CropperActivity reports it readable;
     * for example, path /a with name b.png reads /a/b.png. If that gives no bitmap, it reads a
     * file of the same name from the app's private file directory and ignores path. Errors are
     * logged, and null is returned when both attempts fail.
     */
    public Bitmap getThumbnail(String path, String filename) {

        Bitmap thumbnail = null;
        // try to read from external SD card
        try {
            // Check if sd card is available to read
            if (CropperActivity.isSdReadable()) {
                // Create the bitmap from the path
                thumbnail = BitmapFactory.decodeFile(path + "/" + filename);

            }
        }
        catch (Exception e) {
            Log.e("getThumbnail() on external storage", e.getMessage());
        }

        // if you cannot read from external storage,
        // try to read from internal storage
        if (thumbnail == null) {
            try {
                File filePath = getActivity().getFileStreamPath(filename);
                FileInputStream fi = new FileInputStream(filePath);
                thumbnail = BitmapFactory.decodeStream(fi);
                fi.close();
            } catch (Exception ex) {
                Log.e("getThumbnail() on internal storage", ex.getMessage());
            }
        }
        return thumbnail;
    }

    // Set image to image view from the intent
    private void setImageDataFromIntent(Intent data, ImageView mImageViewCameraIcon, Bitmap captureBmp) {
        if (loadImageTask == null) {
            loadImageTask = new LoadImageTaskFromIntentTask();
        }
        loadImageTask.execute(data, mImageViewCameraIcon, captureBmp);
    }


    /**
     * Both the gallery and camera paths end here. The Uri travels as the imageUri extra, the
     * cropper's result returns under 5871, and a failure to start is only printed.
     */
    private void launchActivityCropper(Context context, Uri selectedImageUri) {
        try {
            // Launch cropper intent
            Intent intent = new Intent(context, CropperActivity.class);

            intent.putExtra("imageUri", selectedImageUri);
            startActivityForResult(intent, 5871);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the image at the Uri, re-creates it at the same size and encodes it as PNG. It then
     * sends those bytes to CropperActivity as the image extra under 5871.
     */
    private void launchCropper(Uri selectedImageUri) {
        try {
            captureBmp = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImageUri);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            captureBmp = Bitmap.createScaledBitmap(captureBmp, captureBmp.getWidth(), captureBmp.getHeight(), false);
            captureBmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();

            Intent intent = new Intent(getActivity(), CropperActivity.class);
            intent.putExtra("image", byteArray);
            startActivityForResult(intent, 5871);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as PNG data to profile.jpg in the app-private imageDir directory and
     * returns the directory's path, not the file's. Write errors are printed, and the path is
     * returned anyway.
     */
    private String saveToInternalSorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getActivity().getApplicationContext());
        // Create imageDir
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory, "profile.jpg");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return directory.getAbsolutePath();
    }

    /**
     * Cancels any unfinished load, so that its completion step does not run after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadImageTask != null)
            loadImageTask.cancel(true);
    }

    //AsyncTask to load the cropped image file into the imageview
    public class LoadImageTaskFromIntentTask extends AsyncTask<Object, Bitmap, Bitmap> {
        ImageView imageView;
        private Intent intent;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showLoading();
            }
        }

        /**
         * Runs on a background thread between onPreExecute, which shows the host's loading
         * indicator, and onPostExecute, which hides it on the main thread. It expects a String
         * path, a String file name and an ImageView. A mismatch throws, is printed and yields
         * null.
         */
        @Override
        protected Bitmap doInBackground(Object... params) {
            //Return value to bitmap
            Bitmap bitmap = null;
            try {
                String path = (String) params[0];
                String file = (String) params[1];
                imageView = (ImageView) params[2];
                bitmap = getThumbnail(path, file);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).hideLoading();
            }

            // On success, the bitmap is shown, re-encoded as PNG into photoBytes (PNG ignores the
            // quality value 100), and the photo step is marked as satisfied. A null bitmap only
            // shows an error toast and leaves any earlier selection as it was.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                photoBytes = stream.toByteArray();
                imageProfileSelected = true;
            } else {
                LogD.d(TAG, "bitmap null!!");
                Toast.makeText(getActivity(), getString(R.string.text_error_cropper_image), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
