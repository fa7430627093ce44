/*
 * Keeps the player's current course list in shared preferences: a source type, a list position, a
 * serialized subject pack and a serialized search list. saveSubjectList turns subject details into
 * a CoursePlayPack, writes it as JSON to preferences, and also inserts or updates a LitePal
 * SubjectOrderEntity row keyed by sid and the stored "userId". The no-argument getSubjectList
 * reads the preferences copy, while getSubjectList(sid) and getSubjectOrder read the per-user
 * database row. clear removes only the four preference keys, so database rows outlive it.
 */
package com.brirobex.ceolesson.util;

import android.text.TextUtils;

import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.data.SearchCollegeListData;
import com.brirobex.ceolesson.data.SubjectDetailsData;
import com.brirobex.ceolesson.entity.CoursePlay;
import com.brirobex.ceolesson.entity.CoursePlayPack;
import com.brirobex.ceolesson.entity.SubjectOrderEntity;

import java.util.ArrayList;
import java.util.List;

import app.util2.PrefsUtil;

import org.litepal.LitePal;

public class CoursePlayListController {
    /** 课程来源类型 */
    private static final String COURSE_PLAY_FROM = "course_play_from";
    /** 播放课程所在列表位置 */
    private static final String COURSE_PLAY_POSITION = "course_play_position";
    /** 专题所对应的课程列表 */
    private static final String COURSE_PLAY_SUBJECT = "course_play_subject";
    /** 搜索结果列表 */
    private static final String COURSE_PLAY_SEARCH_LIST = "course_play_search_list";


