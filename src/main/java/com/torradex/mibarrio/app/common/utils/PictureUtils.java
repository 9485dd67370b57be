/*
 * Starts photo selection for an Activity or a support Fragment: a two-item dialog leads either to
 * the camera, which writes into a fixed file on external storage, or to a content picker for
 * images. Each launch uses startActivityForResult with its own request code, so the host's
 * onActivityResult receives the outcome. For the camera, the image sits in the file given as
 * EXTRA_OUTPUT. The remaining helpers locate that storage folder, decode a saved image from
 * external or private storage, and notify the media scanner about new files.
 */
package com.torradex.mibarrio.app.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.torradex.mibarrio.app.R;

import java.io.File;
import java.io.FileInputStream;

public class PictureUtils {

    private static final String TAG = PictureUtils.class.getSimpleName();
    /**
     * These values are the dialog row positions, so the items passed to the dialog must stay in
     * the order camera, then gallery.
     */
    public static final int OPEN_CAMERA = 0;
    public static final int OPEN_GALLERY = 1;
    private static final int SHOW_PHOTO = 2;

    /**
     * The light theme is set only in this overload; the Fragment variant uses the dialog's default
     * theme. Positions other than the two constants are ignored.
     */
    public static void showDialogChooserPhoto(final Activity activity, int atomicPhotoType) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.text_choose_photo_selector))
                .items(new String[]{activity.getString(R.string.text_camera), activity.getString(R.string.text_gallery)})
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int position, CharSequence charSequence) {
                        switch (position) {
                            case OPEN_CAMERA:
                                openCamera(activity);
                                break;
                            case OPEN_GALLERY:
                                openGalleryChooser(activity);
                                break;
                            default:
                                break;
                        }
                    }
                }).theme(Theme.LIGHT);
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Builds the same dialog from the fragment's Activity, so the fragment must be attached when
     * this is called.
     */
    public static void showDialogChooserPhoto(final Fragment fragment) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(fragment.getActivity())
                .title(fragment.getActivity().getString(R.string.text_choose_photo_selector))
                .items(new String[]{fragment.getActivity().getString(R.string.text_camera),
                        fragment.getActivity().getString(R.string.text_gallery)})
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int position, CharSequence charSequence) {
                        switch (position) {
                            case OPEN_CAMERA:
                                openCamera(fragment);
                                break;
                            case OPEN_GALLERY:
                                openGalleryChooser(fragment);
                                break;
                            default:
                                break;
                        }
                    }
                });
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * host must be a support Fragment or an Activity; any other object gets no file and the method
     * returns without launching.
     */
    public static void openCamera(Object host) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uriPhoto = null;
        File tempFile = null;
        if (host instanceof Fragment) {
            tempFile = getTempFile(((Fragment) host).getActivity());

        } else if (host instanceof Activity) {
            tempFile = getTempFile((Activity) host);
        }
        // The file is null when the folder is missing and cannot be created, and then the camera
        // is not started at all.
        if (tempFile == null) {
            return;
        }
        uriPhoto = Uri.fromFile(tempFile);
        // With EXTRA_OUTPUT the camera app saves the full-size photo to this file instead of
        // returning it in the result Intent, and because the name is fixed each capture replaces
        // the last.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriPhoto);
        // A Fragment launch wraps the intent in a chooser and delivers to the fragment's
        // onActivityResult, while an Activity launch starts the capture intent directly; both use
        // 5870, which onActivityResult checks to tell a capture from a gallery pick under 5872.
        if (host instanceof Fragment) {
            ((Fragment) host).startActivityForResult(
                    Intent.createChooser(intent, "Select Camera"), 5870);
        } else if (host instanceof Activity) {
            ((Activity) host).startActivityForResult(intent, 5870);
        }
    }

    /**
     * Offers any app that can supply image content; the chosen item comes back as the data of the
     * result Intent under request code 5872.
     */
    public static void openGalleryChooser(Object host) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        if (host instanceof Fragment) {
            ((Fragment) host).startActivityForResult(
                    Intent.createChooser(intent, "Select Picture"), 5872);
        } else if (host instanceof Activity) {
            ((Activity) host).startActivityForResult(
                    Intent.createChooser(intent, "Select Picture"), 5872);
        }
    }

    /**
     * Method to set a temp file.
     */
    public static File getTempFile(Context mContext) {
        // Returns null only when the folder is missing and mkdirs fails; only the path is built,
        // the image file itself is not created here.
        File path = new File(Environment.getExternalStorageDirectory(), "MIBarrio/Images");
        File file = null;
        if (!path.exists() && !path.mkdirs()) {
            Log.d(TAG, "failed to create directory");
        } else {
            file = new File(path, "image.png");
        }
        return file;
    }

    /**
     * @param nameFile name of the file
     * @return the File of temporal location
     */
    public static File getTempFile(Context mContext, String nameFile) {
        // Same as the one-argument overload but with the caller's file name; the folder name here
        // differs in case from that overload's, so on case-sensitive storage the two overloads use
        // separate folders.
        File path = new File(Environment.getExternalStorageDirectory(), "MiBarrio/Images");
        File file = null;
        if (!path.exists() && !path.mkdirs()) {
            Log.d(TAG, "failed to create directory");
        } else {
            file = new File(path, nameFile);
        }
        return file;
    }

    /**
     * Get a Thumbnail according to a path and a file name
     * <p/>
     * This method gets a Thumbnail according to a path and a filename, if it's on SD card or internal memory.
     *
     * @return a Bitmap of a Thumbnail
     */
    public static Bitmap getThumbnail(Context context, String path, String filename) {
        Bitmap thumb = null;
        try {
            // External storage is tried only when mounted; decodeFile returns null rather than
            // throwing for a missing or undecodable file, which leads to the fallback below.
            if (isSdReadable()) {
                thumb = BitmapFactory.decodeFile(path + "/" + filename);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        if (thumb == null) {
            try {
                // The fallback reads filename from the app's private files directory and ignores
                // path; the result stays null when both sources fail.
                File filePath = context.getFileStreamPath(filename);
                FileInputStream fi = new FileInputStream(filePath);
                thumb = BitmapFactory.decodeStream(fi);
                fi.close();
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
        return thumb;
    }

    /**
     * Broadcasts a scan request so the file at cameraPathFile shows up in gallery apps.
     */
    public static void galleryAddPic(Context mContext, String cameraPathFile) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(cameraPathFile);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        mContext.sendBroadcast(mediaScanIntent);
    }

    public static void refreshMediaMounted(Context mContext) {
        // Sent only before KitKat, where apps could still broadcast ACTION_MEDIA_MOUNTED to rescan
        // all of external storage; on later versions the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /* Checks if external storage is available for reading */
    public static boolean isSdReadable() {

        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();
        // Read-only media counts as readable too, so true does not mean the storage can be
        // written.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
            Log.i("isSdReadable", "External storage card is readable.");
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            Log.i("isSdReadable", "External storage card is readable.");
            mExternalStorageAvailable = true;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            mExternalStorageAvailable = false;
        }

        return mExternalStorageAvailable;
    }
}
