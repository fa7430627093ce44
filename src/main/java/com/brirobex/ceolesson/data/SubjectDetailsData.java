/*
 * Holds the detail fields of one subject, with its courses as CourseListBean entries, and both
 * classes implement Serializable for Java serialization. Each accessor stores or returns its field
 * as is, with no null guard. Unset lists and strings therefore come back null, and unset prices
 * come back 0.0f. The exception is getVouchers, which keeps the raw value as an Object and
 * converts it to CouponEntity through Gson on each read.
 */
package com.brirobex.ceolesson.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import com.brirobex.ceolesson.ceomates.entity.MateInfo;
import com.brirobex.ceolesson.entity.CEOPriceEntity;
import com.brirobex.ceolesson.entity.CouponEntity;
import com.brirobex.ceolesson.entity.WriterInfo;

import java.io.Serializable;
import java.util.List;

public class SubjectDetailsData implements Serializable {
    private String author_uid;
    /**
     * This price, original_price and price are floats, while posted_price is a String. An absent
     * value reads as 0.0f rather than null, and a value such as 19.9 is held as the nearest float.
     */
    private float ceo_original_price;
    private List<CourseListBean> course_list;
    private String course_list_cover;
    private String expire_time;
    private String intro;
    private String is_pay;
    private String isaudio;
    private String isvideo;
    private String keytype;
    private List<MateInfo> mateList;
    private String next_expire_time;
    private float original_price;
    private String posted_price;
    private float price;
    private String rate;
    private String sid;
    private List<CEOPriceEntity> specs;
    private String subject_cover;
    private String subject_name;
    private String subject_title;
    private String subscribe_num;
    /**
     * Typed Object, so it can hold a CouponEntity from setVouchers or whatever structure another
     * path stores. If Gson fills it from JSON, an object arrives as a map and an array as a list.
     * getVouchers re-encodes through JSON instead of casting, so both a CouponEntity and a map
     * with the same keys convert.
     */
    private Object vouchers;
    private WriterInfo writerInfo;

    /**
     * One course within the subject. Counts and free-time values such as audio_num, video_num and
     * audio_freetime are Strings, while play_num is an int that reads 0 when unset. No getter here
     * guards against null.
     */
    public static class CourseListBean implements Serializable {
        private String audio_freetime;
        private String audio_num;
        private String cid;
        private String course_slogan;
        private String course_title;
        private String duration;
        private String ebook_freetime;
        private String img;
        private String is_buy;
        private String isaudio;
        private String isebook;
        private String isvideo;
        private int play_num;
        private String video_freetime;
        private String video_num;

        public String getAudio_freetime() {
            return this.audio_freetime;
        }

        public String getAudio_num() {
            return this.audio_num;
        }

        public String getCid() {
            return this.cid;
        }

        public String getCourse_slogan() {
            return this.course_slogan;
        }

        public String getCourse_title() {
            return this.course_title;
        }

        public String getDuration() {
            return this.duration;
        }

        public String getEbook_freetime() {
            return this.ebook_freetime;
        }

        public String getImg() {
            return this.img;
        }

        public String getIs_buy() {
            return this.is_buy;
        }

        public String getIsaudio() {
            return this.isaudio;
        }

        public String getIsebook() {
            return this.isebook;
        }

        public String getIsvideo() {
            return this.isvideo;
        }

        public int getPlay_num() {
            return this.play_num;
        }

        public String getVideo_freetime() {
            return this.video_freetime;
        }

        public String getVideo_num() {
            return this.video_num;
        }

        public void setAudio_freetime(String str) {
            this.audio_freetime = str;
        }

        public void setAudio_num(String str) {
            this.audio_num = str;
        }

        public void setCid(String str) {
            this.cid = str;
        }

        public void setCourse_slogan(String str) {
            this.course_slogan = str;
        }

        public void setCourse_title(String str) {
            this.course_title = str;
        }

        public void setDuration(String str) {
            this.duration = str;
        }

        public void setEbook_freetime(String str) {
            this.ebook_freetime = str;
        }

        public void setImg(String str) {
            this.img = str;
        }

        public void setIs_buy(String str) {
            this.is_buy = str;
        }

        public void setIsaudio(String str) {
            this.isaudio = str;
        }

        public void setIsebook(String str) {
            this.isebook = str;
        }

        public void setIsvideo(String str) {
            this.isvideo = str;
        }

        public void setPlay_num(int i) {
            this.play_num = i;
        }

        public void setVideo_freetime(String str) {
            this.video_freetime = str;
        }

        public void setVideo_num(String str) {
            this.video_num = str;
        }
    }

    public String getAuthor_uid() {
        return this.author_uid;
    }

