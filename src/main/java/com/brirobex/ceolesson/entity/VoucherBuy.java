/*
 * Mutable string-only record of a voucher's terms, stock counts and audience fields that can
 * travel between Android components as a Parcel. writeToParcel and the Parcel constructor move the
 * same 26 fields one after another, and CREATOR hands that constructor to the platform when it
 * rebuilds an instance. No value is parsed or checked, so amounts, counts and times stay as the
 * strings they were set to.
 */
package com.brirobex.ceolesson.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VoucherBuy implements Parcelable {

	/**
	 * Declaration order here does not matter for parceling; only the order used in writeToParcel
	 * and the Parcel constructor does.
	 */
	private String starttime;
	private String endtime;
	private String tel_last_num;
	private String cut_type;
	private String rebate;
	private String usable_type;
	private String name;
	private String money;
	private String status;
	private String id;
	private String v_type;
	private String keytype;
	private String keyid;
	private String push_content;
	private String usadle_days;
	private String allnum;
	private String getednum;
	private String lastnum;
	private String usednum;
	private String minmoney;
	private String given_device;
	private String given_user_type;
	private String given_users;
	private String given_type;
	private String regdate;
	private String lasttime;

	/**
	 * Getters and setters pass raw strings straight through, so a numeric-looking field such as
	 * allnum or money may hold any text or null.
	 */
	public String getAllnum() {
		return allnum;
	}

	public String getCut_type() {
		return cut_type;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getGetednum() {
		return getednum;
	}

	public String getGiven_device() {
		return given_device;
	}

	public String getGiven_type() {
		return given_type;
	}

	public String getGiven_user_type() {
		return given_user_type;
	}

	public String getGiven_users() {
		return given_users;
	}

	public String getId() {
		return id;
	}

	public String getKeyid() {
		return keyid;
	}

	public String getKeytype() {
		return keytype;
	}

	public String getLastnum() {
		return lastnum;
	}

	public String getLasttime() {
		return lasttime;
	}

	public String getMinmoney() {
		return minmoney;
	}

	public String getMoney() {
		return money;
	}

	public String getName() {
		return name;
	}

	public String getPush_content() {
		return push_content;
	}

	public String getRebate() {
		return rebate;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getStatus() {
		return status;
	}

	public String getTel_last_num() {
		return tel_last_num;
	}

	public String getUsable_type() {
		return usable_type;
	}

	public String getUsadle_days() {
		return usadle_days;
	}

	public String getUsednum() {
		return usednum;
	}

	public String getV_type() {
		return v_type;
	}

	public void setAllnum(String allnum) {
		this.allnum = allnum;
	}

	public void setCut_type(String cut_type) {
		this.cut_type = cut_type;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public void setGetednum(String getednum) {
		this.getednum = getednum;
	}

	public void setGiven_device(String given_device) {
		this.given_device = given_device;
	}

	public void setGiven_type(String given_type) {
		this.given_type = given_type;
	}

	public void setGiven_user_type(String given_user_type) {
		this.given_user_type = given_user_type;
	}

	public void setGiven_users(String given_users) {
		this.given_users = given_users;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setKeyid(String keyid) {
		this.keyid = keyid;
	}

	public void setKeytype(String keytype) {
		this.keytype = keytype;
	}

	public void setLastnum(String lastnum) {
		this.lastnum = lastnum;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public void setMinmoney(String minmoney) {
		this.minmoney = minmoney;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPush_content(String push_content) {
		this.push_content = push_content;
	}

	public void setRebate(String rebate) {
		this.rebate = rebate;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTel_last_num(String tel_last_num) {
		this.tel_last_num = tel_last_num;
	}

	public void setUsable_type(String usable_type) {
		this.usable_type = usable_type;
	}

	public void setUsadle_days(String usadle_days) {
		this.usadle_days = usadle_days;
	}

	public void setUsednum(String usednum) {
		this.usednum = usednum;
	}

	public void setV_type(String v_type) {
		this.v_type = v_type;
	}

	/**
	 * Describe the kinds of special objects contained in this Parcelable
	 * instance's marshaled representation. For example, if the object will
	 * include a file descriptor in the output of {@link #writeToParcel(Parcel, int)}, the return value of this method
	 * must include the
	 * {@link #CONTENTS_FILE_DESCRIPTOR} bit.
	 *
	 * @return a bitmask indicating the set of special object types marshaled by this Parcelable object instance.
	 * @see #CONTENTS_FILE_DESCRIPTOR
	 */
	@Override
	public int describeContents() {
		// Zero fits because only strings are written, never a file descriptor.
		return 0;
	}

	/**
	 * Flatten this object in to a Parcel.
	 *
	 * @param dest  The Parcel in which the object should be written.
	 * @param flags Additional flags about how the object should be written. May be 0 or
	 *              {@link #PARCELABLE_WRITE_RETURN_VALUE}.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in a fixed order that the Parcel constructor reads back one for one,
		// with id first and rebate last. Parcel.writeString accepts null, so unset fields
		// round-trip as null. The flags argument is not consulted.
		dest.writeString(this.id);
		dest.writeString(this.v_type);
		dest.writeString(this.keytype);
		dest.writeString(this.keyid);
		dest.writeString(this.name);
		dest.writeString(this.money);
		dest.writeString(this.usable_type);
		dest.writeString(this.starttime);
		dest.writeString(this.endtime);
		dest.writeString(this.usadle_days);
		dest.writeString(this.allnum);
		dest.writeString(this.getednum);
		dest.writeString(this.lastnum);
		dest.writeString(this.usednum);
		dest.writeString(this.minmoney);
		dest.writeString(this.given_device);
		dest.writeString(this.given_user_type);
		dest.writeString(this.given_users);
		dest.writeString(this.given_type);
		dest.writeString(this.regdate);
		dest.writeString(this.lasttime);
		dest.writeString(this.status);
		dest.writeString(this.push_content);
		dest.writeString(this.tel_last_num);
		dest.writeString(this.cut_type);
		dest.writeString(this.rebate);
	}

	/**
	 * Leaves all 26 fields null, to be filled through the setters.
	 */
	public VoucherBuy() {
	}

	/**
	 * Reads the strings in exactly the order writeToParcel wrote them. Adding, removing or
	 * swapping a field in only one of the two methods shifts every later value: skipping the
	 * lasttime read here, for example, would give status the lasttime string and push each field
	 * after it one place back.
	 */
	public VoucherBuy(Parcel in) {
		this.id = in.readString();
		this.v_type = in.readString();
		this.keytype = in.readString();
		this.keyid = in.readString();
		this.name = in.readString();
		this.money = in.readString();
		this.usable_type = in.readString();
		this.starttime = in.readString();
		this.endtime = in.readString();
		this.usadle_days = in.readString();
		this.allnum = in.readString();
		this.getednum = in.readString();
		this.lastnum = in.readString();
		this.usednum = in.readString();
		this.minmoney = in.readString();
		this.given_device = in.readString();
		this.given_user_type = in.readString();
		this.given_users = in.readString();
		this.given_type = in.readString();
		this.regdate = in.readString();
		this.lasttime = in.readString();
		this.status = in.readString();
		this.push_content = in.readString();
		this.tel_last_num = in.readString();
		this.cut_type = in.readString();
		// rebate is last in both methods; a new field belongs after it in both, or at the same
		// position in each.
		this.rebate = in.readString();
	}

	/**
	 * Required by Parcelable: createFromParcel delegates to the Parcel constructor, and newArray
	 * supplies a typed array of the requested size with null slots.
	 */
	public static final Parcelable.Creator<VoucherBuy> CREATOR = new Parcelable.Creator<VoucherBuy>() {
		@Override
		public VoucherBuy createFromParcel(Parcel source) {
			return new VoucherBuy(source);
		}

		@Override
		public VoucherBuy[] newArray(int size) {
			return new VoucherBuy[size];
		}
	};
}
