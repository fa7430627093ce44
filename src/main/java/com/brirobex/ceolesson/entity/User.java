/*
 * Represents a user built either from a server JSON object or from explicit values. Its three
 * membership fields are mirrored into a UserExtra row keyed by the user's id in the LitePal
 * database. The membership setters write to that row at once, and the matching getters fall back
 * to it when the in-memory value is empty, so membership state comes back even when a User is
 * rebuilt from data that lacks it. The other fields are public and can be changed directly, with
 * no persistence.
 */
package com.brirobex.ceolesson.entity;

import android.text.TextUtils;

import k.auth.BaseEntity;
import app.core.exception.ParseException2;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * 用户类
 */
public class User extends BaseEntity {

	/**
	 * Serves as the uid key for every UserExtra lookup and insert below, so it must be set before
	 * any membership setter or getter runs.
	 */
	public String id;

	public String mobile;

	public String password;

	public String nickname;

	/** 融云 token */
	public String rc_token;

	public String avatar;

	public String avatarbig;

	public String lng, lat;

	public String regdate;
	public String token;

	public String username;

	public String email;

	public String deviceid;

	public String usercode;
	public String userjob;

	/**
	 * In the JSON constructor this holds the is_qq_binded integer turned into text, for example
	 * "1". The other constructor stores whatever its qq argument is.
	 */
	public String qq;

	/**
	 * The JSON constructor fills this from is_wechat_binded the same way, but the other
	 * constructor fills it from its teamname argument.
	 */
	public String wechat;

	public String teamid;

	public String deptname;

	public String deptid;

	public String device_sn;

	public String user_secret;

	public String is_manager;

	public String is_reg;

	private String is_set_password;

	private String rand_password;

	/**
	 * 用户最后登录时间
	 */
	public String lastlogintime;

	/**
	 * 客户端版本号
	 */
	public String lastloginversion;

	/**
	 * A null json leaves every field at its default, null or 0, and does no database work. Keys
	 * and fields do not always share names: uid goes to id, job to userjob, avatar_large to
	 * avatarbig, profile to deptid, company to deptname and reg_time to regdate. Only
	 * JSONException is turned into ParseException2; any other exception passes through unchanged.
	 */
	public User(JSONObject json) throws ParseException2 {
		if (json != null) {
			try {
				this.id = get(json, "uid");
				this.username = get(json, "username");
				this.nickname = get(json, "nickname");
				// password, teamid and is_manager are always set to the empty string here,
				// whatever the JSON holds.
				this.password = "";
				this.userjob = get(json, "job");
				this.mobile = get(json, "mobile");
				this.email = get(json, "email");
				this.qq = String.valueOf(getInt(json, "is_qq_binded"));
				this.wechat = String.valueOf(getInt(json, "is_wechat_binded"));
				this.avatar = get(json, "avatar");
				this.avatarbig = get(json, "avatar_large");
				this.teamid = "";
				this.deptid = get(json, "profile");
				this.deptname = get(json, "company");
				this.lng = get(json, "lng");
				this.lat = get(json, "lat");
				this.rc_token = get(json, "rc_token");
				this.usercode = get(json, "usercode");
				this.deviceid = get(json, "deviceid");
				this.lastlogintime = get(json, "lastlogintime");
				this.lastloginversion = get(json, "lastloginversion");
				this.regdate = get(json, "reg_time");
				this.token = get(json, "token");
				this.is_manager = "";
				this.workmate_time = get(json, "workmate_time");
				// A missing is_reg key gives "" instead of an exception, so isNewUser returns
				// false for such a user.
				if (json.has("is_reg")) {
					this.is_reg = get(json, "is_reg");
				} else {
					is_reg = "";
				}

				this.device_sn = get(json, "device_sn");
				this.user_secret = get(json, "user_secret");
				this.is_set_password = get(json, "is_set_password");
				this.rand_password = get(json, "rand_password");

				// These calls must come after id is assigned, because each one looks up or creates
				// the UserExtra row for that id. Each call runs its own query and save, so one
				// parse writes that row up to three times.
				setVip_start_time(get(json, "vip_start_time"));
				setVip_end_time(get(json, "vip_end_time"));
				setIs_vip(getInt(json, "is_vip"));

				// Logs the toString text, in which the password and both tokens appear as ***.
				this.log_i(this.toString());
			} catch (JSONException e) {
				throw new ParseException2(e);
			}
		}
	}

