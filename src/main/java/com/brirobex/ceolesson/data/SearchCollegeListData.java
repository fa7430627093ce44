/*
 * Describes a single course returned by a college search, as flat fields with getters and setters
 * and no other logic. Its fields mostly match
 * FirstPageCurriculumListData.ListItemsBean.CourseListBean, but it has is_bought and learn_status
 * instead of is_finish and has no curriculumCategory. Because it extends BaseEntity and implements
 * Serializable, it can be passed wherever those types are expected and written with Java
 * serialization.
 */
package com.brirobex.ceolesson.data;

import java.io.Serializable;
import java.util.List;

import k.auth.BaseEntity;

public class SearchCollegeListData  extends BaseEntity implements Serializable{

    private String id;
    private String isvideo;
    private String isebook;
    private String lasttime;
    private String title;
    private String sid;
    private String sname;
    private String img;
    /**
     * play_num, is_bought and learn_status are ints that read 0 when never set, so a real 0 cannot
     * be told apart from a missing value. All other scalar fields are Strings that stay null when
     * unset.
     */
    private int play_num;
    private int is_bought;
    private int learn_status;
    /**
     * May be null. getTags returns the stored list itself, so changes to it affect this object.
     */
    private List<String> tags;
    private String audio_url;
    private String titledesc;
    private String status;
    private String update_time_format;
    /**
     * Media flags such as isvideo, isebook and isaudio are kept as strings. Nothing here parses
     * them, so callers decide what counts as set.
     */
    private String isaudio;
    /**
     * duration and length are both free text; no unit or format is enforced here.
     */
    private String duration;
    /**
     * regdate and regdate_title are independent strings, and setting one never updates the other.
     */
    private String regdate;
    private String regdate_title;
    private String length;
    /**
     * Held as a String separate from status; neither one is checked or converted in this class.
     */
    private String status_online;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsvideo() {
        return isvideo;
    }

    public void setIsvideo(String isvideo) {
        this.isvideo = isvideo;
    }

    public String getIsebook() {
        return isebook;
    }

    public void setIsebook(String isebook) {
        this.isebook = isebook;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getPlay_num() {
        return play_num;
    }

    public void setPlay_num(int play_num) {
        this.play_num = play_num;
    }

    public int getIs_bought() {
        return is_bought;
    }

    public void setIs_bought(int is_bought) {
        this.is_bought = is_bought;
    }

    public int getLearn_status() {
        return learn_status;
    }

    public void setLearn_status(int learn_status) {
        this.learn_status = learn_status;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getTitledesc() {
        return titledesc;
    }

    public void setTitledesc(String titledesc) {
        this.titledesc = titledesc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdate_time_format() {
        return update_time_format;
    }

    public void setUpdate_time_format(String update_time_format) {
        this.update_time_format = update_time_format;
    }

    public String getIsaudio() {
        return isaudio;
    }

    public void setIsaudio(String isaudio) {
        this.isaudio = isaudio;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public String getRegdate_title() {
        return regdate_title;
    }

    public void setRegdate_title(String regdate_title) {
        this.regdate_title = regdate_title;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getStatus_online() {
        return status_online;
    }

    public void setStatus_online(String status_online) {
        this.status_online = status_online;
    }
}
