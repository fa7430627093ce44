/*
 * Plain holder for one date's usage record: a date and duration plus two lists of per-item
 * entries, all kept as strings. Nothing here parses or checks the values, and fields stay null
 * until the setters are called.
 */
package com.brirobex.ceolesson.entity;

import java.util.List;

public class UseAgeData {

	private String date;
	private String duration;
	/**
	 * Setters store the given list reference and getters return it, so later edits by a caller
	 * show through this object.
	 */
	private List<CourseViewListBean> course_view_list;
	private List<RadioListBean> radio_list;

	public List<CourseViewListBean> getCourse_view_list() {
		return course_view_list;
	}

	public String getDate() {
		return date;
	}

	public String getDuration() {
		return duration;
	}

	public List<RadioListBean> getRadio_list() {
		return radio_list;
	}

	public void setCourse_view_list(List<CourseViewListBean> course_view_list) {
		this.course_view_list = course_view_list;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setRadio_list(List<RadioListBean> radio_list) {
		this.radio_list = radio_list;
	}

	/**
	 * One viewed-course entry keyed by cid, with its end, stay and view times as unparsed strings.
	 */
	public static class CourseViewListBean {

		private String cid;
		private String end_time;
		private String stay_time;
		private String view_time;

		public String getCid() {
			return cid;
		}

		public String getEnd_time() {
			return end_time;
		}

		public String getStay_time() {
			return stay_time;
		}

		public String getView_time() {
			return view_time;
		}

		public void setCid(String cid) {
			this.cid = cid;
		}

		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}

		public void setStay_time(String stay_time) {
			this.stay_time = stay_time;
		}

		public void setView_time(String view_time) {
			this.view_time = view_time;
		}
	}

	/**
	 * Like CourseViewListBean but keyed by radioid, and with no stay_time field.
	 */
	public static class RadioListBean {

		private String radioid;
		private String end_time;
		private String view_time;

		public String getEnd_time() {
			return end_time;
		}

		public String getRadioid() {
			return radioid;
		}

		public String getView_time() {
			return view_time;
		}

		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}

		public void setRadioid(String radioid) {
			this.radioid = radioid;
		}

		public void setView_time(String view_time) {
			this.view_time = view_time;
		}
	}
}
