/*
 * LitePal row linking a uid and an sid to an order string. The three fields are public, so they
 * can be written directly as well as through the setters, and saving is left to the caller.
 */
package com.brirobex.ceolesson.entity;

import org.litepal.crud.LitePalSupport;

public class SubjectOrderEntity extends LitePalSupport {

    public String getOrderStr() {
        return orderStr;
    }

    public String getSid() {
        return sid;
    }

    public String getUid() {
        return uid;
    }

    public String uid;
    public String sid;
    public String orderStr;

    public void setOrderStr(String orderStr) {
        this.orderStr = orderStr;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
