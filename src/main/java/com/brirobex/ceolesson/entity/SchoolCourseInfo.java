/*
 * Builds one course record from a JSONObject by copying each known key into a field through its
 * setter, using getJsonString or getInt from BaseEntity for the reads. The object is then read
 * through getters, a few of which replace missing values with defaults. The setters stay public,
 * so callers can change fields afterwards. Any exception while reading is rethrown as
 * ParseException2, so a caller either gets a fully read object or none.
 */
package com.brirobex.ceolesson.entity;

import k.auth.BaseEntity;
import app.core.exception.ParseException2;

import org.json.JSONObject;

/**
 * The only constructor takes a JSONObject, so every instance comes from parsed JSON; getJsonString
 * and getInt come from BaseEntity.
 */
public class SchoolCourseInfo extends BaseEntity {

    private String cid;
    private String sid;
    private String course_title;
    private String course_slogan;
    private String course_cover;
    private String course_intro;
    private String isaudio;
    private String isvideo;
    private String video_url;

    /**
     * The two free-time fields are ints read with getInt, while every other field is a String read
     * with getJsonString.
     */
    public int getAudio_freetime() {
        return audio_freetime;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public String getCid() {
        return cid;
    }

    public String getCourse_cover() {
        return course_cover;
    }

    public String getCourse_intro() {
        return course_intro;
    }

    public String getCourse_list_cover() {
        return course_list_cover;
    }

    public String getCourse_slogan() {
        return course_slogan;
    }

    public String getCourse_title() {
        return course_title;
    }

    /**
     * Falls back to "0" when duration is null or empty: "" gives "0" and "35" gives "35", so this
     * never returns null.
     */
    public String getDuration() {
        if(duration != null && !duration.equals("")){
            return duration;
        }
        return "0";
    }

    public String getFavorite_num() {
        return favorite_num;
    }

    public String getIs_favorite() {
        return is_favorite;
    }

    public String getIs_pay() {
        return is_pay;
    }

    /**
     * Maps null to "" and leaves any other value as it is; unlike getDuration, it has no special
     * case for an empty string.
     */
    public String getIs_read() {
        if(is_read==null){
            return "";
        }
        return is_read;
    }

    public String getIs_zan() {
        return is_zan;
    }

    public String getIsaudio() {
        return isaudio;
    }

    public String getIsvideo() {
        return isvideo;
    }

    public String getKeytype() {
        return keytype;
    }

    public String getLearn_status() {
        return learn_status;
    }

    public String getNext_cid() {
        return next_cid;
    }

    public String getPlay_status() {
        return play_status;
    }

    /**
     * Same null-to-"" rule as getIs_read; getPosted_price and getPrice have no such default and
     * can return null.
     */
    public String getPosted_original_price() {
        if(posted_original_price==null){
            return "";
        }
        return posted_original_price;
    }

    public String getPosted_price() {
        return posted_price;
    }

    public String getPrev_cid() {
        return prev_cid;
    }

    public String getPrice() {
        return price;
    }

    public String getSid() {
        return sid;
    }

    public String getSubject_cover() {
        return subject_cover;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getSubject_title() {
        return subject_title;
    }

    public String getSubscribe_num() {
        return subscribe_num;
    }

    public int getVideo_freetime() {
        return video_freetime;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getZan_num() {
        return zan_num;
    }

    public void setAudio_freetime(int audio_freetime) {
        this.audio_freetime = audio_freetime;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCourse_cover(String course_cover) {
        this.course_cover = course_cover;
    }

    public void setCourse_intro(String course_intro) {
        this.course_intro = course_intro;
    }

    public void setCourse_list_cover(String course_list_cover) {
        this.course_list_cover = course_list_cover;
    }

    public void setCourse_slogan(String course_slogan) {
        this.course_slogan = course_slogan;
    }

    public void setCourse_title(String course_title) {
        this.course_title = course_title;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFavorite_num(String favorite_num) {
        this.favorite_num = favorite_num;
    }

    public void setIs_favorite(String is_favorite) {
        this.is_favorite = is_favorite;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public void setIs_zan(String is_zan) {
        this.is_zan = is_zan;
    }

    public void setIsaudio(String isaudio) {
        this.isaudio = isaudio;
    }

    public void setIsvideo(String isvideo) {
        this.isvideo = isvideo;
    }

    public void setKeytype(String keytype) {
        this.keytype = keytype;
    }

    public void setLearn_status(String learn_status) {
        this.learn_status = learn_status;
    }

    public void setNext_cid(String next_cid) {
        this.next_cid = next_cid;
    }

    public void setPlay_status(String play_status) {
        this.play_status = play_status;
    }

    public void setPosted_original_price(String posted_original_price) {
        this.posted_original_price = posted_original_price;
    }

    public void setPosted_price(String posted_price) {
        this.posted_price = posted_price;
    }

    public void setPrev_cid(String prev_cid) {
        this.prev_cid = prev_cid;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSubject_cover(String subject_cover) {
        this.subject_cover = subject_cover;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public void setSubject_title(String subject_title) {
        this.subject_title = subject_title;
    }

    public void setSubscribe_num(String subscribe_num) {
        this.subscribe_num = subscribe_num;
    }

    public void setVideo_freetime(int video_freetime) {
        this.video_freetime = video_freetime;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setZan_num(String zan_num) {
        this.zan_num = zan_num;
    }

    /**
     * These fields are declared after the constructor but have no initializers, so declaration
     * order has no effect and they hold null or 0 only until the constructor's setters run.
     */
    private int video_freetime;
    private String audio_url;
    private int audio_freetime;
    private String zan_num;
    private String favorite_num;

    /**
     * Reads the keys in a fixed order, each key spelled the same as the field it fills.
     */
    public SchoolCourseInfo(JSONObject dataJson) throws ParseException2 {
        super();
        try {
            setCid(getJsonString(dataJson, "cid"));
            setSid(getJsonString(dataJson, "sid"));
            setCourse_title(getJsonString(dataJson, "course_title"));
            setCourse_slogan(getJsonString(dataJson, "course_slogan"));
            setCourse_cover(getJsonString(dataJson, "course_cover"));
            setCourse_intro(getJsonString(dataJson, "course_intro"));
            setIsaudio(getJsonString(dataJson, "isaudio"));
            setIsvideo(getJsonString(dataJson, "isvideo"));
            setVideo_url(getJsonString(dataJson, "video_url"));
            // getInt is used here and for audio_freetime because these two setters take an int.
            setVideo_freetime(getInt(dataJson, "video_freetime"));
            setAudio_url(getJsonString(dataJson, "audio_url"));
            setAudio_freetime(getInt(dataJson, "audio_freetime"));
            setZan_num(getJsonString(dataJson, "zan_num"));
            setFavorite_num(getJsonString(dataJson, "favorite_num"));
            setKeytype(getJsonString(dataJson, "keytype"));
            setSubject_title(getJsonString(dataJson, "subject_title"));
            setSubject_name(getJsonString(dataJson, "subject_name"));
            setPrice(getJsonString(dataJson, "price"));
            setPosted_original_price(getJsonString(dataJson, "posted_original_price"));
            setSubscribe_num(getJsonString(dataJson, "subscribe_num"));

            // From here the keys fill fields declared below the constructor; they are set the same
            // way, and a failure among them is wrapped like the others.
            setSubject_cover(getJsonString(dataJson, "subject_cover"));
            setCourse_list_cover(getJsonString(dataJson, "course_list_cover"));
            setPosted_price(getJsonString(dataJson,"posted_price"));
            setIs_pay(getJsonString(dataJson,"is_pay"));
            setIs_zan(getJsonString(dataJson,"is_zan"));
            setIs_favorite(getJsonString(dataJson,"is_favorite"));
            setPrev_cid(getJsonString(dataJson,"prev_cid"));
            setNext_cid(getJsonString(dataJson,"next_cid"));
            setLearn_status(getJsonString(dataJson,"learn_status"));
            setPlay_status(getJsonString(dataJson,"play_status"));
            // is_read and duration are stored raw; their getters apply the "" and "0" defaults
            // when read, not here.
            setIs_read(getJsonString(dataJson,"is_read"));
            setDuration(getJsonString(dataJson,"duration"));
        } catch (Exception e) {
            throw new ParseException2(e);
        }
    }

    //课程列表页封面
    private String course_list_cover;
    private String posted_original_price;
    private String posted_price;
    private String price;
    private String is_pay;
    //点赞 收藏
    private String is_zan;
    private String is_favorite;
    //上一课程Id 下一课程id
    private String prev_cid;
    private String next_cid;
    /**
     * learn_status, play_status and is_read are kept as the strings received, not converted to
     * booleans or numbers.
     */
    private String learn_status;
    private String play_status;
    private String is_read;
    //讲座课程时长
    private String duration;

    /**
     * keytype and the subject fields are plain strings copied from the JSON, and their getters
     * have no defaults.
     */
    private String keytype;
    private String subject_title;
    private String subject_cover;
    private String subject_name;
    private String subscribe_num;


}
