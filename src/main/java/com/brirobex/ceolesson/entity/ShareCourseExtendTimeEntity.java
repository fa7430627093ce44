/*
 * LitePal row that pairs a cid with a minute count kept as text and converts that count to seconds
 * when asked.
 */
package com.brirobex.ceolesson.entity;

import com.brirobex.ceolesson.util.BaseUtil;

import org.litepal.crud.LitePalSupport;

public class ShareCourseExtendTimeEntity extends LitePalSupport {



    private long id;

    public String getCid() {
        return cid;
    }

    public String getExtendMin() {
        return extendMin;
    }

    /**
     * Recomputes the value from extendMin on every call and stores it. For example, "5" gives 300,
     * and null or non-numeric text gives 0; a count above Integer.MAX_VALUE / 60 wraps around
     * silently.
     */
    public int getExtendSecond() {
        try {
            extendSecond = Integer.parseInt(extendMin)*60;
        }catch (Exception e){
            extendSecond=0;
        }
        return extendSecond;
    }

    private String cid;
    private String extendMin;
    private int extendSecond;
    /**
     * Set once, when the object is created, from BaseUtil.getnowdaytimestr(); no method here
     * changes it.
     */
    private String started_at= BaseUtil.getnowdaytimestr();

    public long getId() {
        return id;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setExtendMin(String extendMin) {
        this.extendMin = extendMin;
    }

    public void setId(long id) {
        this.id = id;
    }
}
