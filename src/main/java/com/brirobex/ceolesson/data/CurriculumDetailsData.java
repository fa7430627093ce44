/*
 * Holds the full detail record of one course: titles, covers, intro, audio, video and e-book
 * sources with their free-time values, counts, prices, purchase, like and favorite markers,
 * neighbouring ids, author data and a list of recommended items. It extends BaseEntity and is
 * Serializable, and every field is reached only through a getter and setter pair. Almost all
 * values are raw Strings; only ceo_original_price, new_comment_type and is_fav are ints, which
 * default to 0. getIs_pay and getNext_expire_time replace missing values with empty text, while
 * the other getters return whatever was stored, null included.
 */
package com.brirobex.ceolesson.data;

import android.text.TextUtils;

import com.brirobex.ceolesson.entity.WriterInfo;

import java.io.Serializable;
import java.util.List;

import k.auth.BaseEntity;

/**
 * Java serialization walks every non-transient field, so writerInfo and each recommendCourse
 * element must themselves be serializable, or writing fails with NotSerializableException.
 */
public class CurriculumDetailsData extends BaseEntity implements Serializable {

    private String cid;
    private String sid;
    private String course_title;
    private String course_slogan;
    private String course_cover;
    private String course_intro;
    /**
     * The isaudio, isvideo and isebook markers are Strings, so callers compare their text rather
     * than test a boolean, and a missing marker is null.
     */
    private String isaudio;
    private String isvideo;
    private String isebook;
    /**
     * Each media kind has its own source and free-time pair: video_url with video_freetime,
     * ebook_name with ebook_freetime, and audio_url with audio_freetime.
     */
    private String video_url;
    private String video_freetime;
    private String ebook_name;
    private String ebook_freetime;
    private String audio_url;
    private String audio_freetime;
    /**
     * Counts are stored as text, so zan_num, favorite_num and subscribe_num must be parsed before
     * any arithmetic. Integer.parseInt on null or empty text throws NumberFormatException.
     */
    private String zan_num;
    private String favorite_num;
    private String keytype;
    private String subject_title;
    private String subject_name;
    /**
     * The price fields are Strings except ceo_original_price, which is an int and reads 0 when
     * never set, so combining them needs a parse step.
     */
    private String price;
    private String original_price;
    private int ceo_original_price;
    private String subscribe_num;
    private String subject_cover;
    private String course_list_cover;
    private String posted_price;
    private String posted_original_price;
    /**
     * is_pay, is_zan and is_favorite are textual markers. is_fav, declared further down, is a
     * separate int that defaults to 0 and is not tied to is_favorite.
     */
    private String is_pay;
    private String is_zan;
    private String is_favorite;
    private String prev_cid;
    private String next_cid;
    private String learn_status;
    private String play_status;
    private String next_expire_time;
    private String duration;
    /**
     * Held by reference: the getter and setter pass the same object, so a change made through one
     * holder shows in the other.
     */
    private WriterInfo writerInfo;
    private String author_uid;
    private String comment_status;
    /**
     * Unlike comment_status this is an int, so it reads 0 when never set, and callers cannot tell
     * that apart from an explicit 0.
     */
    private int new_comment_type;
    /**
     * Recommended items reuse the list item type nested in SubjectData; the list is stored and
     * returned as given, so it may be null.
     */
    private List<SubjectData.ListItemsBean> recommendCourse;

