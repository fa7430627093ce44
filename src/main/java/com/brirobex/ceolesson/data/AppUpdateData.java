/*
 * Holds app update information for both the iPhone and the Android client, extends BaseEntity, and
 * exposes each value through a plain getter and setter pair. Every value is kept as a raw String,
 * including the must-update flags and the page size. Any version comparison or numeric parsing is
 * therefore left to the caller, and a value that was never set stays null.
 */
package com.brirobex.ceolesson.data;

import k.auth.BaseEntity;

public class AppUpdateData extends BaseEntity {

    /**
     * The iphone_ fields and the android_ fields form two parallel groups with matching suffixes,
     * one group per platform.
     */
    private String iphone_app_status;
    private String iphone_last_version;
    private String iphone_must_update;
    private String iphone_update_url;
    private String android_last_version;
    private String android_must_update;
    private String android_update_url;
    /**
     * Kept as text like the others, so callers that need a number must parse it and handle null.
     */
    private String pagesize;

    public String getIphone_app_status() {
        return iphone_app_status;
    }

    public void setIphone_app_status(String iphone_app_status) {
        this.iphone_app_status = iphone_app_status;
    }

    public String getIphone_last_version() {
        return iphone_last_version;
    }

    public void setIphone_last_version(String iphone_last_version) {
        this.iphone_last_version = iphone_last_version;
    }

    public String getIphone_must_update() {
        return iphone_must_update;
    }

    public void setIphone_must_update(String iphone_must_update) {
        this.iphone_must_update = iphone_must_update;
    }

    public String getIphone_update_url() {
        return iphone_update_url;
    }

    public void setIphone_update_url(String iphone_update_url) {
        this.iphone_update_url = iphone_update_url;
    }

    public String getAndroid_last_version() {
        return android_last_version;
    }

    public void setAndroid_last_version(String android_last_version) {
        this.android_last_version = android_last_version;
    }

    public String getAndroid_must_update() {
        return android_must_update;
    }

    public void setAndroid_must_update(String android_must_update) {
        this.android_must_update = android_must_update;
    }

    public String getAndroid_update_url() {
        return android_update_url;
    }

    public void setAndroid_update_url(String android_update_url) {
        this.android_update_url = android_update_url;
    }

    public String getPagesize() {
        return pagesize;
    }

    public void setPagesize(String pagesize) {
        this.pagesize = pagesize;
    }
}
