// Stand-in for the kbeanie image chooser library (not served by any registry here): picks or takes a photo and makes its thumbnails.
package com.kbeanie.imagechooser.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * choose() starts the gallery (REQUEST_PICK_PICTURE) or the camera (REQUEST_CAPTURE_PICTURE) for
 * a result, with the type as request code. The camera writes to a new file in the folder (through
 * ImageChooserFileProvider), whose path choose() returns; a manager made again after the fragment was recreated gets it back through
 * reinitialize. submit() then, on a background thread, copies a picked image into the folder, writes
 * two JPEG thumbnails next to the original (longest side at most 1024 and 256 pixels, never
 * enlarged) and reports a ChosenImage, or an error, to the listener.
 */
public class ImageChooserManager {

    private static final int THUMBNAIL_SIZE = 1024;
    private static final int THUMBNAIL_SMALL_SIZE = 256;

    private final Fragment fragment;
    private final int type;
    private final String foldername;
    private final boolean shouldCreateThumbnails;
    private ImageChooserListener listener;
    private String filePathOriginal;

    public ImageChooserManager(Fragment fragment, int type, String foldername, boolean shouldCreateThumbnails) {
        this.fragment = fragment;
        this.type = type;
        this.foldername = foldername;
        this.shouldCreateThumbnails = shouldCreateThumbnails;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /**
     * The file the camera writes to, or null for the gallery.
     */
    public String choose() {
        Intent intent;
        if (type == ChooserType.REQUEST_CAPTURE_PICTURE) {
            filePathOriginal = newFilePath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT,
                            ImageChooserFileProvider.getUri(fragment.getActivity(), new File(filePathOriginal)))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
        fragment.startActivityForResult(intent, type);
        return filePathOriginal;
    }

    public void reinitialize(String path) {
        filePathOriginal = path;
    }

    public void submit(int requestCode, final Intent data) {
        if (requestCode != type) {
            listener.onError("Request code " + requestCode + " does not match chooser type " + type);
            return;
        }
        final Context context = fragment.getActivity().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                process(context, data);
            }
        }).start();
    }

    private void process(Context context, Intent data) {
        try {
            String original;
            if (type == ChooserType.REQUEST_CAPTURE_PICTURE) {
                original = filePathOriginal;
                if (original == null || new File(original).length() == 0) {
                    throw new IOException("No picture was taken");
                }
            } else {
                Uri uri = data != null ? data.getData() : null;
                if (uri == null) {
                    throw new IOException("No image was picked");
                }
                original = newFilePath();
                copy(context.getContentResolver().openInputStream(uri), original);
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(original, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw new IOException("Not an image: " + original);
            }
            String thumbnail = original;
            String thumbnailSmall = original;
            if (shouldCreateThumbnails) {
                thumbnail = writeThumbnail(original, bounds, THUMBNAIL_SIZE, "_thumb");
                thumbnailSmall = writeThumbnail(original, bounds, THUMBNAIL_SMALL_SIZE, "_thumb_small");
            }
            listener.onImageChosen(new ChosenImage(original, thumbnail, thumbnailSmall, bounds.outWidth, bounds.outHeight));
        } catch (Exception e) {
            listener.onError(e.getMessage());
        }
    }

    private String newFilePath() {
        return FileUtils.getDirectory(foldername) + File.separator + System.currentTimeMillis() + ".jpg";
    }

    private static void copy(InputStream in, String path) throws IOException {
        if (in == null) {
            throw new IOException("Could not open the picked image");
        }
        OutputStream out = new FileOutputStream(path);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private static String writeThumbnail(String original, BitmapFactory.Options bounds, int maxSide, String suffix)
            throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(original, options);
        if (bitmap == null) {
            throw new IOException("Could not read " + original);
        }
        float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        String path = original.replaceFirst("\\.[^./]*$", "") + suffix + ".jpg";
        OutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return path;
    }
}