    public float getCeo_original_price() {
        return this.ceo_original_price;
    }

    /**
     * Returns the stored list itself, or null when none was set, so callers must check before
     * iterating, unlike SubjectData.getListItems.
     */
    public List<CourseListBean> getCourse_list() {
        return this.course_list;
    }

    public String getCourse_list_cover() {
        return this.course_list_cover;
    }

    public String getExpire_time() {
        return this.expire_time;
    }

    public String getIntro() {
        return this.intro;
    }

    public String getIs_pay() {
        return this.is_pay;
    }

    public String getIsaudio() {
        return this.isaudio;
    }

    public String getIsvideo() {
        return this.isvideo;
    }

    public String getKeytype() {
        return this.keytype;
    }

    /**
     * Like getCourse_list, returns the stored reference, or null when unset.
     */
    public List<MateInfo> getMateList() {
        return this.mateList;
    }

    public String getNext_expire_time() {
        return this.next_expire_time;
    }

    public float getOriginal_price() {
        return this.original_price;
    }

    public String getPosted_price() {
        return this.posted_price;
    }

    /**
     * Returns 0.0f when unset, which cannot be told apart from a real zero price.
     */
    public float getPrice() {
        return this.price;
    }

    public String getRate() {
        return this.rate;
    }

    public String getSid() {
        return this.sid;
    }

    public List<CEOPriceEntity> getSpecs() {
        return this.specs;
    }

    public String getSubject_cover() {
        return this.subject_cover;
    }

    public String getSubject_name() {
        return this.subject_name;
    }

    public String getSubject_title() {
        return this.subject_title;
    }

    public String getSubscribe_num() {
        return this.subscribe_num;
    }

    /**
     * Builds a new CouponEntity on each call, so changes to the returned object are not kept
     * unless passed back through setVouchers. A null field returns null before any Gson work. For
     * example, a map holding coupon keys yields a filled CouponEntity, while [] yields null.
     */
    public CouponEntity getVouchers() {
        if (this.vouchers != null) {
            // A fresh Gson instance on each call performs both the toJson and the fromJson step
            // below.
            Gson classAdapterFactory = new Gson();
            // Converts the stored value to JSON with Gson, then parses that text back into a JsonElement.
            String json = classAdapterFactory.toJson(this.vouchers);
            JsonElement element = JsonParser.parseString(json);
            // Only when isJsonObject() is true on the result is it converted to CouponEntity. Any other shape
            // falls through and returns null.
            if (element.isJsonObject()) {
                // fromJson takes the JsonElement directly, so the text is not parsed twice. Gson
                // skips JSON keys that CouponEntity lacks and leaves absent fields at their
                // defaults.
                return classAdapterFactory.fromJson(element, CouponEntity.class);
            }
        }
        return null;
    }

    public WriterInfo getWriterInfo() {
        return this.writerInfo;
    }

    public void setAuthor_uid(String str) {
        this.author_uid = str;
    }

    public void setCeo_original_price(float f) {
        this.ceo_original_price = f;
    }

    public void setCourse_list(List<CourseListBean> list) {
        this.course_list = list;
    }

    public void setCourse_list_cover(String str) {
        this.course_list_cover = str;
    }

    public void setExpire_time(String str) {
        this.expire_time = str;
    }

    public void setIntro(String str) {
        this.intro = str;
    }

    public void setIs_pay(String str) {
        this.is_pay = str;
    }

    public void setIsaudio(String str) {
        this.isaudio = str;
    }

    public void setIsvideo(String str) {
        this.isvideo = str;
    }

    public void setKeytype(String str) {
        this.keytype = str;
    }

    public void setMateList(List<MateInfo> list) {
        this.mateList = list;
    }

    public void setNext_expire_time(String str) {
        this.next_expire_time = str;
    }

    public void setOriginal_price(float f) {
        this.original_price = f;
    }

    public void setPosted_price(String str) {
        this.posted_price = str;
    }

    public void setPrice(float f) {
        this.price = f;
    }

    public void setRate(String str) {
        this.rate = str;
    }

    public void setSid(String str) {
        this.sid = str;
    }

    public void setSpecs(List<CEOPriceEntity> list) {
        this.specs = list;
    }

    public void setSubject_cover(String str) {
        this.subject_cover = str;
    }

    public void setSubject_name(String str) {
        this.subject_name = str;
    }

    public void setSubject_title(String str) {
        this.subject_title = str;
    }

    public void setSubscribe_num(String str) {
        this.subscribe_num = str;
    }

    /**
     * Accepts only a CouponEntity, although the field is an Object. Passing null clears it, so
     * getVouchers then returns null.
     */
    public void setVouchers(CouponEntity couponEntity) {
        this.vouchers = couponEntity;
    }
}