	/**
	 * Sets only the given fields; deviceid, device_sn, user_secret, rand_password, is_manager and
	 * the membership fields stay null or 0. No UserExtra row is touched. The teamname argument is
	 * stored in the wechat field.
	 */
	public User(String id, String mobile, String password, String nickname, String rc_token, String avatar, String avatarbig, String lng, String lat, String lastlogintime, String lastloginversion, String regdate, String token, String username, String email, String workmate_time, String usercode, String userjob, String qq, String teamname, String teamid, String deptname, String deptid, String is_set_password,
			String is_reg ) {
		super();
		this.id = id;
		this.mobile = mobile;
		this.password = password;
		this.nickname = nickname;
		this.rc_token = rc_token;
		this.avatar = avatar;
		this.avatarbig = avatarbig;
		this.lng = lng;
		this.lat = lat;
		this.lastlogintime = lastlogintime;
		this.lastloginversion = lastloginversion;
		this.regdate = regdate;
		this.token = token;
		this.username = username;
		this.email = email;
		this.workmate_time = workmate_time;
		this.usercode = usercode;
		this.userjob = userjob;
		this.qq = qq;
		this.wechat = teamname;
		this.teamid = teamid;
		this.deptname = deptname;
		this.deptid = deptid;
		this.is_set_password = is_set_password;
		this.is_reg = is_reg;

	}

	// Credentials are masked because this text is written to the log.
	@Override
	public String toString() {
		// The label teamname prints the wechat field, matching what the second constructor stores
		// there.
		return "User [id=" + id + ", mobile=" + mobile + ", password=***" + ", nickname=" + nickname + ", rc_token=***" + ", avatar=" + avatar + ", avatarbig=" + avatarbig + ", lng=" + lng + ", lat=" + lat + ", lastlogintime=" + lastlogintime
				+ ", lastloginversion=" + lastloginversion + ", regdate=" + regdate + ", token=***" + ", username=" + username + ", email=" + email + ", deviceid=" + deviceid + ", usercode=" + usercode + ", userjob=" + userjob + ", qq=" + qq + ", teamname=" + wechat
				+ ", teamid=" + teamid + ", deptname=" + deptname + ", deptid=" + deptid + ", is_manager=" + is_manager + "]";
	}

	public boolean isNewUser() {
		// True only for the exact text "1"; null, "" or any other value gives false.
		return "1".equals(is_reg);
	}

	public String getId() {
		return id;
	}

