/*
 * Lets the user pick a photo from the camera or the gallery, asking for runtime permissions first
 * on Android M and later, and uploads the result as a ParseFile. The chosen image goes through two
 * compression tasks in a row: one writes a compressed JPEG file, and the other turns that file
 * into bytes. The bytes are saved in the background under the name given to setNameParseFile, so
 * that name must be set before a chosen image finishes compressing. chooserType and filePath are
 * written to the saved instance state so that onActivityResult can rebuild the chooser manager if
 * the fragment was recreated while the camera or gallery was open.
 */
package com.torradex.mibarrio.app.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.camera.CropImageIntentBuilder;
import com.torradex.android.media.image.ImageCompressionAsyncTask;
import com.torradex.android.media.image.ImageCompressionToBytesAsyncTask;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.dialogs.MiBarrioDialogFragment;
import com.torradex.mibarrio.app.common.utils.PictureUtils;
import com.torradex.mibarrio.app.common.utils.permission.PermissionsUtils;
import com.torradex.mibarrio.app.data.constants.Constants;
import com.torradex.mibarrio.app.ui.register.RegisterSimplePagerFragmentActivity;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.SaveCallback;

import java.io.File;

public class PhotoFragment extends Fragment implements ImageChooserListener {

    private static final String TAG = PhotoFragment.class.getSimpleName();
    /**
     * Bundle keys for chooserType and filePath, written in onSaveInstanceState and read back in
     * onCreate and onViewStateRestored.
     */
    private static final String KEY_CHOOSER_TYPE = "chooser_type";
    private static final String KEY_PICKER_PATH = "media_path";

    /**
     * Replaced on every openDialogChoosePhotoByType call; it is null after recreation until
     * onActivityResult rebuilds it.
     */
    private ImageChooserManager imageChooserManager;
    // CHOOSER TYPE
    private int chooserType;
    // FILE
    private String filePath;

    private boolean mProgressBarVisible = false;

    private MiBarrioDialogFragment dialog;
    private boolean loadingFiles = false;
    private boolean sending = false;

    /**
     * Kept so onDestroy can cancel a first-stage compression that is still running.
     */
    private ImageCompressionAsyncTask imageCompression;
    /**
     * Bytes of the last compressed image, overwritten on each pick even when no upload happens.
     */
    private byte[] photoData;
    /**
     * Name for the uploaded ParseFile; while it is null the compressed bytes are kept but not
     * uploaded.
     */
    private String nameParseFile;
    /**
     * Assigned when the byte compression finishes, before its background save completes, so a
     * caller may see a file that is not yet stored.
     */
    private ParseFile parseFile;


    /**
     * Returns null until a picked image has been compressed with nameParseFile set.
     */
    public ParseFile getParseFile() {
        return parseFile;
    }

    public String getNameParseFile() {
        return nameParseFile;
    }

    public static PhotoFragment newInstance() {
        return new PhotoFragment();
    }


