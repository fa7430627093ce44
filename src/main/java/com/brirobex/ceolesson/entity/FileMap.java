/*
 * Persists one file record through LitePal, pairing a local path with an OSS path, an int file
 * type and an upfileinfo string.
 */
package com.brirobex.ceolesson.entity;

import android.text.TextUtils;

import org.litepal.crud.LitePalSupport;

public class FileMap extends LitePalSupport {

    private String local_path;
    private String oss_path;
    private int file_type;
    private String upfileinfo;

    public int getFile_type() {
        return file_type;
    }

    /**
     * Returns upfileinfo but turns an empty string into null: "" gives null and "a.jpg" gives
     * "a.jpg", so callers need to test only for null.
     */
    public String getImgSmallPath() {
        if (!TextUtils.isEmpty(upfileinfo)){
            return upfileinfo;
        }
        return null;
    }

    public String getLocal_path() {
        return local_path;
    }

    public String getOss_path() {
        return oss_path;
    }

    public String getUpfileinfo() {
        return upfileinfo;
    }

    public void setFile_type(int file_type) {
        this.file_type = file_type;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

    public void setOss_path(String oss_path) {
        this.oss_path = oss_path;
    }

    public void setUpfileinfo(String upfileinfo) {
        this.upfileinfo = upfileinfo;
    }
}
