/*
 * Holds a set of endpoint strings as one LitePal-persisted row, with a back-reference to its
 * SysInitInfo. The fields are read and written only through plain getters and setters. SysInitInfo
 * loads the first such row on demand and deletes it along with itself.
 */
package com.brirobex.ceolesson.entity;

import org.litepal.crud.LitePalSupport;

public class ExtraApiUrl extends LitePalSupport {

    /**
     * Each String field becomes a column of the LitePal table and is stored as given, with no
     * defaults or checks.
     */
    private String login;

    private String login_auto;

    private String token_refresh;

    private String auth_token;

    private String user_mobile_bind;

    private String user_info;

    private String user_sms;

    private String user_im_single;

    /**
     * Exposed through getInfo and setInfo rather than through accessors named after the field.
     */
    private SysInitInfo sysInitInfo; //反向关联SysInitInfo

    public String getAuth_token() {
        return auth_token;
    }

    /**
     * Returns whatever setInfo last stored; nothing in this class loads it, so it is null until
     * setInfo is called.
     */
    public SysInitInfo getInfo() {
        return sysInitInfo;
    }

    public String getLogin() {
        return login;
    }

    public String getLogin_auto() {
        return login_auto;
    }

    public String getToken_refresh() {
        return token_refresh;
    }

    public String getUser_im_single() {
        return user_im_single;
    }

    public String getUser_info() {
        return user_info;
    }

    public String getUser_mobile_bind() {
        return user_mobile_bind;
    }

    public String getUser_sms() {
        return user_sms;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public void setInfo(SysInitInfo sysInitInfo) {
        this.sysInitInfo = sysInitInfo;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setLogin_auto(String login_auto) {
        this.login_auto = login_auto;
    }

    public void setToken_refresh(String token_refresh) {
        this.token_refresh = token_refresh;
    }

    public void setUser_im_single(String user_im_single) {
        this.user_im_single = user_im_single;
    }

    public void setUser_info(String user_info) {
        this.user_info = user_info;
    }

    public void setUser_mobile_bind(String user_mobile_bind) {
        this.user_mobile_bind = user_mobile_bind;
    }

    public void setUser_sms(String user_sms) {
        this.user_sms = user_sms;
    }
}