    /**
     * Item 0 is the camera and item 1 is the gallery. On M and later, storage permission is
     * checked first for both items. For example, tapping Camera without storage access requests
     * code 12; the grant runs onSelectionOption(0), which may then request camera access with code
     * 11 before opening 294.
     */
    public void showChooserPhotoDialog(Activity activity) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.text_choose_photo_selector))
                .items(activity.getString(R.string.text_camera), activity.getString(R.string.text_gallery))
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int position, CharSequence charSequence) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Marshmallow+
                            if (PermissionsUtils.canAccessWhiteExternalExtorage(getActivity())) {
                                // EXTERNAL_STORAGE
                                onSelectionOption(position);
                            } else {
                                // Request code 10 reopens the chooser with 291 when granted;
                                // code 12 resumes the camera item.
                                requestPermissions(
                                        Constants.Permissions.EXTERNAL_STORAGE_PERMS, position == 0 ? 12 : 10
                                );
                            }
                        } else {
                            // Pre-Marshmallow
                            onSelectionOption(position);
                        }
                    }
                });
        // The dialog is built and shown in one step; the list callback above runs on whichever
        // item the user taps.
        builder.theme(Theme.LIGHT);
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Position 0 needs camera permission and opens chooser type 294; position 1 needs storage
     * permission and opens 291. Any other position does nothing.
     */
    private void onSelectionOption(int position) {
        switch (position) {
            case 0:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Marshmallow+
                    if (PermissionsUtils.canAccessCamera(getActivity())) {
                        //CAMERA
                        openDialogChoosePhotoByType(294);
                    } else {
                        // A grant for code 11 is routed back by onRequestPermissionsResult to
                        // openDialogChoosePhotoByType(294).
                        requestPermissions(
                                Constants.Permissions.CAMERA_PERMS, 11
                        );
                    }
                } else {
                    // Pre-Marshmallow
                    openDialogChoosePhotoByType(294);
                }
                break;
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Marshmallow+
                    if (PermissionsUtils.canAccessWhiteExternalExtorage(getActivity())) {
                        //GALLERY
                        openDialogChoosePhotoByType(291);
                    } else {
                        requestPermissions(
                                Constants.Permissions.EXTERNAL_STORAGE_PERMS, 10
                        );
                    }
                } else {
                    // Pre-Marshmallow
                    openDialogChoosePhotoByType(291);
                }

                break;
        }
    }

    /**
     * Only the first grant result is read. A denial, or an empty array from a cancelled request,
     * ends the flow with no message, and any code other than 10, 11 or 12 is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openDialogChoosePhotoByType(291);
                }
                break;
            case 11:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openDialogChoosePhotoByType(294);
                }
                break;
            case 12:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onSelectionOption(0);
                }
                break;
        }
    }

    /**
     * Creates a fresh manager with the "MiBarrio" folder and registers this fragment as its
     * listener. The path returned by choose() is stored so that it survives recreation and can be
     * passed to reinitialize. If choose() throws, the exception is only printed and filePath keeps
     * its previous value.
     */
    public void openDialogChoosePhotoByType(int type) {
        this.chooserType = type;
        imageChooserManager = new ImageChooserManager(this,
                this.chooserType,
                "MiBarrio", true);
        imageChooserManager.setImageChooserListener(this);
        try {
            filePath = imageChooserManager.choose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onImageChosen(final ChosenImage image) {
        LogD.d(TAG, "OnImageChose");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (image != null) {
                    // The thumbnail file is compressed, not the full-size media file.
                    String path = image.getFileThumbnail();

                    LogD.d(TAG, "WIDTH: " + image.getMediaWidth() + " Height: " + image.getMediaHeight() + " \n Path: " + path);

                    // This task is stored in imageCompression so onDestroy can cancel it; the
                    // second-stage task below is not stored.
                    imageCompression = new ImageCompressionAsyncTask(getActivity(),
                            "MiBarrio", Bitmap.CompressFormat.JPEG);
                    imageCompression.execute(Uri.fromFile(new File(path)),
                            new ImageCompressionAsyncTask.Callback() {
                                @Override
                                public void onFinish(final String filePath) {
                                    LogD.d(TAG, "compress filepath image camera: " + filePath);
                                    ImageCompressionToBytesAsyncTask imageTasc;
                                    // Reads the compressed file back as JPEG bytes for the upload.
                                    imageTasc = new ImageCompressionToBytesAsyncTask(getActivity(),
                                            "MiBarrio", Bitmap.CompressFormat.JPEG);

                                    imageTasc.execute(filePath,
                                            new ImageCompressionToBytesAsyncTask.Callback() {
                                                @Override
                                                public void onFinish(byte[] data) {
                                                    photoData = data;
                                                    if(nameParseFile!=null) {
                                                        LogD.d(TAG, "NAME FILE : " + nameParseFile);

                                                        // Create the ParseFile
                                                        parseFile = new ParseFile(nameParseFile, data);
                                                        // Save the file
                                                        parseFile.saveInBackground(new SaveCallback() {
                                                            @Override
                                                            public void done(ParseException e) {
                                                                if (e == null) {
                                                                    LogD.d(TAG, "File saved");
                                                                } else {
                                                                    ToastD.showText("Error on saved file: " + e.getMessage(), Toast.LENGTH_LONG);
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                    }else{
                                                        LogD.e(TAG,"NAME PARSE FILE NULL ");
                                                    }

                                                }
                                            }
                                    );
                                    // Runs right after the byte task is started, not after it
                                    // finishes, so the gallery scan and the byte compression can
                                    // overlap.
                                    if (filePath != null) {
                                        PictureUtils.galleryAddPic(getActivity(), filePath);
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Must be called before onImageChosen's compression chain reaches its byte callback, or that
     * image is not uploaded.
     */
    public void setNameParseFile(String nameParseFile) {
        this.nameParseFile = nameParseFile;
    }

    public interface ImageCompressionCallback {
        public void onFinishCompression(String filePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK
                && (requestCode == 291
                || requestCode == 294)) {
            if (imageChooserManager == null) {
                reinitializeImageChooser();
            }
            imageChooserManager.submit(requestCode, data);
        }
    }

    /**
     * Rebuilds the manager from the restored chooserType and filePath so that submit can find the
     * captured or picked file.
     */
    private void reinitializeImageChooser() {
        imageChooserManager = new ImageChooserManager(this,
                chooserType, "MiBarrio", true);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.reinitialize(filePath);
    }


    @Override
    public void onError(final String reason) {
        LogD.d(TAG, "onError: " + reason);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), reason,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_CHOOSER_TYPE)) {
                chooserType = savedInstanceState.getInt(KEY_CHOOSER_TYPE);
            }
            if (savedInstanceState.containsKey(KEY_PICKER_PATH)) {
                filePath = savedInstanceState.getString(KEY_PICKER_PATH);
            }
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_CHOOSER_TYPE)) {
                chooserType = savedInstanceState
                        .getInt(KEY_CHOOSER_TYPE);
            }
            if (savedInstanceState.containsKey(KEY_PICKER_PATH)) {
                filePath = savedInstanceState.getString(KEY_PICKER_PATH);
            }
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_CHOOSER_TYPE, chooserType);
        outState.putString(KEY_PICKER_PATH, filePath);
        super.onSaveInstanceState(outState);
    }


    /**
     * Reuses a single dialog instance across calls and shows it under the "dialogProgress" tag.
     */
    public void showLoading() {
        if (dialog == null) {
            dialog = MiBarrioDialogFragment.newInstance();
        }
        dialog.show(getFragmentManager(), "dialogProgress");
    }

    /**
     * Clears the sending flag even when no dialog was ever shown.
     */
    public void hideLoading() {
        sending = false;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The message is shown only when the host activity is a RegisterSimplePagerFragmentActivity;
     * with any other host it is dropped silently.
     */
    public void showSnackBarMessage(String message) {
        if (message != null) {
            if (getActivity() instanceof RegisterSimplePagerFragmentActivity) {
                ((RegisterSimplePagerFragmentActivity) getActivity()).showSnackMessage(message);
            }
        } else {
            LogD.e(TAG, "Snack message null");
        }
    }

    /**
     * Crops the image at pathFile to a 480 by 480 square, writes it to foto and scales smaller
     * images up.
     */
    public void openCropperSquare(File foto,String pathFile) {
        CropImageIntentBuilder cropImage = new CropImageIntentBuilder(480, 480, 480, 480, Uri.fromFile(foto));
        cropImage.setOutlineColor(getResources().getColor(R.color.secondary_accent_default));
        cropImage.setScaleUpIfNeeded(true);
        cropImage.setSourceImage(Uri.fromFile(new File(pathFile)));
        // All three croppers use request code 9240, which this fragment's onActivityResult does
        // not act on.
        startActivityForResult(cropImage.getIntent(getActivity()), 9240);
    }

    /**
     * Round 200 by 200 crop written to foto, with the outline and circle drawn in the accent
     * color.
     */
    public void openCropperCircle(File foto,String pathFile) {
        CropImageIntentBuilder cropImage = new CropImageIntentBuilder(200, 200, Uri.fromFile(foto));
        cropImage.setOutlineColor(getResources().getColor(R.color.secondary_accent_default));
        cropImage.setOutlineCircleColor(getResources().getColor(R.color.secondary_accent_default));
        cropImage.setCircleCrop(true);
        cropImage.setSourceImage(Uri.fromFile(new File(pathFile)));
        startActivityForResult(cropImage.getIntent(getActivity()), 9240);
    }

    /**
     * Banner crop, 480 wide by 240 high (a 2:1 ratio), written to foto and scaled up when needed.
     */
    public void openCropperBanner(File foto,String pathFile) {
        CropImageIntentBuilder cropImage = new CropImageIntentBuilder(480, 240, 480, 240, Uri.fromFile(foto));
        cropImage.setOutlineColor(getResources().getColor(R.color.secondary_accent_default));
        cropImage.setScaleUpIfNeeded(true);
        cropImage.setSourceImage(Uri.fromFile(new File(pathFile)));
        startActivityForResult(cropImage.getIntent(getActivity()), 9240);
    }

    /**
     * Shows a short toast with the given text.
     */
    public void showWarningToast(String message){
        Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A compression still running would otherwise go on without the fragment's activity.
        if (imageCompression != null) {
            imageCompression.cancel(true);
        }
    }
}
