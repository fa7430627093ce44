/*
 * Carries id, time and status in public mutable fields.
 */
package com.brirobex.ceolesson.entity;

public class RadioEventBean {
    public String id;
    public int time;
    public String status;


    public RadioEventBean(String id, int time, String status) {
        this.id = id;
        this.time = time;
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints as RadioEventBean{id='7', time=30, status='x'}, quoting both strings but not
        // time.
        return "RadioEventBean{" +
                "id='" + id + '\'' +
                ", time=" + time +
                ", status='" + status + '\'' +
                '}';
    }
}
