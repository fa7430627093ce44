/*
 * Comment record holding an id, a hidden flag, content and two scores, all as strings behind plain
 * getters and setters. It extends BaseEntity but parses nothing itself, so the fields hold only
 * what callers set.
 */
package com.brirobex.ceolesson.entity;

import k.auth.BaseEntity;

public class CourseCommentInfo extends BaseEntity {
    private String id;
    private String is_hide;
    private String content;
    private String charm_score;
    private String quality_score;

    public String getCharm_score() {
        return charm_score;
    }

    public void setCharm_score(String charm_score) {
        this.charm_score = charm_score;
    }

    public String getQuality_score() {
        return quality_score;
    }

    public void setQuality_score(String quality_score) {
        this.quality_score = quality_score;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_hide() {
        return is_hide;
    }

    public void setIs_hide(String is_hide) {
        this.is_hide = is_hide;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
