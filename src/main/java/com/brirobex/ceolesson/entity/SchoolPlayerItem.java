/*
 * Wraps either a course header or a comment as one row of a multi-type list adapter, with
 * getItemType telling the adapter which kind it is.
 */
package com.brirobex.ceolesson.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SchoolPlayerItem implements MultiItemEntity {
    public static final int HEAD = 1;
    public static final int ITEM = 2;

    private int itemType;
    private SchoolCourseInfo headInfo;
    private SchoolCourseComment commentInfo;


    /**
     * Only the type is fixed here; headInfo and commentInfo stay null until set, and nothing ties
     * HEAD to headInfo or ITEM to commentInfo.
     */
    public SchoolPlayerItem(int itemType) {
       this.itemType = itemType;
    }

    public SchoolCourseComment getCommentInfo() {
        return commentInfo;
    }

    public SchoolCourseInfo getHeadInfo() {
        return headInfo;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setCommentInfo(SchoolCourseComment commentInfo) {
        this.commentInfo = commentInfo;
    }

    public void setHeadInfo(SchoolCourseInfo headInfo) {
        this.headInfo = headInfo;
    }

}
