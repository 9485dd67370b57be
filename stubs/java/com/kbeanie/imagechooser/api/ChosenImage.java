// Stand-in for the kbeanie image chooser library (not served by any registry here): a chosen image and its thumbnails.
package com.kbeanie.imagechooser.api;

/**
 * Paths of the copied original and of its two thumbnails, and the original's size in pixels.
 */
public class ChosenImage {

    private final String filePathOriginal;
    private final String fileThumbnail;
    private final String fileThumbnailSmall;
    private final String mediaWidth;
    private final String mediaHeight;

    ChosenImage(String filePathOriginal, String fileThumbnail, String fileThumbnailSmall, int width, int height) {
        this.filePathOriginal = filePathOriginal;
        this.fileThumbnail = fileThumbnail;
        this.fileThumbnailSmall = fileThumbnailSmall;
        this.mediaWidth = String.valueOf(width);
        this.mediaHeight = String.valueOf(height);
    }

    public String getFilePathOriginal() {
        return filePathOriginal;
    }

    public String getFileThumbnail() {
        return fileThumbnail;
    }

    public String getFileThumbnailSmall() {
        return fileThumbnailSmall;
    }

    public String getMediaWidth() {
        return mediaWidth;
    }

    public String getMediaHeight() {
        return mediaHeight;
    }
}