    public String getAudio_freetime() {
        return audio_freetime;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public String getAuthor_uid() {
        return author_uid;
    }

    public int getCeo_original_price() {
        return ceo_original_price;
    }

    public String getCid() {
        return cid;
    }

    public String getComment_status() {
        return comment_status;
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

    public String getDuration() {
        return duration;
    }

    public String getEbook_freetime() {
        return ebook_freetime;
    }

    public String getEbook_name() {
        return ebook_name;
    }

    public String getFavorite_num() {
        return favorite_num;
    }

    public String getIs_favorite() {
        return is_favorite;
    }

    /**
     * Returns empty text for both null and empty input via TextUtils.isEmpty, and returns any
     * non-empty value unchanged, whitespace included. For example, null gives "" and " " gives "
     * ".
     */
    public String getIs_pay() {
        return TextUtils.isEmpty(is_pay)?"":is_pay;

    }

    public String getIs_zan() {
        return is_zan;
    }

    public String getIsaudio() {
        return isaudio;
    }

    public String getIsebook() {
        return isebook;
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

    public int getNew_comment_type() {
        return new_comment_type;
    }

    public String getNext_cid() {
        return next_cid;
    }

    /**
     * Only null is replaced here; an empty string is already empty, so callers can compare against
     * "" without a separate null check.
     */
    public String getNext_expire_time() {
        return next_expire_time==null?"":next_expire_time;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getPlay_status() {
        return play_status;
    }

    public String getPosted_original_price() {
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

    /**
     * May return null when nothing was stored; unlike getIs_pay, no fallback value is supplied.
     */
    public List<SubjectData.ListItemsBean> getRecommendCourse() {
        return recommendCourse;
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

    public String getVideo_ceo() {
        return video_ceo;
    }

    /**
     * Declared between the accessors, stays null until set, and is left out of toString.
     */
    private String video_ceo;
    public String getVideo_freetime() {
        return video_freetime;
    }

    public String getVideo_url() {
        return video_url;
    }

    public WriterInfo getWriterInfo() {
        return writerInfo;
    }

    public String getYear() {
        return year;
    }

    public String getZan_num() {
        return zan_num;
    }

    /**
     * Like video_ceo, year does not appear in the toString output.
     */
    private String year;

    public void setAudio_freetime(String audio_freetime) {
        this.audio_freetime = audio_freetime;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public void setAuthor_uid(String author_uid) {
        this.author_uid = author_uid;
    }

    public void setCeo_original_price(int ceo_original_price) {
        this.ceo_original_price = ceo_original_price;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setComment_status(String comment_status) {
        this.comment_status = comment_status;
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

    public void setEbook_freetime(String ebook_freetime) {
        this.ebook_freetime = ebook_freetime;
    }

    public void setEbook_name(String ebook_name) {
        this.ebook_name = ebook_name;
    }

    public void setFavorite_num(String favorite_num) {
        this.favorite_num = favorite_num;
    }

    public int getIs_fav() {
        return is_fav;
    }

    public void setIs_fav(int is_fav) {
        this.is_fav = is_fav;
    }

    /**
     * An int flag separate from the is_favorite String; it reads 0 until set.
     */
    private int is_fav;

    public void setIs_favorite(String is_favorite) {
        this.is_favorite = is_favorite;
    }

    /**
     * Null and empty text are kept as given; getIs_pay maps both to empty text on read.
     */
    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public void setIs_zan(String is_zan) {
        this.is_zan = is_zan;
    }

    public void setIsaudio(String isaudio) {
        this.isaudio = isaudio;
    }

    public void setIsebook(String isebook) {
        this.isebook = isebook;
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

    public void setNew_comment_type(int new_comment_type) {
        this.new_comment_type = new_comment_type;
    }

    public void setNext_cid(String next_cid) {
        this.next_cid = next_cid;
    }

    /**
     * Stores null as given; the getter, not the setter, supplies the empty-text fallback.
     */
    public void setNext_expire_time(String next_expire_time) {
        this.next_expire_time = next_expire_time;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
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

    /**
     * Keeps the caller's list itself, so later edits to that list show through getRecommendCourse.
     */
    public void setRecommendCourse(List<SubjectData.ListItemsBean> recommendCourse) {
        this.recommendCourse = recommendCourse;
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

    public void setVideo_ceo(String video_ceo) {
        this.video_ceo = video_ceo;
    }

    public void setVideo_freetime(String video_freetime) {
        this.video_freetime = video_freetime;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setWriterInfo(WriterInfo writerInfo) {
        this.writerInfo = writerInfo;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setZan_num(String zan_num) {
        this.zan_num = zan_num;
    }

    /**
     * Lists most fields for logging and embeds recommendCourse and writerInfo through their own
     * toString. comment_status, new_comment_type, video_ceo, year and is_fav are not printed. Null
     * strings print as the word null inside quotes, e.g. cid='null'.
     */
    @Override
    public String toString() {
        return "CurriculumDetailsData{" +
                "cid='" + cid + '\'' +
                ", sid='" + sid + '\'' +
                ", course_title='" + course_title + '\'' +
                ", course_slogan='" + course_slogan + '\'' +
                ", course_cover='" + course_cover + '\'' +
                ", course_intro='" + course_intro + '\'' +
                ", isaudio='" + isaudio + '\'' +
                ", isvideo='" + isvideo + '\'' +
                ", isebook='" + isebook + '\'' +
                ", video_url='" + video_url + '\'' +
                ", video_freetime='" + video_freetime + '\'' +
                ", ebook_name='" + ebook_name + '\'' +
                ", ebook_freetime='" + ebook_freetime + '\'' +
                ", audio_url='" + audio_url + '\'' +
                ", audio_freetime='" + audio_freetime + '\'' +
                ", zan_num='" + zan_num + '\'' +
                ", favorite_num='" + favorite_num + '\'' +
                ", keytype='" + keytype + '\'' +
                ", subject_title='" + subject_title + '\'' +
                ", subject_name='" + subject_name + '\'' +
                ", price='" + price + '\'' +
                ", original_price='" + original_price + '\'' +
                ", ceo_original_price=" + ceo_original_price +
                ", subscribe_num='" + subscribe_num + '\'' +
                ", subject_cover='" + subject_cover + '\'' +
                ", course_list_cover='" + course_list_cover + '\'' +
                ", posted_price='" + posted_price + '\'' +
                ", posted_original_price='" + posted_original_price + '\'' +
                ", is_pay='" + is_pay + '\'' +
                ", is_zan='" + is_zan + '\'' +
                ", is_favorite='" + is_favorite + '\'' +
                ", prev_cid='" + prev_cid + '\'' +
                ", next_cid='" + next_cid + '\'' +
                ", learn_status='" + learn_status + '\'' +
                ", play_status='" + play_status + '\'' +
                ", next_expire_time='" + next_expire_time + '\'' +
                ", duration='" + duration + '\'' +
                ", recommendCourse=" + recommendCourse +
                ", writerInfo=" + writerInfo +
                ", author_uid='" + author_uid + '\'' +
                '}';
    }



}
