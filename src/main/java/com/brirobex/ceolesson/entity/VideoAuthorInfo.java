/*
 * Mutable holder for an author's profile fields (id, name, dy_number, introduce, avatar,
 * backdrop), all strings with no validation. There is only the implicit constructor, so every
 * field is null until its setter runs.
 */
package com.brirobex.ceolesson.entity;

public class VideoAuthorInfo {

	private String id;
	private String name;
	private String dy_number;
	private String introduce;
	private String avatar;
	private String backdrop;

	public String getAvatar() {
		return avatar;
	}

	public String getBackdrop() {
		return backdrop;
	}

	public String getDy_number() {
		return dy_number;
	}

	public String getId() {
		return id;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getName() {
		return name;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBackdrop(String backdrop) {
		this.backdrop = backdrop;
	}

	public void setDy_number(String dy_number) {
		this.dy_number = dy_number;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public void setName(String name) {
		this.name = name;
	}
}
