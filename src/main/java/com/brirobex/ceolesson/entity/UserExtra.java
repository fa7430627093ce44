/*
 * LitePal row that keeps a user's membership flag and start and end times per uid. User's
 * membership setters create or update it, and User's getters read it when their own values are
 * empty or 0.
 */
package com.brirobex.ceolesson.entity;

import org.litepal.crud.LitePalSupport;

public class UserExtra extends LitePalSupport {

    public int getIs_vip() {
        return is_vip;
    }

    public String getUid() {
        return uid;
    }

    public String getVip_end_time() {
        return vip_end_time;
    }

    public String getVip_start_time() {
        return vip_start_time;
    }

    private int is_vip;
    private String uid;
    private String vip_end_time;
    private String vip_start_time;



    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVip_end_time(String vip_end_time) {
        this.vip_end_time = vip_end_time;
    }

    public void setVip_start_time(String vip_start_time) {
        this.vip_start_time = vip_start_time;
    }
}