	public String getIs_set_password() {
		return is_set_password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUserjob() {
		return userjob;
	}

	public String getusercode() {
		return usercode;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getQq() {
		return qq;
	}

	public String getWechat() {
		return wechat;
	}

	public String getTeamid() {
		return teamid;
	}

	/**
	 * Returns deptname, which the JSON constructor fills from the company key.
	 */
	public String getcompany() {
		return deptname;
	}

	public String getDeptid() {
		return deptid;
	}

	public String getIs_manager() {
		return is_manager;
	}

	public String getIs_reg() {
		return is_reg;
	}

	public String getDevice_sn() {
		return device_sn;
	}

	public String getUser_secret() {
		return user_secret;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getRand_password() {
		return rand_password;
	}

	public String getToken() {
		return token;
	}

	/**
	 * @return the rc_token
	 */
	public String getRc_token() {
		return rc_token;
	}

	/**
	 * @return the avatar
	 */
	public String getAvatar() {
		return avatar;
	}

	/**
	 * @return the avatarbig
	 */
	public String getAvatarbig() {
		return avatarbig;
	}

	/**
	 * @return the lng
	 */
	public String getLng() {
		return lng;
	}

	/**
	 * @return the lat
	 */
	public String getLat() {
		return lat;
	}

	/**
	 * @return the lastlogintime
	 */
	public String getLastlogintime() {
		return lastlogintime;
	}

	/**
	 * @return the lastloginversion
	 */
	public String getLastloginversion() {
		return lastloginversion;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIs_set_password(String is_set_password) {
		this.is_set_password = is_set_password;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUserjob(String userjob) {
		this.userjob = userjob;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setTeamid(String teamid) {
		this.teamid = teamid;
	}

	public void setDeptid(String deptid) {
		this.deptid = deptid;
	}

	public void setIs_manager(String is_manager) {
		this.is_manager = is_manager;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	public void setRand_password(String rand_password) {
		this.rand_password = rand_password;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * @param avatar
	 *            the avatar to set
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * @param avatarbig
	 *            the avatarbig to set
	 */
	public void setAvatarbig(String avatarbig) {
		this.avatarbig = avatarbig;
	}

	/**
	 * @param lng
	 *            the lng to set
	 */
	public void setLng(String lng) {
		this.lng = lng;
	}

	/**
	 * @param lat
	 *            the lat to set
	 */
	public void setLat(String lat) {
		this.lat = lat;
	}

	/**
	 * @param lastlogintime
	 *            the lastlogintime to set
	 */
	public void setLastlogintime(String lastlogintime) {
		this.lastlogintime = lastlogintime;
	}

	/**
	 * @param lastloginversion
	 *            the lastloginversion to set
	 */
	public void setLastloginversion(String lastloginversion) {
		this.lastloginversion = lastloginversion;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public void setcompany(String deptname) {
		this.deptname = deptname;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getworkmate_time() {
		return workmate_time;
	}

	public String workmate_time;

	private int is_vip;
	private String vip_start_time;

	/**
	 * Updates this object first. It then finds the first UserExtra row whose uid equals id and
	 * saves the new value into it, or, when no row exists, creates and saves a new row that
	 * carries only this value and the uid. Other columns of an existing row keep their values.
	 */
	public void setVip_end_time(String vip_end_time) {
		this.vip_end_time = vip_end_time;

		UserExtra userExtra = LitePal.where("uid = ?", id)
		.findFirst(UserExtra.class);
		if(userExtra!=null){
			userExtra.setVip_end_time(vip_end_time);
			userExtra.save();
		}else{
			userExtra = new UserExtra();
			userExtra.setVip_end_time(vip_end_time);
			userExtra.setUid(id);
			userExtra.save();
		}
	}

	public void setVip_start_time(String vip_start_time) {
		this.vip_start_time = vip_start_time;

		UserExtra userExtra = LitePal.where("uid = ?", id)
		.findFirst(UserExtra.class);
		if(userExtra!=null){
			userExtra.setVip_start_time(vip_start_time);
			userExtra.save();
		}else{
			userExtra = new UserExtra();
			userExtra.setVip_start_time(vip_start_time);
			userExtra.setUid(id);
			userExtra.save();
		}
	}

	/**
	 * Works the same way as setVip_end_time. A stored 0 cannot be told apart from an unset value
	 * when getIs_vip reads it back.
	 */
	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
		UserExtra userExtra = LitePal.where("uid = ?", id)
		.findFirst(UserExtra.class);
		if(userExtra!=null){
			userExtra.setIs_vip(is_vip);
			userExtra.save();
		}else{
			userExtra = new UserExtra();
			userExtra.setIs_vip(is_vip);
			userExtra.setUid(id);
			userExtra.save();
		}
	}

	private String vip_end_time;

	public String getVip_end_time() {

		// A null or empty value triggers a read of the UserExtra row for id, and a value found
		// there is cached in the field so later calls skip the query. If the row lacks a value
		// too, the query runs again on every call.
		if(TextUtils.isEmpty(vip_end_time)){
			UserExtra userExtra = LitePal.where("uid = ?", id)
			.findFirst(UserExtra.class);
			if(userExtra!=null){
				vip_end_time = userExtra.getVip_end_time();
			}
		}
		return vip_end_time;
	}

	public String getVip_start_time() {
		// Uses the same fallback and caching as getVip_end_time.
		if(TextUtils.isEmpty(vip_start_time)){
			UserExtra userExtra = LitePal.where("uid = ?", id)
			.findFirst(UserExtra.class);
			if(userExtra!=null){
				vip_start_time = userExtra.getVip_start_time();
			}
		}
		return vip_start_time;
	}

	public int getIs_vip() {
		// Treats 0 as unknown. With 0 in memory and 1 stored, this returns 1 and keeps it; if the
		// row also holds 0, or no row exists, every call queries again.
		if(is_vip==0){
			UserExtra userExtra = LitePal.where("uid = ?", id)
			.findFirst(UserExtra.class);
			if(userExtra!=null){
				is_vip = userExtra.getIs_vip();
			}
		}
		return is_vip;
	}


}
