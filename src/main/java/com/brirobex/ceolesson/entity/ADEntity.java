/*
 * Advertisement record that Gson can fill from JSON and that LitePal can store as a row, since it
 * extends LitePalSupport. Every field is a string except the boolean click flag. Fields are
 * reached through plain getters and setters, and no validation or conversion happens here.
 */
package com.brirobex.ceolesson.entity;

import com.google.gson.annotations.SerializedName;

import org.litepal.crud.LitePalSupport;

public class ADEntity extends LitePalSupport {
    /**
     * The JSON key "id" fills ad_id; Gson matches the other fields by their own names.
     */
    @SerializedName("id")
    private String ad_id;                        // 广告id
    private String name;
    private String ad_type;                        // 广告类型
    /**
     * Media flags are kept as the strings received; nothing in this class turns them into
     * booleans.
     */
    private String isvideo;                        // 是否是视频
    private String isaudio;
    private String title;                        // 广告标题
    private String titledesc;                    // 广告副标题
    private String keyid;
    private String keytype;
    private String ad_url;                        // 广告链接
    private String course_slogan;                // 课程slogan
    /**
     * Has no annotation, so Gson fills it only from a key named exactly isClick; otherwise it
     * stays false.
     */
    private boolean isClick;

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public String getIsvideo() {
        return isvideo;
    }

    public void setIsvideo(String isvideo) {
        this.isvideo = isvideo;
    }

    public String getIsaudio() {
        return isaudio;
    }

    public void setIsaudio(String isaudio) {
        this.isaudio = isaudio;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitledesc() {
        return titledesc;
    }

    public void setTitledesc(String titledesc) {
        this.titledesc = titledesc;
    }

    public String getKeyid() {
        return keyid;
    }

    public void setKeyid(String keyid) {
        this.keyid = keyid;
    }

    public String getKeytype() {
        return keytype;
    }

    public void setKeytype(String keytype) {
        this.keytype = keytype;
    }

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    public String getCourse_slogan() {
        return course_slogan;
    }

    public void setCourse_slogan(String course_slogan) {
        this.course_slogan = course_slogan;
    }

    /**
     * The accessors follow the boolean isX/setX shape, which makes the setter setClick rather than
     * setIsClick.
     */
    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }
}
