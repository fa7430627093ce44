/*
 * Carries one picture's on-screen bounds, cell width and height, URL and thumbnail through a
 * Parcel. writeToParcel and CREATOR must write and read the fields in the same order, and only the
 * URL has a getter.
 */
package com.brirobex.photopicker.entity;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture for ShowPicAnimationActivity: where it sits on the page it was tapped on, its cell
 * size, its URL and its thumbnail.
 */
public class ImageInfos implements Parcelable {
    private final Rect bounds;
    private final int width, height;
    private final String url, thumbnail;

    public ImageInfos(Rect bounds, int width, int height, String url, String thumbnail) {
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.url = url;
        this.thumbnail = thumbnail;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Rect is written as a nested Parcelable and read back with Rect's class loader; a
        // null bounds comes back as null.
        dest.writeParcelable(bounds, flags);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(url);
        dest.writeString(thumbnail);
    }

    public static final Creator<ImageInfos> CREATOR = new Creator<ImageInfos>() {
        @Override
        public ImageInfos createFromParcel(Parcel in) {
            return new ImageInfos(in.<Rect>readParcelable(Rect.class.getClassLoader()), in.readInt(),
                    in.readInt(), in.readString(), in.readString());
        }

        @Override
        public ImageInfos[] newArray(int size) {
            return new ImageInfos[size];
        }
    };
}
