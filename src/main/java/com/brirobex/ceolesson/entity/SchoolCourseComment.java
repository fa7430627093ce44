/*
 * Builds one course comment from a JSON object, copying nine named keys into string fields through
 * the getJsonString helper inherited from BaseEntity. Every value stays a string, including the
 * like count and the flags, so callers parse any number themselves.
 */
package com.brirobex.ceolesson.entity;

import k.auth.BaseEntity;
import app.core.exception.ParseException2;

import org.json.JSONObject;

public class SchoolCourseComment extends BaseEntity{
	private String comment_id;
	private String uid;
	private String content;
	private String zan_num;
	private String create_time;
	private String nickname;
	private String image_url;
	private String is_zan;
	private String is_hide;

	
	/**
	 * Any exception thrown while the keys are read, checked or unchecked, is wrapped in
	 * ParseException2. A caller therefore gets either a fully built object or an exception, never
	 * a half-filled comment. The order of the setter calls does not matter, since each one writes
	 * a separate field.
	 */
	public SchoolCourseComment(JSONObject json) throws ParseException2 {
		try{
			this.setComment_id(getJsonString(json,"comment_id"));
			this.setUid(getJsonString(json,"uid"));
			this.setIs_hide(getJsonString(json,"is_hide"));
			this.setContent(getJsonString(json,"content"));
			this.setZan_num(getJsonString(json,"zan_num"));
			this.setCreate_time(getJsonString(json,"create_time"));
			this.setImage_url(getJsonString(json,"image_url"));
			this.setNickname(getJsonString(json,"nickname"));
			this.setIs_zan(getJsonString(json,"is_zan"));
		}catch(Exception e) {
			throw new ParseException2(e);
		}
	}

	public String getComment_id() {
		return comment_id;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getIs_hide() {
		return is_hide;
	}

	public String getIs_zan() {
		return is_zan;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUid() {
		return uid;
	}

	public String getZan_num() {
		return zan_num;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public void setIs_hide(String is_hide) {
		this.is_hide = is_hide;
	}

	public void setIs_zan(String is_zan) {
		this.is_zan = is_zan;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setZan_num(String zan_num) {
		this.zan_num = zan_num;
	}

}
