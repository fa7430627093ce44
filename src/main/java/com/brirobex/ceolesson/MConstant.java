/*
 * Collects shared string and numeric constants, including an intent action name, for use
 * elsewhere.
 */
package com.brirobex.ceolesson;

public class MConstant {
    public static final String SUBJECT_ADD_NEW = "66";
    /**
     * Evaluates to 1800.
     */
    public static final int COURSE_IS_MORE_TIME = 30 * 60;
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String RONG_APP_KEY = "YOUR_RONG_APP_KEY";
    public static final float ROUNDPX = 10f;
    public static final String PAY_INTENT = "com.brirobex.ceolesson.wxpay.result";
    public static final int WIDTH = 640;
}
