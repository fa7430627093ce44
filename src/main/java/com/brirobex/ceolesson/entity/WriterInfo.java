/*
 * Mutable holder for a full writer record: ids, profile text, face, course and business fields,
 * and a registration date. It carries all seven fields of WriterBisInfo under the same names plus
 * nine more, yet no code here converts one class into the other. Every value is a raw string with
 * no parsing, so fields are null until their setters run.
 */
package com.brirobex.ceolesson.entity;

public class WriterInfo {

	private String id;
	private String uid;
	private String writer_name;
	private String writer_brief;
	private String writer_intro;
	private String writer_face;
	private String writer_courses;
	private String regdate;
	/**
	 * has_biz stays a string; callers decide how to read it, since no boolean form is offered.
	 */
	private String has_biz;
	private String biz_content;
	private String biz_brief;
	private String biz_button;
	private String ddid;
	/**
	 * cids and sids are single strings like writer_courses; nothing here splits them into separate
	 * ids or checks their format.
	 */
	private String cids;
	private String top_frame;
	private String sids;

	/**
	 * Accessors only store and return the given reference, with no trimming, defaults or null
	 * checks.
	 */
	public String getBiz_brief() {
		return biz_brief;
	}

	public String getBiz_button() {
		return biz_button;
	}

	public String getBiz_content() {
		return biz_content;
	}

	public String getCids() {
		return cids;
	}

	public String getDdid() {
		return ddid;
	}

	public String getHas_biz() {
		return has_biz;
	}

	public String getId() {
		return id;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getSids() {
		return sids;
	}

	public String getTop_frame() {
		return top_frame;
	}

	public String getUid() {
		return uid;
	}

	public String getWriter_brief() {
		return writer_brief;
	}

	public String getWriter_courses() {
		return writer_courses;
	}

	public String getWriter_face() {
		return writer_face;
	}

	public String getWriter_intro() {
		return writer_intro;
	}

	public String getWriter_name() {
		return writer_name;
	}

	public void setBiz_brief(String biz_brief) {
		this.biz_brief = biz_brief;
	}

	public void setBiz_button(String biz_button) {
		this.biz_button = biz_button;
	}

	public void setBiz_content(String biz_content) {
		this.biz_content = biz_content;
	}

	public void setCids(String cids) {
		this.cids = cids;
	}

	public void setDdid(String ddid) {
		this.ddid = ddid;
	}

	public void setHas_biz(String has_biz) {
		this.has_biz = has_biz;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	public void setSids(String sids) {
		this.sids = sids;
	}

	public void setTop_frame(String top_frame) {
		this.top_frame = top_frame;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setWriter_brief(String writer_brief) {
		this.writer_brief = writer_brief;
	}

	public void setWriter_courses(String writer_courses) {
		this.writer_courses = writer_courses;
	}

	public void setWriter_face(String writer_face) {
		this.writer_face = writer_face;
	}

	public void setWriter_intro(String writer_intro) {
		this.writer_intro = writer_intro;
	}

	public void setWriter_name(String writer_name) {
		this.writer_name = writer_name;
	}
}
