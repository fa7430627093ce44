/*
 * Holds the app's startup settings as a LitePal row, filled by its constructor and setters. Two
 * linked objects, the ExtraApiUrl and the ADEntity, are read through getters that load the first
 * row of their table when the field is null and then keep it. save and delete are overridden so
 * the ExtraApiUrl row is written and removed together with this one. Several getters read fields
 * with other names, such as getSys_must_update reading android_must_update.
 */
package com.brirobex.ceolesson.entity;

import android.text.TextUtils;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class SysInitInfo extends LitePalSupport {
    /**
     * is_spread and is_meiqia start as "0" and is_video as "1"; the constructor does not touch
     * them, so these values hold until a setter changes them.
     */
    private String is_spread = "0";

    /**
     * Read through getApi_url, which loads it when null; save uses this field directly.
     */
    private ExtraApiUrl api_url;
    private ADEntity open_ad;
    private String is_meiqia = "0";
    private String is_new_subjectIntro;
    private String is_video = "1";
    private String share_extend_minute;
    private String update_log;
    private String back1;
    private String sys_default_avatar;
    private String sys_default_avatarbig;
    private String sys_website_url;
    private String sys_bbs_url;

    private String package_filesize;
    private String sys_web_root;
    //网络请求前缀
    private String sys_web_service;
    private String activity_url;

    private String dd_yearreport_show;
    private String sys_service_uid;
    private String dd_yearreport_url;

    //个人中心tab排序
    private String tab_order;

    //首页签到
    private String attendance_card_activity;


    /**
     * Deletes the linked ExtraApiUrl row before this one so both go together; api_url is taken
     * through getApi_url and skipped when none exists.
     */
    @Override
    public int delete() {
        ExtraApiUrl url = getApi_url();
        if (null != url)
            url.delete();
        return super.delete();
    }

    /**
     * Sets the sixteen given values; every other field keeps its default (null, 0 or the preset
     * flag strings) until it is set.
     */
    public SysInitInfo(String android_must_update,String sys_web_root,String sys_web_service,String android_last_version,String android_update_url,
                       int sys_pagesize,String sys_service_phone,String sys_default_avatar,String sys_default_avatarbig,
                       String msg_invite,String update_log,String sys_website_url,String sys_bbs_url,
                       String back1,String sys_service_uid,String package_filesize){
        this.android_must_update = android_must_update;
        this.sys_web_root = sys_web_root;
        this.sys_web_service = sys_web_service;
        this.sys_pagesize = sys_pagesize;
        this.android_last_version = android_last_version;
        this.sys_service_phone = sys_service_phone;
        this.sys_default_avatar = sys_default_avatar;
        this.sys_default_avatarbig = sys_default_avatarbig;
        this.update_log = update_log;
        this.sys_website_url = sys_website_url;
        this.msg_invite = msg_invite;
        this.android_update_url = android_update_url;
        this.sys_bbs_url = sys_bbs_url;
        this.back1 = back1;
        this.sys_service_uid = sys_service_uid;
        this.package_filesize = package_filesize;



    }
    public String getActivity_url() {
        return activity_url;
    }
    public ExtraApiUrl getApi_url() {
        // findFirst returns the first ExtraApiUrl row in the table, not one chosen by this row's
        // id. The result is cached in the field; when the table is empty the field stays null, so
        // the next call queries again.
        if (null==api_url)
            api_url = LitePal.findFirst(ExtraApiUrl.class);

        return api_url;
    }

    public String getAttendance_card_activity() {
        return attendance_card_activity;
    }

    public String getCeo_login_url() {
        return ceo_login_url;
    }

    public String getDd_yearreport_show() {
        return dd_yearreport_show;
    }

    public String getDd_yearreport_url() {
        return dd_yearreport_url;
    }

    public long getId() {
        return id;
    }

    public String getIs_meiqia() {
        return is_meiqia;
    }

    public String getIs_new_subjectIntro() {
        // Treats null or "" as "1" and stores it, so after the first call the field itself holds
        // "1" instead of the empty value.
        if(TextUtils.isEmpty(is_new_subjectIntro)){
            is_new_subjectIntro = "1";
        }
        return is_new_subjectIntro;
    }

    public String getIs_spread() {
        return is_spread;
    }

    public String getIs_video() {
        return is_video;
    }

    public ADEntity getOpen_ad() {
        // Same lazy load as getApi_url, taking the first ADEntity row.
        if(null==open_ad){
            this.open_ad = LitePal.findFirst(ADEntity.class);
        }
        return open_ad;
    }

    public String getShare_extend_minute() {
        return share_extend_minute;
    }

    public String getSys_default_avatar() {
        return sys_default_avatar;
    }

    public String getSys_default_avatarbig() {
        return sys_default_avatarbig;
    }

    /**
     * Reads android_last_version; getSys_msg_invite and getSys_must_update likewise read
     * msg_invite and android_must_update.
     */
    public String getSys_last_version() {
        return android_last_version;
    }

    public String getSys_msg_invite() {
        return msg_invite;
    }

    public String getSys_must_update() {
        return android_must_update;
    }

    public int getSys_pagesize() {
        return sys_pagesize;
    }

    public String getSys_service_phone() {
        return sys_service_phone;
    }

    public String getSys_web_root() {
        return sys_web_root;
    }

    public String getSys_web_service() {
        return sys_web_service;
    }

    public String getTab_order() {
        return tab_order;
    }

    public String getandroid_update_url(){
        return android_update_url;
    }
    public String getpackage_filesize(){
        return android_last_version;
    }
    public String getsys_bbs_url(){
        return sys_bbs_url;
    }
    public String getsys_pause_service(){
        return sys_pause_service;
    }
    public String getsys_service_rongId(){
        return sys_service_rongId;
    }
    public String getsys_service_uid(){
        return sys_service_uid;
    }
    /**
     * Returns back1, the field the constructor fills from its back1 argument.
     */
    public String getsys_share_content(){
        return back1;
    }
    public String getsys_website_url(){
        return sys_website_url;
    }
    public String getupdate_log(){
        return update_log;
    }

    @Override
    public boolean save() {
        api_url.save();
        return super.save();
    }

    public void setApi_url(ExtraApiUrl api_url) {
        this.api_url = api_url;
    }

    public void setDd_yearreport_show(String dd_yearreport_show) {
        this.dd_yearreport_show = dd_yearreport_show;
    }

    public void setDd_yearreport_url(String dd_yearreport_url) {
        this.dd_yearreport_url = dd_yearreport_url;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIs_meiqia(String is_meiqia) {
        this.is_meiqia = is_meiqia;
    }

    public void setIs_new_subjectIntro(String is_new_subjectIntro) {
        this.is_new_subjectIntro = is_new_subjectIntro;
    }

    public void setIs_spread(String is_spread) {
        this.is_spread = is_spread;
    }

    public void setIs_video(String is_video) {
        this.is_video = is_video;
    }

    public void setOpen_ad(ADEntity open_ad) {
        this.open_ad = open_ad;
    }

    public void setShare_extend_minute(String share_extend_minute) {
        this.share_extend_minute = share_extend_minute;
    }

    public void setSys_service_uid(String sys_service_uid) {
        this.sys_service_uid = sys_service_uid;
    }

    public void setTab_order(String tab_order) {
        this.tab_order = tab_order;
    }

    private long id;

    /**
     * Like activity_url and attendance_card_activity, ceo_login_url, sys_pause_service and
     * sys_service_rongId have getters, but nothing in this class assigns them.
     */
    private String ceo_login_url;
    private String msg_invite;
    private String sys_pause_service;
    private String android_update_url;
    private String android_must_update;
    private int sys_pagesize;
    private String android_last_version;
    private String sys_service_phone;

    private String sys_service_rongId;
}
