/*
 * Carries one gallery item across components by flattening its four strings into a Parcel and
 * rebuilding it through CREATOR.
 */
package com.torradex.android.data.model.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of the full-screen gallery: an id, a name, a description shown under it and an
 * optional picture URL. Parcelable, so a list of them travels in Intent extras and fragment
 * arguments.
 */
public class GalleryItemParcelable implements Parcelable {

    private final String id;
    private final String name;
    private final String description;
    /**
     * Left null by the public constructor and set afterwards, so an item without a picture travels
     * with a null URL.
     */
    private String urlPicture;

    public GalleryItemParcelable(String id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: id, name, description,
     * urlPicture. Changing either side alone shifts every value into the wrong field.
     */
    protected GalleryItemParcelable(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        urlPicture = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrlPicture() {
        return urlPicture;
    }

    public void setUrlPicture(String urlPicture) {
        this.urlPicture = urlPicture;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(urlPicture);
    }

    public static final Creator<GalleryItemParcelable> CREATOR = new Creator<GalleryItemParcelable>() {
        @Override
        public GalleryItemParcelable createFromParcel(Parcel in) {
            return new GalleryItemParcelable(in);
        }

        @Override
        public GalleryItemParcelable[] newArray(int size) {
            return new GalleryItemParcelable[size];
        }
    };
}
