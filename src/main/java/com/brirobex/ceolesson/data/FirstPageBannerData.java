/*
 * Holds one entry with display texts, a banner image, subject details, a price, an audio source,
 * expiry times, a purchase marker and a list of MateInfo entries, and is Serializable on top of
 * BaseEntity. The getters differ in how they handle null. Those for expire_time, next_expire_time,
 * price, sid, subscribe_num and the three subject_ fields turn null into empty text. getIs_pay
 * also maps empty text to empty text through TextUtils.isEmpty. The rest return the stored value,
 * null included.
 */
package com.brirobex.ceolesson.data;

import android.text.TextUtils;

import com.brirobex.ceolesson.ceomates.entity.MateInfo;

import java.io.Serializable;
import java.util.List;

import k.auth.BaseEntity;

/**
 * As with any Serializable class, each MateInfo in mateList must itself be serializable for Java
 * serialization to succeed.
 */
public class FirstPageBannerData extends BaseEntity implements Serializable {

    private String id;
    private String title;
    private String titledesc;
    private String bannerimg;
    private String index_title;
    private String regdate;
    private String sid;
    private String recommend_title;
    private String subject_title;
    private String subject_name;
    private String subscribe_num;
    private String price;
    private String subject_cover;
    private String audio_url;
    private String expire_time;
    private String next_expire_time;
    private String is_pay;
    private String sp_title;
    /**
     * Private and without a setter, so outside this class it can only be filled by reflective
     * field access; getMateList returns it as stored, which may be null.
     */
    private List<MateInfo> mateList;

    public String getAudio_url() {
        return audio_url;
    }

    /**
     * Returns null when unset, unlike the null-safe getters further down.
     */
    public String getBannerimg() {
        return bannerimg;
    }

    public String getExpire_time() {
        return expire_time==null?"":expire_time;
    }

    public String getId() {
        return id;
    }

    public String getIndex_title() {
        return index_title;
    }

    /**
     * Null and empty text both yield empty text, so a single comparison against "" covers both
     * cases.
     */
    public String getIs_pay() {
        return TextUtils.isEmpty(is_pay)?"":is_pay;
    }

    public List<MateInfo> getMateList() {
        return mateList;
    }

    public String getNext_expire_time() {
        return next_expire_time==null?"":next_expire_time;
    }

    /**
     * Null becomes empty text, so a caller that parses the price must still handle "", because
     * Integer or Double parsing of it throws NumberFormatException.
     */
    public String getPrice() {
        return price==null?"":price;
    }

    public String getRecommend_title() {
        return recommend_title;
    }

    public String getRegdate() {
        return regdate;
    }

    public String getSid() {
        return sid==null?"":sid;
    }

    public String getSp_title() {
        return sp_title;
    }

    public String getSubject_cover() {
        return subject_cover==null?"":subject_cover;
    }

    public String getSubject_name() {
        return subject_name==null?"":subject_name;
    }

    public String getSubject_title() {
        return subject_title==null?"":subject_title;
    }

    public String getSubscribe_num() {
        return subscribe_num==null?"":subscribe_num;
    }

    public String getTitle() {
        return title;
    }

    public String getTitledesc() {
        return titledesc;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public void setBannerimg(String bannerimg) {
        this.bannerimg = bannerimg;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex_title(String index_title) {
        this.index_title = index_title;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public void setNext_expire_time(String next_expire_time) {
        this.next_expire_time = next_expire_time;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRecommend_title(String recommend_title) {
        this.recommend_title = recommend_title;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    /**
     * Stores null as given; getSid supplies the empty-text fallback on read.
     */
    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSp_title(String sp_title) {
        this.sp_title = sp_title;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitledesc(String titledesc) {
        this.titledesc = titledesc;
    }


}
