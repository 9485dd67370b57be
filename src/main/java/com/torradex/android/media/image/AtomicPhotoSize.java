/*
 * Holds two int constants: header maximum width 1080 and height 701.
 */
package com.torradex.android.media.image;

public class AtomicPhotoSize {

    public static final int MAX_WIDTH_HEADER = 1080;
    public static final int MAX_HEIGHT_HEADER = 701;
}
