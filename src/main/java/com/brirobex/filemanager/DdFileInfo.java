package com.brirobex.filemanager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file picked in DdFileManagerActivity, handed back to the caller in the "sendSelectedFiles" list.
 * type is the FileInfo category (1 doc, 2 excel, 3 ppt, 4 pdf, 5 other, 6 audio, 7 video, 8 txt).
 */
public class DdFileInfo implements Parcelable {
    private final String name;
    private final String path;
    private final long size;
    private final int type;

    public DdFileInfo(String name, String path, long size, int type) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeInt(type);
    }

    public static final Creator<DdFileInfo> CREATOR = new Creator<DdFileInfo>() {
        @Override
        public DdFileInfo createFromParcel(Parcel in) {
            return new DdFileInfo(in.readString(), in.readString(), in.readLong(), in.readInt());
        }

        @Override
        public DdFileInfo[] newArray(int size) {
            return new DdFileInfo[size];
        }
    };
}
