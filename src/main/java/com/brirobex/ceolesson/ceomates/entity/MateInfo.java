/*
 * Holds one classmate's record as ten string fields with getters and setters, and lets it pass
 * between Android components as a Parcelable. writeToParcel writes the fields in a fixed order,
 * the Parcel constructor reads them back in that same order, and CREATOR hands that constructor to
 * the framework when an instance is rebuilt.
 */
package com.brirobex.ceolesson.ceomates.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 同学
 */
public class MateInfo implements Parcelable {

    /**
     * Every field is a String, including the video and audio flags, so callers compare text values
     * rather than booleans, and any field may be null.
     */
    private String ddid;
    private String cid;
    private String title;
    private String titledesc;
    private String isvideo;// 是否有视频
    private String isaudio;// 是否有声音
    private String sid;
    private String nickname;
    private String avatar;
    private String view_text;

    public String getAvatar() {
        return avatar;
    }

    public String getCid() {
        return cid;
    }

    public String getDdid() {
        return ddid;
    }

    public String getIsaudio() {
        return isaudio;
    }

    public String getIsvideo() {
        return isvideo;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSid() {
        return sid;
    }

    public String getTitle() {
        return title;
    }

    public String getTitledesc() {
        return titledesc;
    }

    public String getView_text() {
        return view_text;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setDdid(String ddid) {
        this.ddid = ddid;
    }

    public void setIsaudio(String isaudio) {
        this.isaudio = isaudio;
    }

    public void setIsvideo(String isvideo) {
        this.isvideo = isvideo;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitledesc(String titledesc) {
        this.titledesc = titledesc;
    }

    public void setView_text(String view_text) {
        this.view_text = view_text;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, so no special marshalling flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order here is a contract: the Parcel constructor reads the same ten strings in the
        // same sequence, and reordering or adding a field on one side only would shift every later
        // value into the wrong field.
        parcel.writeString(this.ddid);
        parcel.writeString(this.cid);
        parcel.writeString(this.title);
        parcel.writeString(this.titledesc);
        parcel.writeString(this.isvideo);
        parcel.writeString(this.isaudio);
        parcel.writeString(this.sid);
        parcel.writeString(this.nickname);
        parcel.writeString(this.avatar);
        parcel.writeString(this.view_text);
    }

    /**
     * The framework looks up this static field to rebuild single instances, through the Parcel
     * constructor, and typed arrays.
     */
    public static final Creator<MateInfo> CREATOR = new Creator<MateInfo>() {
        @Override
        public MateInfo createFromParcel(Parcel source) {
            return new MateInfo(source);
        }

        @Override
        public MateInfo[] newArray(int size) {
            return new MateInfo[size];
        }
    };

    public MateInfo(Parcel parcel) {
        this.ddid = parcel.readString();
        this.cid = parcel.readString();
        this.title = parcel.readString();
        this.titledesc = parcel.readString();
        this.isvideo = parcel.readString();
        this.isaudio = parcel.readString();
        this.sid = parcel.readString();
        this.nickname = parcel.readString();
        this.avatar = parcel.readString();
        this.view_text = parcel.readString();
    }

    /**
     * Leaves every field null until the setters fill them.
     */
    public MateInfo() {
    }
}
