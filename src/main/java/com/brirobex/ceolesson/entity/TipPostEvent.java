/*
 * Carries a title, a message and a class name in public fields set by the constructor.
 */
package com.brirobex.ceolesson.entity;

public class TipPostEvent {
    public TipPostEvent(String title, String msg, String className) {
        this.title = title;
        this.msg = msg;
        this.className = className;
    }

    public String title;
    public String msg;
    public String className;

}
