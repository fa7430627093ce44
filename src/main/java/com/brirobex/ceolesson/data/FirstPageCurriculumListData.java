/*
 * Models a curriculum list grouped into titled sections, each with a month and its own courses,
 * and can flatten that list for display. The outer object holds a total count and the
 * ListItemsBean groups, and each group holds CourseListBean entries. analysis() walks the groups
 * and then their courses in order, wrapping each course with its group's title in an AnalysisList.
 * Every nested type implements Serializable, so the whole tree can be written with Java
 * serialization.
 */
package com.brirobex.ceolesson.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import k.auth.BaseEntity;

public class FirstPageCurriculumListData extends BaseEntity implements Serializable{

    /**
     * An int, unlike the String counts in other list types. It is 0 when never set and is
     * independent of listItems.size().
     */
    private int totalcount;
    /**
     * Must be non-null before analysis() is called, or its loop throws NullPointerException.
     */
    private List<ListItemsBean> listItems;

    public static class ListItemsBean implements Serializable {
        private String title;
        /**
         * Plain int that is 0 when never set; no range is checked here.
         */
        private int month;
        private List<CourseListBean> course_list;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public List<CourseListBean> getCourse_list() {
            return course_list;
        }

        public void setCourse_list(List<CourseListBean> course_list) {
            this.course_list = course_list;
        }

        /**
         * The same simple name also appears in CourseBean with different fields, so refer to this
         * one as ListItemsBean.CourseListBean.
         */
        public static class CourseListBean implements Serializable {

            private String id;
            private String isvideo;
            private String isebook;
            private String lasttime;
            private String title;
            private String sid;
            private String sname;
            private String img;
            /**
             * play_num and is_finish are ints that default to 0 when absent. Every other scalar
             * field is a String that stays null when unset.
             */
            private int play_num;

            private int is_finish;
            /**
             * May be null; no getter here substitutes an empty list.
             */
            private List<String> tags;
            private String audio_url;
            private String titledesc;
            private String status;
            private String update_time_format;
            private String isaudio;
            private String duration;
            private String regdate;
            private String regdate_title;
            private String length;
            private String curriculumCategory;
            private String status_online;
            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getIsvideo() {
                return isvideo;
            }

            public void setIsvideo(String isvideo) {
                this.isvideo = isvideo;
            }

            public String getIsebook() {
                return isebook;
            }

            public void setIsebook(String isebook) {
                this.isebook = isebook;
            }

            public String getLasttime() {
                return lasttime;
            }

            public void setLasttime(String lasttime) {
                this.lasttime = lasttime;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSid() {
                return sid;
            }

            public void setSid(String sid) {
                this.sid = sid;
            }

            public String getSname() {
                return sname;
            }

            public void setSname(String sname) {
                this.sname = sname;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public int getPlay_num() {
                return play_num;
            }

            public void setPlay_num(int play_num) {
                this.play_num = play_num;
            }

            public int getIs_finish() {
                return is_finish;
            }

            public void setIs_finish(int is_finish) {
                this.is_finish = is_finish;
            }

            public List<String> getTags() {
                return tags;
            }

            public void setTags(List<String> tags) {
                this.tags = tags;
            }

            public String getAudio_url() {
                return audio_url;
            }

            public void setAudio_url(String audio_url) {
                this.audio_url = audio_url;
            }

            public String getTitledesc() {
                return titledesc;
            }

            public void setTitledesc(String titledesc) {
                this.titledesc = titledesc;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getUpdate_time_format() {
                return update_time_format;
            }

            public void setUpdate_time_format(String update_time_format) {
                this.update_time_format = update_time_format;
            }

            public String getIsaudio() {
                return isaudio;
            }

            public void setIsaudio(String isaudio) {
                this.isaudio = isaudio;
            }

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public String getRegdate() {
                return regdate;
            }

            public void setRegdate(String regdate) {
                this.regdate = regdate;
            }

            public String getRegdate_title() {
                return regdate_title;
            }

            public void setRegdate_title(String regdate_title) {
                this.regdate_title = regdate_title;
            }

            public String getLength() {
                return length;
            }

            public void setLength(String length) {
                this.length = length;
            }

            public String getCurriculumCategory() {
                return curriculumCategory;
            }

            public void setCurriculumCategory(String curriculumCategory) {
                this.curriculumCategory = curriculumCategory;
            }

            public String getStatus_online() {
                return status_online;
            }

            public void setStatus_online(String status_online) {
                this.status_online = status_online;
            }
        }
    }

    public List<ListItemsBean> getListItems() {
        return listItems;
    }

    public void setListItems(List<ListItemsBean> listItems) {
        this.listItems = listItems;
    }

    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    /**
     * Flattens the grouped lists into one entry per course, each tagged with its group's title.
     */
    public List<AnalysisList> analysis(){
        // A fresh list is built on each call, so edits to the result do not change listItems, but
        // the course objects inside it are shared.
        List<AnalysisList> l = new ArrayList<>();
        // Order is kept: groups in listItems order, then courses in each group's order. For group
        // "A" with courses c1 and c2 and group "B" with c3, the result is (A,c1), (A,c2), (B,c3).
        // A group with an empty course_list adds nothing, and a group whose course_list is null
        // throws NullPointerException.
        for (ListItemsBean bean : listItems){
            for (ListItemsBean.CourseListBean b : bean.getCourse_list()){
                AnalysisList a = new AnalysisList();
                // Reads the private field directly, which the enclosing class may do for its
                // nested classes. A null group title is copied as null.
                a.title = bean.title;
                // Stores the same CourseListBean reference, not a copy, so a change made through
                // an entry also shows in the grouped data.
                a.data = b;
                l.add(a);
            }
        }
        return l;
    }

    /**
     * Non-static inner class, so each instance holds a hidden reference to the
     * FirstPageCurriculumListData that created it. Serializing an entry therefore also writes that
     * whole enclosing object, which works only because the outer class is Serializable. Its fields
     * are public and are set directly by analysis().
     */
    public class AnalysisList implements Serializable{
        public String title;
        public ListItemsBean.CourseListBean data;
    }
}
