/*
 * Stores one LitePal row of audio playback progress for a uid and cid: the audio URL, its
 * duration, the current play time and rate, and two int flags. The class has only plain getters
 * and setters.
 */
package com.brirobex.ceolesson.entity;

import org.litepal.crud.LitePalSupport;

public class SchoolPlayAudioProgress extends LitePalSupport {

    private String uid;
    private String cid;
    private String audioUrl;
    /**
     * audioduration is a long while nowplaytime is an int, so any comparison between them runs in
     * long arithmetic.
     */
    private long audioduration;
    private int nowplaytime;
    private float nowrate;
    private int isPlaying;//0：否，1：是
    /**
     * Stored as an int flag like isPlaying; this class does not assign its values.
     */
    private int isFinish;

    public String getAudioUrl() {
        return audioUrl;
    }

    public long getAudioduration() {
        return audioduration;
    }

    public String getCid() {
        return cid;
    }

    public int getIsFinish() {
        return isFinish;
    }

    public int getIsPlaying() {
        return isPlaying;
    }

    public int getNowplaytime() {
        return nowplaytime;
    }

    public float getNowrate() {
        return nowrate;
    }

    public String getUid() {
        return uid;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setAudioduration(long audioduration) {
        this.audioduration = audioduration;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public void setIsPlaying(int isPlaying) {
        this.isPlaying = isPlaying;
    }

    public void setNowplaytime(int nowplaytime) {
        this.nowplaytime = nowplaytime;
    }

    public void setNowrate(float nowrate) {
        this.nowrate = nowrate;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
