/*
 * Groups course history entries under a title. getCourse_list is not a plain getter: for each
 * entry it looks up the saved CoursePlayHistoryInfo for the current user and that cid, copies
 * currentTime when a record exists, and stamps the group title onto the entry.
 */
package com.brirobex.ceolesson.entity;

import com.brirobex.ceolesson.CEOLessonApplication;

import java.util.List;

import org.litepal.LitePal;

public class CoursePlayHisParent {
    private String title;
    private List<CoursePlayHisInfo> course_list;

    /**
     * Runs one LitePal query per entry on every call, on the calling thread. course_list must be
     * non-null and getUser_2() must return a user, or this throws NullPointerException.
     */
    public List<CoursePlayHisInfo> getCourse_list() {
        for (CoursePlayHisInfo coursePlayHisInfo : course_list) {
            CoursePlayHistoryInfo coursePlayHistoryInfo = LitePal.where("uid = ? and cid = ?", CEOLessonApplication.getInstance().getUser_2().getId(), coursePlayHisInfo.getCid()).findFirst(CoursePlayHistoryInfo.class);
            if (coursePlayHistoryInfo != null) coursePlayHisInfo.setCurrentTime(coursePlayHistoryInfo.getCurrentTime());
            coursePlayHisInfo.setParentTitle(title);
        }
        return course_list;
    }

    public String getTitle() {
        return title;
    }

    public void setCourse_list(List<CoursePlayHisInfo> course_list) {
        this.course_list = course_list;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
