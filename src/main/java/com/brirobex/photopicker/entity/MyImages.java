/*
 * Wraps a single image URL so it can travel in an Intent as a Parcelable; the URL is the only
 * field written and read.
 */
package com.brirobex.photopicker.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture given to ShowPicAnimationActivity by URL only (extra "myimages").
 */
public class MyImages implements Parcelable {
    private final String url;

    public MyImages(String url) {
        this.url = url;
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
        // A null URL is written as null and read back as null.
        dest.writeString(url);
    }

    public static final Creator<MyImages> CREATOR = new Creator<MyImages>() {
        @Override
        public MyImages createFromParcel(Parcel in) {
            return new MyImages(in.readString());
        }

        @Override
        public MyImages[] newArray(int size) {
            return new MyImages[size];
        }
    };
}
