/*
 * Bundles a list of CoursePlay items with the series id, title and play-order value.
 */
package com.brirobex.ceolesson.entity;

import java.util.List;

public class CoursePlayPack {
    public List<CoursePlay> coursePlays;

    public String sid;              //这是课程系列的id
    public String s_title;          //这是课程系列的标题
    public int isPositiveSequence;  //播放顺序
}