    /**
     * Returns -1 when no position was saved or after clear; setPosition overwrites it.
     */
    public static int getPosition(){
        return PrefsUtil.getIntOrDefault(CEOLessonApplication.getmAppContext(), COURSE_PLAY_POSITION, -1);
    }
    public static void setPosition(int position){
        PrefsUtil.putInt2(CEOLessonApplication.getmAppContext(), COURSE_PLAY_POSITION, position);
    }
    /**
     * Same -1 default as getPosition, so -1 means no source has been recorded.
     */
    public static int getFrom(){
        return PrefsUtil.getIntOrDefault(CEOLessonApplication.getmAppContext(), COURSE_PLAY_FROM, -1);
    }
    public static void setFrom(int from){
        PrefsUtil.putInt2(CEOLessonApplication.getmAppContext(), COURSE_PLAY_FROM, from);
    }
    /**
     * 保存专题课程列表
     */
    public static void saveSubjectList(SubjectDetailsData data, int sequence){
        // The pack carries subject-level fields plus the whole course list, so it can be restored
        // as one JSON string.
        CoursePlayPack coursePlayPack = new CoursePlayPack();
        coursePlayPack.sid = data.getSid();
        coursePlayPack.s_title = data.getSubject_title();
        // The sequence flag is stored as given and handed back later by getSubjectOrder.
        coursePlayPack.isPositiveSequence = sequence;
        List<CoursePlay> coursePlays = new ArrayList<>();
        for (SubjectDetailsData.CourseListBean courseListBean : data.getCourse_list()) {
            CoursePlay coursePlay = new CoursePlay();
            coursePlay.cid = courseListBean.getCid();
            // sid, subject name and pay flag come from the subject, not the course, so every entry
            // in one pack shares them; note the pack title uses getSubject_title while each entry
            // uses getSubject_name.
            coursePlay.sid = data.getSid();
            coursePlay.title = courseListBean.getCourse_title();
            coursePlay.title_doc = courseListBean.getCourse_slogan();
            coursePlay.subject_title = data.getSubject_name();
            coursePlay.cover_img = courseListBean.getImg();
            coursePlay.isPay = data.getIs_pay();
            coursePlay.video_freetime = courseListBean.getVideo_freetime();
            coursePlay.audio_freetime = courseListBean.getAudio_freetime();
            coursePlay.isVideo = courseListBean.getIsvideo();
            coursePlay.isAudio = courseListBean.getIsaudio();
            coursePlays.add(coursePlay);
        }
        // With an empty course list nothing is written, so the previous preferences value and
        // database row stay as they were.
        if(!coursePlays.isEmpty()) {
            coursePlayPack.coursePlays = coursePlays;
            // The preferences key holds one pack only, so saving another subject replaces it,
            // while the database keeps one row per sid and user.
            PrefsUtil.putString2(CEOLessonApplication.getmAppContext(), COURSE_PLAY_SUBJECT, GsonUtil.toJson(coursePlayPack));
            // Rows are scoped to the user id read from preferences, so another user never sees
            // this ordering.
            String uid = PrefsUtil.getString2(CEOLessonApplication.getmAppContext(), "userId");
            SubjectOrderEntity entity = LitePal.where("sid = ? and uid = ?", data.getSid(), uid).findFirst(SubjectOrderEntity.class);
            if(entity == null) {
                SubjectOrderEntity orderEntity = new SubjectOrderEntity();
                orderEntity.setSid(data.getSid());
                orderEntity.setUid(uid);
                orderEntity.setOrderStr(GsonUtil.toJson(coursePlayPack));
                orderEntity.save();
            }else {
                entity.setOrderStr(GsonUtil.toJson(coursePlayPack));
                // updateAll rewrites orderStr on every row matching sid and uid, not just the one
                // found.
                entity.updateAll("sid = ? and uid = ?", data.getSid(), uid);
            }
        }
    }
    /**
     * Yields null rather than an empty list when nothing is stored, the JSON fails to give a pack,
     * or the pack has no courses.
     */
    public static List<CoursePlay> getSubjectList(){
        String json = PrefsUtil.getString2(CEOLessonApplication.getmAppContext(), COURSE_PLAY_SUBJECT);
        CoursePlayPack pack = null;
        if(json != null && !"".equals(json)){
            pack = GsonUtil.toBean(json, CoursePlayPack.class);
        }
        return pack != null && pack.coursePlays != null && !pack.coursePlays.isEmpty() ? pack.coursePlays : null;
    }
    /**
     * Reads the per-user database copy for one subject; an empty sid, a missing row or an empty
     * stored list all give null.
     */
    public static List<CoursePlay> getSubjectList(String sid){
        if(!TextUtils.isEmpty(sid)){
            String uid = PrefsUtil.getString2(CEOLessonApplication.getmAppContext(), "userId");
            SubjectOrderEntity entity = LitePal.where("sid = ? and uid = ?", sid, uid).findFirst(SubjectOrderEntity.class);
            if (entity != null) {
                String json = entity.getOrderStr();
                CoursePlayPack pack = null;
                if(json != null && !"".equals(json)){
                    pack = GsonUtil.toBean(json, CoursePlayPack.class);
                }
                return pack != null && pack.coursePlays != null && !pack.coursePlays.isEmpty() ? pack.coursePlays : null;
            }else {
                return null;
            }
        }
        return null;
    }
    /**
     * Returns the stored sequence flag only when the pack's sid matches; for example a row for sid
     * "12" saved with sequence 1 gives 1, and a missing row gives -1.
     */
    public static int getSubjectOrder(String sid) {
        SubjectOrderEntity entity = LitePal.where("sid = ? and uid = ?", sid, PrefsUtil.getString2(CEOLessonApplication.getmAppContext(), "userId")).findFirst(SubjectOrderEntity.class);
        if (entity != null) {
            String json = entity.getOrderStr();
            CoursePlayPack pack = null;
            if (json != null && !"".equals(json)) {
                pack = GsonUtil.toBean(json, CoursePlayPack.class);
            }
            return pack != null && pack.sid.equals(sid) ? pack.isPositiveSequence : -1;
        }else {
            return -1;
        }
    }
    /**
     * 保存搜索列表
     * @param searchList 搜索结果列表
     * */
    public static void saveFromSearch(List<SearchCollegeListData> searchList){
        // Only id, sid, title, description and image are copied; pay flags, free times and media
        // flags keep their defaults.
        List<CoursePlay> coursePlays = new ArrayList<>();
        for(SearchCollegeListData searchCollegeListData : searchList){
            CoursePlay coursePlay = new CoursePlay();
            coursePlay.cid = searchCollegeListData.getId();
            coursePlay.sid = searchCollegeListData.getSid();
            coursePlay.title = searchCollegeListData.getTitle();
            coursePlay.title_doc = searchCollegeListData.getTitledesc();
            coursePlay.cover_img = searchCollegeListData.getImg();
            coursePlays.add(coursePlay);
        }
        // An empty result list is still written as a JSON array, so getFromSearch then parses it
        // instead of returning null.
        PrefsUtil.putString2(CEOLessonApplication.getmAppContext(), COURSE_PLAY_SEARCH_LIST, GsonUtil.toJson(coursePlays));
    }
    public static List<CoursePlay> getFromSearch(){
        String json = PrefsUtil.getString2(CEOLessonApplication.getmAppContext(), COURSE_PLAY_SEARCH_LIST);
        // null only when nothing was saved or after clear.
        return json != null && !"".equals(json) ? GsonUtil.toList(json, CoursePlay.class) : null;
    }
    /**
     * Database SubjectOrderEntity rows are untouched, so getSubjectList(sid) and getSubjectOrder
     * still answer after this.
     */
    public static void clear(){
        PrefsUtil.remove2(CEOLessonApplication.getmAppContext(), COURSE_PLAY_FROM);
        PrefsUtil.remove2(CEOLessonApplication.getmAppContext(), COURSE_PLAY_POSITION);
        PrefsUtil.remove2(CEOLessonApplication.getmAppContext(), COURSE_PLAY_SEARCH_LIST);
        PrefsUtil.remove2(CEOLessonApplication.getmAppContext(), COURSE_PLAY_SUBJECT);
    }
}
