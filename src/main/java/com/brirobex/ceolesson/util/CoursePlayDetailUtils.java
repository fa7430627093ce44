package com.brirobex.ceolesson.util;

import android.content.Context;
import android.text.TextUtils;

import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.data.CurriculumDetailsData;
import com.brirobex.ceolesson.db.CoursePlayDetail;
import com.brirobex.ceolesson.entity.RadioDetailEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util2.PrefsUtil;

/**
 * Bookkeeping of use time for the usage upload (SendUserDataToServer): LitePal rows of
 * db.CoursePlayDetail with start and end times in ms, keytype 0 = playing (audioSource "Academy"
 * for a course, "RadioStation" for the radio), 1 = staying on a course page, 2 = the app in use.
 * Also keeps the subject type chosen for the next purchase and the trial time a share added to a
 * course.
 */
public class CoursePlayDetailUtils {
    private static CoursePlayDetailUtils instance;
    private String subjectBuyType;
    private CoursePlayDetail playRow;
    private CoursePlayDetail viewRow;
    private CoursePlayDetail appRow;

    public static synchronized CoursePlayDetailUtils getInstance() {
        if (instance == null) {
            instance = new CoursePlayDetailUtils();
        }
        return instance;
    }

    private static Context context() {
        return CEOLessonApplication.getmAppContext();
    }

    private static String uid() {
        return PrefsUtil.getString2(context(), "userId");
    }

    /** "1" buys the video version of the subject, "0" the audio one, "" the subject as a whole. */
    public void setSubjectBuyType(String subjectBuyType) {
        this.subjectBuyType = subjectBuyType;
    }

    public String getSubjectBuyType() {
        return subjectBuyType;
    }

    public boolean isVideoSubjectBuy() {
        return "1".equals(subjectBuyType);
    }

    private static String extendKey(String cid) {
        return "course_extend_seconds_" + uid() + "_" + cid;
    }

    /** Seconds a share added to the trial of the course (0 if none). */
    public int getExtendSeconds(String cid) {
        return PrefsUtil.getInt2(context(), extendKey(cid));
    }

    public boolean hadExtendSeconds(String cid) {
        return getExtendSeconds(cid) > 0;
    }

    /**
     * Adds the share reward (minutes) to the course's trial once. Returns true when nothing was
     * added (already extended, or no reward set), false when the trial was extended now.
     */
    public boolean saveCourseExtendTime(String cid, String minutes) {
        if (TextUtils.isEmpty(cid) || hadExtendSeconds(cid)) {
            return true;
        }
        int seconds = 0;
        try {
            seconds = Integer.parseInt(minutes.trim()) * 60;
        } catch (Exception e) {
        }
        if (seconds <= 0) {
            return true;
        }
        PrefsUtil.putInt2(context(), extendKey(cid), seconds);
        return false;
    }

    private static CoursePlayDetail newRow(int keytype, String cid) {
        CoursePlayDetail row = new CoursePlayDetail();
        row.setUid(uid());
        row.setCid(cid);
        row.setKeytype(keytype);
        row.setDate(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
        row.setStartTime(System.currentTimeMillis());
        return row;
    }

    /** Ends the row at the current time and stores it; rows of a user that is not logged in are dropped. */
    private static void close(CoursePlayDetail row) {
        if (row != null && !TextUtils.isEmpty(row.getUid())) {
            row.setEndTime(System.currentTimeMillis());
            row.save();
        }
    }

    /** Starts the row of the app's use time (after each upload). */
    public void saveAppStartTime() {
        appRow = newRow(2, "");
        close(appRow);
    }

    public void saveStartTime(CurriculumDetailsData data) {
        if (data == null) {
            return;
        }
        playRow = newRow(0, data.getCid());
        playRow.setAudioSource("Academy");
        close(playRow);
    }

    public void saveStartTime(RadioDetailEntity radio) {
        if (radio == null) {
            return;
        }
        playRow = newRow(0, radio.getCid());
        playRow.setAudioSource("RadioStation");
        playRow.setRadioId(radio.getRadioid());
        close(playRow);
    }

    public void updatePlayTime(CurriculumDetailsData data) {
        if (data != null && playRow != null && TextUtils.equals(playRow.getCid(), data.getCid())) {
            close(playRow);
        }
        close(appRow);
    }

    public void updatePlayTime(RadioDetailEntity radio, int position) {
        if (radio != null && playRow != null && TextUtils.equals(playRow.getRadioId(), radio.getRadioid())) {
            close(playRow);
        }
        close(appRow);
    }

    public void saveViewStartTime(String cid, String sid) {
        viewRow = newRow(1, cid);
        close(viewRow);
    }

    public void updateViewEndTime(String cid, String sid) {
        if (viewRow != null && TextUtils.equals(viewRow.getCid(), cid)) {
            close(viewRow);
            viewRow = null;
        }
        close(appRow);
    }
}
