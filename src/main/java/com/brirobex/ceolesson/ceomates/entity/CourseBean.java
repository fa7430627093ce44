/*
 * Holds one person's profile together with the courses tied to it, as plain fields with getters
 * and setters and no logic of its own. The outer object carries the profile values and a count,
 * and course_list holds one CourseListBean entry per course. Every value is kept as a String,
 * including flags and counts, so callers that need numbers or booleans must parse them and handle
 * null themselves.
 */
package com.brirobex.ceolesson.ceomates.entity;

import java.util.List;

public class CourseBean {

    private String avatar;
    private String ceoavatar;
    private String company;
    /**
     * Flags such as is_hide and is_pay are stored as text; no method here interprets them.
     */
    private String is_hide;
    private String is_pay;
    private String job;
    private String nickname;
    private String profile;
    /**
     * Kept as text rather than an int, and nothing here checks it against course_list.size(), so
     * the two can disagree.
     */
    private String totalcount;
    private String uid;
    /**
     * Stays null until setCourse_list is called. getCourse_list returns the stored list itself, so
     * changes made through it change this object.
     */
    private List<CourseListBean> course_list;

    public String getAvatar() {
        return avatar;
    }

    public String getCeoavatar() {
        return ceoavatar;
    }

    public String getCompany() {
        return company;
    }

    public String getIs_hide() {
        return is_hide;
    }

    public String getIs_pay() {
        return is_pay;
    }

    public String getJob() {
        return job;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfile() {
        return profile;
    }

    public String getTotalcount() {
        return totalcount;
    }

    public String getUid() {
        return uid;
    }

    public List<CourseListBean> getCourse_list() {
        return course_list;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCeoavatar(String ceoavatar) {
        this.ceoavatar = ceoavatar;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setIs_hide(String is_hide) {
        this.is_hide = is_hide;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCourse_list(List<CourseListBean> course_list) {
        this.course_list = course_list;
    }

    /**
     * Static nested class, so an entry holds no reference to a CourseBean and can be created or
     * kept on its own. Like the outer class it stores every value as a String, including the audio
     * and video flags and the duration.
     */
    public static class CourseListBean {

        private String cid;
        private String duration;
        private String img;
        private String isaudio;
        private String isvideo;
        private String regdate;
        private String sid;
        private String sname;
        private String title;

        public String getCid() {
            return cid;
        }

        public String getDuration() {
            return duration;
        }

        public String getImg() {
            return img;
        }

        public String getIsaudio() {
            return isaudio;
        }

        public String getIsvideo() {
            return isvideo;
        }

        public String getRegdate() {
            return regdate;
        }

        public String getSid() {
            return sid;
        }

        public String getSname() {
            return sname;
        }

        public String getTitle() {
            return title;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setIsaudio(String isaudio) {
            this.isaudio = isaudio;
        }

        public void setIsvideo(String isvideo) {
            this.isvideo = isvideo;
        }

        public void setRegdate(String regdate) {
            this.regdate = regdate;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setSname(String sname) {
            this.sname = sname;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
