/*
 * A plain LitePal model: callers fill a row through the setters and LitePalSupport saves and
 * queries it. Only cid, currentTime, duration and videoUrl can be read back through getters; the
 * other fields have setters only.
 */
package com.brirobex.ceolesson.entity;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal row of where a user left a course: one per uid and cid, written by SchoolPlayUtil while
 * audio or video plays (times in seconds) and read by the history screens.
 */
public class CoursePlayHistoryInfo extends LitePalSupport {
    private String uid;
    private String cid;
    private String title;
    private String album;
    private String coverImg;
    private String audioUrl;
    private String videoUrl;
    /**
     * Kept as an int while duration is a long, so a caller holding a long position must narrow it;
     * counted in seconds, an int still spans decades.
     */
    private int currentTime;
    private long duration;
    /**
     * Set independently of video; nothing here keeps exactly one of the two flags true.
     */
    private boolean audio;
    private boolean video;

    public String getCid() {
        return cid;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public long getDuration() {
        return duration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
