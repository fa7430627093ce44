/*
 * Holds one item of a radio listing as string and int fields that are filled through setters and
 * read through getters. A few getters add null handling; otherwise there is no behaviour. Each
 * item can point to a following item through next, so a chain can be walked from the first item by
 * calling getNext until it returns null. The class has no persistence base, so it lives only in
 * memory.
 */
package com.brirobex.ceolesson.entity;

import com.brirobex.ceolesson.data.CurriculumDetailsData;

public class RadioDetailEntity {

    private String id;
    private String radioid;
    private String title;
    private String keyid;
    private String keytype;
    private String cid;
    private String isvideo;
    private String isaudio;
    private String audio;
    private String img;
    private String starttime;
    private String endtime;
    private String sid;
    private String sname;
    private String duration;
    /**
     * The int fields view_percent and view_seconds start at 0 until their setters are called, so a
     * 0 from either getter also covers the case where nothing was ever set.
     */
    private int view_percent;
    private String radio_flag;
    private int view_seconds;
    /**
     * Reference to the following item in a chain; null ends the chain. If an item is set as its
     * own next, a loop over getNext never ends.
     */
    private RadioDetailEntity next;

    public String getAudio() {
        return audio;
    }

    public String getCid() {
        // Turns null into the empty string so callers can compare or concatenate without a null
        // check. As a result, an unset cid and one set to "" look the same here.
        return cid == null ? "" : cid;
    }

    /**
     * Reads cname, which is declared further down next to is_pay. Java allows a method body to use
     * a field declared later, so the position has no effect.
     */
    public String getCname() {
        return cname;
    }

    public String getDuration() {
        return duration;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getIs_pay() {
        return is_pay;
    }

    public String getIsaudio() {
        // Uses the same null-to-empty rule as getCid. The flag stays a string, so callers compare
        // text rather than a boolean; getIsvideo works the same way.
        return isaudio == null ? "" : isaudio;
    }

    public String getIsvideo() {
        return isvideo == null ? "" : isvideo;
    }

    public String getKeyid() {
        return keyid;
    }

    public String getKeytype() {
        return keytype;
    }

    public RadioDetailEntity getNext() {
        return next;
    }

    public String getRadio_flag() {
        return radio_flag;
    }

    public String getRadioid() {
        return radioid;
    }

    public String getSid() {
        return sid;
    }

    public String getSname() {
        return sname;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getTitle() {
        return title;
    }

    public int getView_percent() {
        return view_percent;
    }

    public int getView_seconds() {
        return view_seconds;
    }

    /**
     * These two fields sit after the getters that read them, and Java gives them the same defaults
     * as the fields above: null for cname, 0 for is_pay.
     */
    private String cname;
    private int is_pay;

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIs_pay(int is_pay) {
        this.is_pay = is_pay;
    }

    public void setIsaudio(String isaudio) {
        this.isaudio = isaudio;
    }

    public void setIsvideo(String isvideo) {
        this.isvideo = isvideo;
    }

    public void setKeyid(String keyid) {
        this.keyid = keyid;
    }

    public void setKeytype(String keytype) {
        this.keytype = keytype;
    }

    public void setNext(RadioDetailEntity next) {
        this.next = next;
    }

    public void setRadio_flag(String radio_flag) {
        this.radio_flag = radio_flag;
    }

    public void setRadioid(String radioid) {
        this.radioid = radioid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setView_percent(int view_percent) {
        this.view_percent = view_percent;
    }

    public void setView_seconds(int view_seconds) {
        this.view_seconds = view_seconds;
    }

    public CurriculumDetailsData transToAudioDetail(){
        CurriculumDetailsData data = new CurriculumDetailsData();

        return data;

    }
}
