/*
 * Read-only comment-history record: the constructor fills nine display fields and there are no
 * setters. The shown code never assigns id, is_hide, isvideo, isaudio or cid, so for objects built
 * with this constructor their getters return null.
 */
package com.brirobex.ceolesson.entity;

public class AppraiseHisEntity {
    private String id;
    private String charm_score;
    private String quality_score;
    private String is_hide;
    private String content;
    private String title;
    private String img;
    private String isvideo;
    private String isaudio;
    private String nickname;
    private String avatar;
    private String cid;
    private String regdate;

    private String sname;

    /**
     * Parameter order differs from field order: quality_score comes before charm_score here, so
     * swapped arguments would silently swap the two scores.
     */
    public AppraiseHisEntity(String nickname, String avatar, String title, String img, String sname, String quality_score, String charm_score, String content, String regdate) {
        this.nickname = nickname;
        this.avatar = avatar;
        this.title = title;
        this.img = img;
        this.sname = sname;
        this.quality_score = quality_score;
        this.charm_score = charm_score;
        this.content = content;
        this.regdate = regdate;
    }
    public String getSname() {
        return sname;
    }

    public String getId() {
        return id;
    }

    public String getCharm_score() {
        return charm_score;
    }

    public String getQuality_score() {
        return quality_score;
    }

    public String getIs_hide() {
        return is_hide;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getIsvideo() {
        return isvideo;
    }

    public String getIsaudio() {
        return isaudio;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCid() {
        return cid;
    }

    public String getRegdate() {
        return regdate;
    }
}
