/*
 * Coupon model that Android components pass around as a Parcelable; two constructors also build it
 * directly from strings. writeToParcel and the Parcel constructor move fifteen fields in one fixed
 * order, with money and is_due as ints and the rest as strings. Display helpers format the end
 * time and the minimum-spend rule as text.
 */
package com.brirobex.ceolesson.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirobex.ceolesson.util.BaseUtil;

import java.util.List;

public class CouponEntity implements Parcelable {
    private String id;
    /**
     * Stored as an int but exposed by getMoney as a String; both string constructors parse it from
     * text.
     */
    private int money; // 优惠券金额
    private String minmoney;
    private String regdate;
    private String starttime;
    private String endtime;
    private String status;
    private String given_device;
    private String keytype;
    private String keyid;

    /**
     * Never written to or read from the parcel, so a coupon rebuilt through CREATOR has null
     * specs.
     */
    private List<CEOPriceEntity> specs;

    private int is_due;

    public int getIs_due() {
        return is_due;
    }

    public void setIs_due(int is_due) {
        this.is_due = is_due;
    }

    public String getCut_type() {
        return cut_type;
    }

    public void setCut_type(String cut_type) {
        this.cut_type = cut_type;
    }

    private String cut_type;

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    private String rebate;

    /**
     * The reads must match writeToParcel one for one in type and order. A new field has to go in
     * at the same position in both methods, or every later value shifts.
     */
    public CouponEntity(Parcel in) {
        id = in.readString();
        money = in.readInt();
        minmoney = in.readString();
        regdate = in.readString();
        starttime = in.readString();
        endtime = in.readString();
        status = in.readString();
        given_device = in.readString();
        keytype = in.readString();
        keyid = in.readString();
        name = in.readString();
        may_buy = in.readString();
        cut_type = in.readString();
        rebate = in.readString();
        is_due = in.readInt();
    }

    public static final Creator<CouponEntity> CREATOR = new Creator<CouponEntity>() {
        @Override
        public CouponEntity createFromParcel(Parcel in) {
            return new CouponEntity(in);
        }

        @Override
        public CouponEntity[] newArray(int size) {
            return new CouponEntity[size];
        }
    };

    public String getGiven_device() {
        return given_device;
    }

    public void setGiven_device(String given_device) {
        this.given_device = given_device;
    }

    private String name; // 优惠券名字
    private String may_buy;


    /**
     * money must be a plain integer string: Integer.parseInt throws NumberFormatException for
     * "9.9", "" or null. The id, status, cut_type and rebate fields stay null.
     */
    public CouponEntity(String name, String may_buy, String endtime, String money, String minmoney, String keyid){
        this.name = name;
        this.may_buy = may_buy;
        this.endtime = endtime;
        this.minmoney = minmoney;
        this.keyid = keyid;
        this.money = Integer.parseInt(money);
    }

    /**
     * Behaves like the six-argument constructor but also stores rebate and fixes cut_type to "2".
     */
    public CouponEntity(String name, String may_buy, String endtime, String money, String minmoney, String keyid, String rebate){
        this.name = name;
        this.may_buy = may_buy;
        this.endtime = endtime;
        this.minmoney = minmoney;
        this.keyid = keyid;
        this.money = Integer.parseInt(money);
        this.rebate = rebate;
        this.cut_type = "2";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMoney() {
        return String.valueOf(money);
    }

    public String getMinmoney() {
        return minmoney;
    }

    public void setMinmoney(String minmoney) {
        this.minmoney = minmoney;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getEndtimeStr() {
        try {
            // endtime is read as seconds and scaled to milliseconds, so "1700000000" becomes
            // 1700000000000 before it is formatted as yyyy.MM.dd. Any exception, such as one from
            // a null or non-numeric endtime, returns the raw endtime instead.
            return BaseUtil.getTimeStrFormat(Long.parseLong(endtime) * 1000, "yyyy.MM.dd");
        } catch (Exception e){
            return getEndtime();
        }
    }

    public String getIntroStr(){
        // A minmoney of "100" gives "满100元可用"; a null minmoney puts the text "null" in the middle.
        return "满" + minmoney + "元可用";
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns keyid; the class has no separate sid field.
     */
    public String getSid() {
        return keyid;
    }

    public String getKeytype() {
        return keytype;
    }

    public void setKeytype(String keytype) {
        this.keytype = keytype;
    }

    public String getName() {
        return name;
    }

    public String getMay_buy() {
        return may_buy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(money);
        dest.writeString(minmoney);
        dest.writeString(regdate);
        dest.writeString(starttime);
        dest.writeString(endtime);
        dest.writeString(status);
        dest.writeString(given_device);
        dest.writeString(keytype);
        dest.writeString(keyid);
        dest.writeString(name);
        dest.writeString(may_buy);
        dest.writeString(cut_type);
        dest.writeString(rebate);
        dest.writeInt(is_due);
    }

    public List<CEOPriceEntity> getSpecs() {
        return specs;
    }

    public void setSpecs(List<CEOPriceEntity> specs) {
        this.specs = specs;
    }
}
