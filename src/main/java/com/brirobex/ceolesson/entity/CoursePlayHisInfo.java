package com.brirobex.ceolesson.entity;

/**
 * One course of the server's play history (other/api/viewList, inside a month group of
 * CoursePlayHisParent). currentTime (seconds) comes from the local play record and parentTitle from
 * the month group; the progress text is made from them.
 */
public class CoursePlayHisInfo {
    private String cid;
    private String title;
    private String img;
    private String sname;
    private String duration;
    private String isvideo;
    private String parentTitle;
    private int currentTime;

    public String getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getSname() {
        return sname;
    }

    /** Seconds, as text. */
    public String getDuration() {
        return duration;
    }

    public String getIsvideo() {
        return isvideo;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    /** How much of the course was played, e.g. "已播25%"; "已播完" at the end, "" with no record. */
    public String getPerProgress() {
        int total = 0;
        try {
            total = Integer.parseInt(duration);
        } catch (Exception e) {
        }
        if (currentTime <= 0 || total <= 0) {
            return "";
        }
        if (currentTime >= total) {
            return "已播完";
        }
        return "已播" + Math.max(1, currentTime * 100 / total) + "%";
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }
}
