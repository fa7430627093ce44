package com.brirobex.ceolesson.entity;

/**
 * Answer of other/api/getAlibaMobile to a one-click login token: the phone number and a login
 * code for it, which the screens pass to an SMS login.
 */
public class MobileInfo {
    private String mobile;
    private String code;

    public String getMobile() {
        return mobile;
    }

    public String getCode() {
        return code;
    }
}
