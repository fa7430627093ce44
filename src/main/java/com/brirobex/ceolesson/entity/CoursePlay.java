/*
 * Serializable course-playback descriptor with public string fields, so it can be placed in a
 * Bundle or Intent extra. toString lists every field except sid, so sid never appears in that
 * output.
 */
package com.brirobex.ceolesson.entity;

import java.io.Serializable;

public class CoursePlay implements Serializable {
    public String cid;
    public String title;
    public String cover_img;
    public String title_doc;
    public String subject_title;
    public String isPay;
    public String video_freetime;
    public String audio_freetime;
    public String isVideo;
    public String isAudio;
    public String sid;

    @Override
    public String toString() {
        return "CoursePlay{" +
                "cid='" + cid + '\'' +
                ", title='" + title + '\'' +
                ", cover_img='" + cover_img + '\'' +
                ", title_doc='" + title_doc + '\'' +
                ", subject_title='" + subject_title + '\'' +
                ", isPay='" + isPay + '\'' +
                ", video_freetime='" + video_freetime + '\'' +
                ", audio_freetime='" + audio_freetime + '\'' +
                ", isVideo='" + isVideo + '\'' +
                ", isAudio='" + isAudio + '\'' +
                '}';
    }
}
