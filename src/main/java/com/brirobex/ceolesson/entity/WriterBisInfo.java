/*
 * Mutable holder for a writer's name, brief and face plus a business section of has_biz, content,
 * brief and button text. Every value is a raw string; has_biz is not turned into a boolean here,
 * and any field is null until set.
 */
package com.brirobex.ceolesson.entity;

public class WriterBisInfo {

	private String writer_name;
	private String writer_brief;
	private String has_biz;
	/**
	 * These field names also appear in WriterInfo, but nothing here copies values between the two
	 * classes.
	 */
	private String biz_content;
	private String writer_face;
	private String biz_brief;
	private String biz_button;

	public String getBiz_brief() {
		return biz_brief;
	}

	public String getBiz_button() {
		return biz_button;
	}

	public String getBiz_content() {
		return biz_content;
	}

	public String getHas_biz() {
		return has_biz;
	}

	public String getWriter_brief() {
		return writer_brief;
	}

	public String getWriter_face() {
		return writer_face;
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

	public void setHas_biz(String has_biz) {
		this.has_biz = has_biz;
	}

	public void setWriter_brief(String writer_brief) {
		this.writer_brief = writer_brief;
	}

	public void setWriter_face(String writer_face) {
		this.writer_face = writer_face;
	}

	public void setWriter_name(String writer_name) {
		this.writer_name = writer_name;
	}
}
