/*
 * Holds two expiry time strings and an untyped sid on top of BaseEntity. Both time getters return
 * empty text instead of null, so callers need no null check.
 */
package com.brirobex.ceolesson.data;

import java.io.Serializable;

import k.auth.BaseEntity;

public class ExchangeCodeSuccessData extends BaseEntity  implements Serializable {

    private String expire_time;
    private String next_expire_time;
    /**
     * Declared as Object, so its runtime type is whatever was assigned, and callers must check the
     * type before casting.
     */
    private Object sid;

    public String getExpire_time() {
        return expire_time==null?"":expire_time;
    }

    public String getNext_expire_time() {
        return next_expire_time==null?"":next_expire_time;
    }

    public Object getSid() {
        return sid;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public void setNext_expire_time(String next_expire_time) {
        this.next_expire_time = next_expire_time;
    }

    public void setSid(Object sid) {
        this.sid = sid;
    }
}
