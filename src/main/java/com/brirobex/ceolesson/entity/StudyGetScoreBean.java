/*
 * Carries one integral string, set by the constructor in a public field.
 */
package com.brirobex.ceolesson.entity;

public class StudyGetScoreBean {

    public StudyGetScoreBean(String integral) {
        this.integral = integral;
    }

    public String integral;
}
