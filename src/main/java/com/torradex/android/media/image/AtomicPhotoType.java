/*
 * Defines three int codes, 0, 1 and 2, for photo kinds.
 */
package com.torradex.android.media.image;

public class AtomicPhotoType {

    public static final int DEFAULT = 0;
    public static final int PROFILE = 1;
    public static final int COVER = 2;


}
