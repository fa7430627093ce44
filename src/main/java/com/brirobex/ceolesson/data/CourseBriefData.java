/*
 * Serializable summary of one course, with public fields that are read and written directly and a
 * toString for logging. There are no accessors or validation, so any caller may change any field.
 */
package com.brirobex.ceolesson.data;

import java.io.Serializable;

public class CourseBriefData implements Serializable {

    public String cid;                        //课程编号
    public String sid;                        //专题编号
    public String title;                      //课程名称
    public String doc;                        //课程详情
    public String subject_title;              //专题名称
    public String cover;                      //课程封面
    /**
     * The three flags default to false until assigned; the String fields stay null.
     */
    public boolean isPay;                     //是否已购买
    public boolean isShow;                      //是否显示
    public boolean isPlaying;                      //是否正在播放

    /**
     * Prints all nine fields; null strings appear as the word null inside quotes, e.g. cid='null'.
     */
    @Override
    public String toString() {
        return "CourseBriefData{" +
                "cid='" + cid + '\'' +
                ", sid='" + sid + '\'' +
                ", title='" + title + '\'' +
                ", doc='" + doc + '\'' +
                ", subject_title='" + subject_title + '\'' +
                ", cover='" + cover + '\'' +
                ", isPay=" + isPay +
                ", isShow=" + isShow +
                ", isPlaying=" + isPlaying +
                '}';
    }
}
