package com.brirobex.ceolesson.db;

import org.litepal.crud.LitePalSupport;

/**
 * One slice of use, stored until SendUserDataToServer reports it: keytype 0 = playing (a course
 * of audioSource "Academy", else a radio item), 1 = staying on a course page, 2 = the app in use.
 * Times are milliseconds; date is the day the slice belongs to.
 */
public class CoursePlayDetail extends LitePalSupport {
    private String uid;
    public String cid;
    private String radioId;
    private String audioSource;
    private int keytype;
    private String date;
    private long startTime;
    private long endTime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getRadioId() {
        return radioId;
    }

    public void setRadioId(String radioId) {
        this.radioId = radioId;
    }

    public String getAudioSource() {
        return audioSource;
    }

    public void setAudioSource(String audioSource) {
        this.audioSource = audioSource;
    }

    public int getKeytype() {
        return keytype;
    }

    public void setKeytype(int keytype) {
        this.keytype = keytype;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
