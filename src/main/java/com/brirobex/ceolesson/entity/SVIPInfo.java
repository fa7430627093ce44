/*
 * Carries one membership offer and a member's status as plain values, with a getter and setter per
 * field and no other logic. It does not extend LitePalSupport, so this class does not store
 * instances in the local database; they exist only while referenced. Times and dates stay strings
 * exactly as set, so any comparison or formatting happens in the caller.
 */
package com.brirobex.ceolesson.entity;

public class SVIPInfo{

    private String id;
    private String title;
    private String titledesc;
    private String img;
    /**
     * Kept as a string even though it reads as a count. A caller must parse it before doing
     * arithmetic and must handle text that is not a number.
     */
    private String expire_days;
    /**
     * Int flags such as this one and is_vip default to 0 when never set, so 0 also means "not
     * provided".
     */
    private int is_wxPay;
    /**
     * Both prices are ints, so they cannot hold fractions. Their unit is whatever the caller of
     * the setter passes in.
     */
    private int original_price;
    private int price;
    private String regdate;
    private String lasttime;
    private String status;
    private String vip_start_time;
    private String vip_end_time;
    private String next_expire_time;
    private int is_vip;

    public String getExpire_days() {
        return expire_days;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public int getIs_wxPay() {
        return is_wxPay;
    }

    public String getLasttime() {
        return lasttime;
    }

    public String getNext_expire_time() {
        return next_expire_time;
    }

    public int getOriginal_price() {
        return original_price;
    }

    public int getPrice() {
        return price;
    }

    public String getRegdate() {
        return regdate;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getTitledesc() {
        return titledesc;
    }

    public String getVip_end_time() {
        return vip_end_time;
    }

    public String getVip_start_time() {
        return vip_start_time;
    }

    public void setExpire_days(String expire_days) {
        this.expire_days = expire_days;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public void setIs_wxPay(int is_wxPay) {
        this.is_wxPay = is_wxPay;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public void setNext_expire_time(String next_expire_time) {
        this.next_expire_time = next_expire_time;
    }

    public void setOriginal_price(int original_price) {
        this.original_price = original_price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitledesc(String titledesc) {
        this.titledesc = titledesc;
    }

    public void setVip_end_time(String vip_end_time) {
        this.vip_end_time = vip_end_time;
    }

    public void setVip_start_time(String vip_start_time) {
        this.vip_start_time = vip_start_time;
    }
}
